package app.optional.rn;

/** The preloaded runtime's name for CorePackage. */
public class BrnCorePackage extends CorePackage {
}
