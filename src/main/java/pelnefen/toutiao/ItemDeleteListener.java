/*
 * Callback reporting the position of a list item to delete.
 */
package pelnefen.toutiao;

public interface ItemDeleteListener {
    void onItemDelete(int itemPos);
}
