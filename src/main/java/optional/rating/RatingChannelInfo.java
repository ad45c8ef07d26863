/*
 * Gson-mapped pair of channel and market strings with plain accessors. A field stays null when its
 * key is absent from the JSON.
 */
package optional.rating;

import com.google.gson.annotations.SerializedName;

public class RatingChannelInfo {
    @SerializedName("channel")
    private String channel;
    @SerializedName("market")
    private String market;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
