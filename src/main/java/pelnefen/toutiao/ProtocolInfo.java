/*
 * Title and URL of one agreement document. It is Serializable so a list of them fits in a
 * navigation Bundle.
 */
package pelnefen.toutiao;

import java.io.Serializable;

public class ProtocolInfo implements Serializable {
    public String title;
    public String protocolUrl;
}
