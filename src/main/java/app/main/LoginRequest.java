/*
 * Plain mutable holder set and read field by field with no checks; an unset field keeps its
 * default of null, zero or false.
 */
package app.main;

/** One gsdk login: the channel, the account's user type and id, and the channel data sent as "data". */
public class LoginRequest {
    private String channelId;
    private int userType;
    /**
     * A long, so ids past the int range fit.
     */
    private long userId;
    /**
     * Kept as a raw string; nothing here parses or checks it.
     */
    private String data;
    private boolean quoteLogin;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Reads quoteLogin despite the shorter name.
     */
    public boolean isQuote() {
        return quoteLogin;
    }

    public void setQuoteLogin(boolean quoteLogin) {
        this.quoteLogin = quoteLogin;
    }
}
