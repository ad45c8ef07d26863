/*
 * Static helpers that check a list for emptiness, copy a string set into an array, and read a JSON
 * array stored under a key into a list of non-empty strings or of compiled regex patterns.
 */
package app.main;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListUtils
{

	/**
	 * 判空
	 */
	public static boolean isListEmpty(List<?> collection)
	{
		return collection == null || collection.size() == 0;
	}

	public static String[] toStringArray(Set<String> keys)
	{
		// The array is sized from the set first and then filled in the set's iteration order.
		String[] temp = new String[keys.size()];
		Iterator<String> iterator = keys.iterator();
		int i = 0;
		while (iterator.hasNext())
		{
			temp[i] = iterator.next();
			i++;
		}
		return temp;
	}

	@Nullable
	public static List<String> getStringList(JSONObject jsonObject, String key)
	{
		try
		{
			// A missing key or a value that is not an array gives null here, so the method skips
			// to returning null.
			JSONArray jsonArray = jsonObject.optJSONArray(key);
			if (jsonArray != null && jsonArray.length() > 0)
			{
				int size = jsonArray.length();
				List<String> list = new ArrayList<>(size);
				for (int i = 0; i < size; i++)
				{
					String string = jsonArray.getString(i);
					// Empty entries are skipped, so the returned list can be shorter than the
					// array or even empty.
					if (!TextUtils.isEmpty(string))
					{
						list.add(string);
					}
				}
				return list;
			}
		}
		catch (Exception ignored)
		{

		}
		return null;
	}

	@Nullable
	public static List<Pattern> getPatternList(JSONObject jsonObject, String key)
	{
		try
		{
			JSONArray jsonArray = jsonObject.optJSONArray(key);
			if (jsonArray != null && jsonArray.length() > 0)
			{
				int size = jsonArray.length();
				List<Pattern> list = new ArrayList<>(size);
				for (int i = 0; i < size; i++)
				{
					String string = jsonArray.getString(i);
					if (!TextUtils.isEmpty(string))
					{
						// An invalid pattern throws here and is caught below, so the whole call
						// returns null instead of a partial list.
						list.add(Pattern.compile(string));
					}
				}
				return list;
			}
		}
		catch (Exception ignored)
		{

		}
		return null;
	}
}
