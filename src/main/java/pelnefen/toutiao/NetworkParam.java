/*
 * A name and value pair, fixed at construction, used for the header lists of NetworkClient calls
 * and NetworkResponse.
 */
package pelnefen.toutiao;

/** A header: name and value. */
public class NetworkParam {
    private final String name;
    private final String value;

    public NetworkParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
