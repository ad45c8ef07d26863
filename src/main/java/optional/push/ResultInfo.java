/*
 * Pairs a numeric result code with a message, both public and mutable.
 */
package optional.push;

public class ResultInfo {

    public int code;
    public String message;

    public ResultInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
