package app.main;

/**
 * Plugin type configuration
 */
public final class PluginType {
    /**
     * Plugin type identifier
     */
    public static final String PLUGIN = "plugin";
    /**
     * Default type identifier
     */
    public static final String DEFAULT = "default";
}
