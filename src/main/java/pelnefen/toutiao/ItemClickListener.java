/*
 * Callback for a tapped list item, given its view and position.
 */
package pelnefen.toutiao;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int itemPos);
}
