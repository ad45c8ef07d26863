package optional.im;

import com.bytedance.im.core.proto.IMCMD;

import java.util.Locale;

/** The URL of a command: the client's HTTP host followed by the command's name in lower case. */
public final class PathResolver {
    private PathResolver() {
    }

    public static String getPath(Integer cmd) {
        // A null command gives the name "null", and a command the enum does not know gives its
        // number as digits.
        IMCMD command = cmd == null ? null : IMCMD.fromValue(cmd);
        // Locale.ROOT keeps the lower-casing the same on every device locale.
        String name = command == null ? String.valueOf(cmd) : command.name().toLowerCase(Locale.ROOT);
        String host = ImServiceLocator.getInstance().getOptions().httpHost;
        // With no host set, the URL is only the name.
        return (host == null ? "" : host) + name;
    }
}
