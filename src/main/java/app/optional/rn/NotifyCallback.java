/*
 * Callback that delivers either a string result or a list of notify data.
 */
package app.optional.rn;

import com.bytedance.ttgame.rn.model.NofitfyResponse;

import java.util.List;

public interface NotifyCallback {
    void onString(String existRoleList);

    void onNotifyList(List<NofitfyResponse.NotifyData> notifyList);
}
