/*
 * Turns maps into org.json form: string pairs become a JSON string, and header names with value
 * lists become a JSONObject. A null map gives an empty object. A JSONException is printed, and
 * what was added so far is returned.
 */
package app.main;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils3 {

	/**
	 * map转换为json字符串
	 */
	public static String mapToJsonString(HashMap<String, String> map) {
		JSONObject json = new JSONObject();
		if (map != null) {
			try {
				Iterator<String> iterator = map.keySet().iterator();
				String key;
				while (iterator.hasNext()) {
					key = iterator.next();
					json.put(key, map.get(key));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return json.toString();
	}

	public static JSONObject responseHeadersToJson(Map<String,List<String>> map) {
		JSONObject json = new JSONObject();
		if(map != null) {
			try{
				for(Map.Entry<String,List<String>> entry : map.entrySet()){
					if(entry.getKey() == null) {
						// A null key can't be a JSON name, so its list is stored under "Response".
						// A real header named "Response" would collide with it, and whichever
						// entry comes later wins.
						json.put("Response",  entry.getValue());
					}else{
						json.put(entry.getKey().toString(),entry.getValue());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

}
