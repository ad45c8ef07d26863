/*
 * Callback that receives a page title, as forwarded by TitleHandler.
 */
package app.main;

public interface TitleListener {
   void setTitle(String title);
}
