package app.optional.rn;

/** The preloaded runtime's name for ExtensionPackage. */
public class BrnExtraPackage extends ExtensionPackage {
}
