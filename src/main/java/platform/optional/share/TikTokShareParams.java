/*
 * Carries optional TikTok request extras (hashtags, mini-app info, state and anchor) that callers
 * place as the model info of a ShareContent's extra. TikTokShareHandler copies them and sets each
 * one on the Share.Request only when it is present. The class is a plain holder; the hashtag list
 * is stored and returned by reference, with no validation.
 */
package platform.optional.share;

import com.bytedance.sdk.open.tiktok.base.AnchorObject;
import com.bytedance.sdk.open.tiktok.base.MicroAppInfo;

import java.util.ArrayList;

public class TikTokShareParams {
    private ArrayList<String> hashTags;
    private MicroAppInfo microAppInfo;
    private String state;
    private AnchorObject anchorInfo;

    public ArrayList<String> getHashTags() {
        return hashTags;
    }

    public void setHashTags(ArrayList<String> hashTags) {
        this.hashTags = hashTags;
    }

    public MicroAppInfo getMicroAppInfo() {
        return microAppInfo;
    }

    public void setMicroAppInfo(MicroAppInfo microAppInfo) {
        this.microAppInfo = microAppInfo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public AnchorObject getAnchorInfo() {
        return anchorInfo;
    }

    public void setAnchorInfo(AnchorObject anchorInfo) {
        this.anchorInfo = anchorInfo;
    }
}
