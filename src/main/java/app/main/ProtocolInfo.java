/*
 * Title and URL of one protocol page, serializable so lists of them fit in a Bundle.
 */
package app.main;

import java.io.Serializable;

public class ProtocolInfo implements Serializable {
    public String title;
    public String protocolUrl;
}
