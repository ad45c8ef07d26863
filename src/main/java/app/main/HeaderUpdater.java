/*
 * Callback contract: an implementation is handed a header JSONObject and returns nothing.
 */
package app.main;

import org.json.JSONObject;

public interface HeaderUpdater {
  abstract void updateHeader(JSONObject header);
}
