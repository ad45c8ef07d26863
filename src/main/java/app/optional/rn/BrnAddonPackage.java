package app.optional.rn;

/** The preloaded runtime's name for AppPackage. */
public class BrnAddonPackage extends AppPackage {
}
