/*
 * Gets the QueryStatus along with the AccountItem list once an account query finishes.
 */
package pelnefen.toutiao;

import java.util.List;

// 用于监听账号的查询结果
public interface QueryListener {
    void onQueryFinished(QueryStatus status, List<AccountItem> userInfos);
}
