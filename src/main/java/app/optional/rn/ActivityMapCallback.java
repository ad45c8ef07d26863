/*
 * Callback that receives either a string result or a raw map result.
 */
package app.optional.rn;

import java.util.Map;

public interface ActivityMapCallback {
    void onString(String existRoleList);

    void onMap(Map notifyList);
}
