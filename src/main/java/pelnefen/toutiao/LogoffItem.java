/*
 * Holds the title and detail strings for one LogoffAdapter row.
 */
package pelnefen.toutiao;

public class LogoffItem {
    public String tvTitle;
    public String tvDetail;

    public LogoffItem(String title, String detail) {
        this.tvTitle = title;
        this.tvDetail = detail;
    }
}
