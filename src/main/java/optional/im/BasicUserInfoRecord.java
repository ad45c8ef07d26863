/*
 * Holds the sender details a message carries. The details are set once in the constructor and only
 * read through getters, so a record cannot change after it is built.
 */
package optional.im;

/** What a message tells of its sender: portrait, nickname and basic ext info. */
public class BasicUserInfoRecord {
    private final String senderPortrait;
    private final String senderNickName;
    private final String basicExtInfo;

    public BasicUserInfoRecord(String senderPortrait, String senderNickName, String basicExtInfo) {
        this.senderPortrait = senderPortrait;
        this.senderNickName = senderNickName;
        this.basicExtInfo = basicExtInfo;
    }

    public String getSenderPortrait() {
        return senderPortrait;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getBasicExtInfo() {
        return basicExtInfo;
    }
}
