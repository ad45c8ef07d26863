package optional.push;

/** The app's extension point of the push library; this app adds nothing to it. */
public class PushExtensionImpl {
}
