package app.main;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-tolerant helpers for org.json objects; lookups use opt* so missing keys or wrong types give
 * defaults instead of throwing.
 */
public class JsonUtils2
{
	public static boolean isJsonEmpty(JSONObject json)
	{
		return (json == null || json.length() == 0);
	}

	public static boolean isArrayEmpty(JSONArray array)
	{
		return array == null || array.length() == 0;
	}

	public static boolean isJsonNotEmpty(JSONObject json)
	{
		return (json != null && json.length() > 0);
	}

	public static boolean isArrayNotEmpty(JSONArray array)
	{
		return array != null && array.length() > 0;
	}

	/**
	 * 复制json二级json,如果有key值为jsonobject, 则复制进来的key也是引用而非复制一份
	 */
	public static JSONObject copyJson(JSONObject json)
	{
		if (json == null)
		{
			return null;
		}
		List<String> keys = new LinkedList<>();
		Iterator<String> it = json.keys();
		if (it == null)
		{
			return null;
		}
		while (it.hasNext())
		{
			keys.add(it.next());
		}
		try
		{
			// Builds a new top-level object holding every key, but nested objects and arrays are
			// shared with the source, so editing them affects both.
			return new JSONObject(json, keys.toArray(new String[0]));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On failure the source itself is returned, so the caller may end up mutating the
			// input.
			return json;
		}
	}

	/**
	 * json源码自带复制, 该方法和复制json源码的复制基本一样
	 */
	public static JSONObject shallowCopy(JSONObject json) throws JSONException
	{
		if (json == null)
		{
			return null;
		}
		Iterator<String> it = json.keys();
		if (it == null)
		{
			return null;
		}
		JSONObject temp = new JSONObject();
		while (it.hasNext())
		{
			String key = it.next();
			temp.put(key, json.opt(key));
		}
		return temp;
	}

	/**
	 * 合并json数据,有value的取value, 没有取另外一份的value, 返回目标json
	 */
	public static JSONObject mergeJson(JSONObject target, JSONObject from) throws JSONException
	{
		if (target == null || from == null)
		{
			return null;
		}
		Iterator<String> it = from.keys();
		if (it == null)
		{
			return null;
		}
		while (it.hasNext())
		{
			String key = it.next();
			// isNull is true both for a missing key and for JSONObject.NULL, so an explicit null
			// in from never erases a value in target.
			if (!from.isNull(key))
			{
				target.put(key, from.opt(key));
			}
		}
		// Target is modified in place and returned; null is returned when either argument is null.
		return target;
	}

	/**
	 * 把from中的所有键值放入target
	 */
	public static void putAllJson(JSONObject target, JSONObject from)
	{
		if (target == null || from == null || from.length() <= 0)
		{
			return;
		}
		try
		{
			Iterator<String> keys = from.keys();
			while (keys.hasNext())
			{
				String key = keys.next();
				// Later keys overwrite existing ones in target; a failure part way leaves target
				// partly updated.
				target.put(key, from.get(key));
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writer that only counts chars, letting measureJson size the serialized text without building
	 * a string.
	 */
	static class CountingWriter extends Writer
	{
		public int length = 0;

		private CountingWriter()
		{
		}

		@Override
		public void close()
		{

		}

		@Override
		public void flush()
		{

		}

		@Override
		public void write(@NonNull char[] cbuf, int off, int len)
		{
			length += len;
		}

		@Override
		public void write(int c)
		{
				length++;
		}

		@Override
		public void write(@NonNull String str)
		{
			length += str.length();
		}

		@Override
		public void write(@NonNull char[] cbuf)
		{
			length += cbuf.length;
		}

		@Override
		public void write(@NonNull String str, int off, int len)
		{
			length += len;
		}

		@Override
		public Writer append(char c)
		{
			length++;
			return this;
		}

		@Override
		public Writer append(CharSequence csq)
		{
			length += csq.length();
			return this;
		}

		@Override
		public Writer append(CharSequence csq, int start, int end)
		{
			// Counts end - start, matching the chars that would be appended; for example
			// append(csq, 2, 5) adds 3.
			length += end - start;
			return this;
		}
	}

	/**
	 * Returns the serialized char count, for example 7 for {"a":1}; any failure, including a null
	 * json, yields 0.
	 */
	public static int measureJson(JSONObject json)
	{
		try
		{
			CountingWriter counter = new CountingWriter();
			JsonWriter.writeJson(json, counter);
			return counter.length;
		}
		catch (Throwable e)
		{
			return 0;
		}
	}

	@Nullable
	public static JSONObject getNestedObject(JSONObject jsonObject, String key1, String key2)
	{
		if (jsonObject == null)
		{
			return null;
		}
		JSONObject object = jsonObject.optJSONObject(key1);
		if (object == null)
		{
			return null;
		}
		return object.optJSONObject(key2);
	}

	@Nullable
	public static JSONObject getNestedObjectDeep(JSONObject jsonObject, String key1, String key2, String key3)
	{
		JSONObject object = getNestedObject(jsonObject, key1, key2);
		if (object == null)
		{
			return null;
		}
		return object.optJSONObject(key3);
	}

	public static int getNestedInt(JSONObject jsonObject, String key1, String key2, String key3)
	{
		JSONObject object = getNestedObject(jsonObject, key1, key2);
		if (object == null)
		{
			return 0;
		}
		return object.optInt(key3, 0);
	}

	public static boolean getNestedBoolean(JSONObject jsonObject, String key1, String key2, boolean defaultValue)
	{
		if (jsonObject == null)
		{
			return defaultValue;
		}
		JSONObject object = jsonObject.optJSONObject(key1);
		if (object == null)
		{
			return defaultValue;
		}
		return object.optBoolean(key2, defaultValue);
	}

	static class JsonWriter
	{

		/**
		 * NULL is accepted by beforeValue as a context that needs no separator; nothing here
		 * pushes it.
		 */
		enum JsonWriterState
		{
			EMPTY_ARRAY,
			NONEMPTY_ARRAY,
			EMPTY_OBJECT,
			DANGLING_KEY, // An object member's name.
			NONEMPTY_OBJECT,
			NULL
		}

		/**
		 * The output data, containing at most one top-level array or object.
		 */
		final Writer out;
		/**
		 * Using a List here rather than a stack so we have access to all of its elements
		 */
		private final List<JsonWriterState> scopes = new ArrayList<JsonWriterState>();

		public JsonWriter(Writer out) {
			this.out = out;
		}

		/**
		 * Begins encoding a new array. Each call to this method must be paired
		 * with a call to {@link #endArray}.
		 */
		public JsonWriter beginArray() throws JSONException, IOException {
			return pushScope(JsonWriterState.EMPTY_ARRAY, "[");
		}

		/**
		 * Ends the current array.
		 */
		public JsonWriter endArray() throws JSONException, IOException {
			return popScope(JsonWriterState.EMPTY_ARRAY, JsonWriterState.NONEMPTY_ARRAY, "]");
		}

		/**
		 * Begins encoding a new object. Each call to this method must be paired
		 * with a call to {@link #endObject}.
		 */
		public JsonWriter beginObject() throws JSONException, IOException {
			return pushScope(JsonWriterState.EMPTY_OBJECT, "{");
		}

		/**
		 * Ends the current object.
		 */
		public JsonWriter endObject() throws JSONException, IOException {
			return popScope(JsonWriterState.EMPTY_OBJECT, JsonWriterState.NONEMPTY_OBJECT, "}");
		}

		/**
		 * Enters a new scope by appending any necessary separator and the given
		 * bracket.
		 */
		JsonWriter pushScope(JsonWriterState newTop, String openBracket) throws JSONException, IOException {
			beforeValue();
			scopes.add(newTop);
			out.write(openBracket);
			return this;
		}

		/**
		 * Closes the current scope by appending the given bracket.
		 */
		JsonWriter popScope(JsonWriterState emptyBracket, JsonWriterState nonEmptyBracket, String closeBracket) throws JSONException, IOException {
			// The top entry is read only so that an empty stack fails before anything is written;
			// the bracket states passed in are not checked.
			peekScope();
			scopes.remove(scopes.size() - 1);
			out.write(closeBracket);
			return this;
		}

		/**
		 * Returns the value on the top of the stack.
		 */
		private JsonWriterState peekScope() throws JSONException {
			return scopes.get(scopes.size() - 1);
		}

		/**
		 * Replace the value on the top of the stack with the given value.
		 */
		private void replaceTopScope(JsonWriterState topOfStack) {
			scopes.set(scopes.size() - 1, topOfStack);
		}

		/**
		 * Encodes the value to the stream. This will write an
		 * object/array and write its children. Otherwise this will
		 * write the primitive. Do not use this to write sibling
		 * values. Begin/end object if you need to write multiple
		 * values. I will prefix with a comma if needed.
		 *
		 * @param value a {@link JSONObject}, {@link JSONArray}, {@link Boolean},
		 *              {@link Double} or {@link Integer}, or {@code null}.
		 */
		public JsonWriter writeValue(Object value) throws JSONException, IOException {
			if (value instanceof JSONArray) {
				writeArray((JSONArray) value);
				return this;
			} else if (value instanceof JSONObject) {
				writeObject((JSONObject) value);
				return this;
			}

			beforeValue();

			// Both Java null and JSONObject.NULL are written as the literal null.
			if (value == null || value == JSONObject.NULL) {
				out.write("null");
			} else if (value instanceof Boolean) {
				out.write(String.valueOf(value));
			} else if (value instanceof Number) {
				// numberToString throws JSONException for NaN or infinite values, aborting the
				// write.
				out.write(JSONObject.numberToString((Number) value));
			} else {
				writeQuotedString(value.toString());
			}

			return this;
		}

		/**
		 * Encodes {@code value} to the stream.
		 */
		public JsonWriter writeBoolean(boolean value) throws JSONException, IOException {
			beforeValue();
			out.write(String.valueOf(value));
			return this;
		}

		/**
		 * Encodes {@code value} to the stream.
		 */
		public JsonWriter writeDouble(double value) throws JSONException, IOException {
			beforeValue();
			out.write(JSONObject.numberToString(value));
			return this;
		}

		/**
		 * Encodes {@code value} to the stream.
		 */
		public JsonWriter writeLong(long value) throws JSONException, IOException {
			beforeValue();
			out.write(String.valueOf(value));
			return this;
		}

		/**
		 * Encodes the string contents to the stream in double quotes, escaping
		 * quotes, backslashes, slashes and control characters
		 * (U+0000 through U+001F).
		 */
		private void writeQuotedString(String value) throws IOException {
			out.write("\"");
			char[] chars = value.toCharArray();
			int length = value.length();
			for (int i = 0; i < length; i++) {
				char c = chars[i];
				switch (c) {
					case '"':
					// Slash is escaped as well, so "a/b" is written as "a\/b"; still valid JSON.
					case'\\':
					case '/':
						out.write('\\');
						out.write(c);
						break;
					case '\t':
						out.write("\\t");
						break;
					case '\b':
						out.write("\\b");
						break;
					case '\n':
						out.write("\\n");
						break;
					case '\r':
						out.write("\\r");
						break;
					case '\f':
						out.write("\\f");
						break;
					default:
						if (c <= 0x1F) {
							out.write(String.format("\\u%04x", (int) c));
						} else {
							out.write(c);
						}
						break;

				}
			}
			out.write("\"");
		}

		/**
		 * Encodes the {@code name} of a property.
		 */
		public JsonWriter writeName(String name) throws JSONException, IOException {
			beforeName();
			writeQuotedString(name);
			return this;
		}

		/**
		 * Inserts any necessary separators before an object name.
		 * Also adjusts the stack to expect the value.
		 */
		private void beforeName() throws JSONException, IOException {
			JsonWriterState context = peekScope();

			// A comma goes before every name except the first in an object.
			if (context == JsonWriterState.NONEMPTY_OBJECT) { // another in object
				out.write(',');
			} else if (context != JsonWriterState.EMPTY_OBJECT) { // not in an object!
				throw new JSONException("Nesting problem");
			}
			// The key is dangling until the next beforeValue writes ':' and marks the object
			// non-empty.
			replaceTopScope(JsonWriterState.DANGLING_KEY);
		}

		/**
		 * Inserts any necessary separators before a value. Also
		 * adjusts the stack to expect the name of the property.
		 */
		private void beforeValue() throws JSONException, IOException {
			// With an empty stack the value is the top-level one, so no separator is written.
			if (scopes.isEmpty()) {
				return;
			}

			JsonWriterState context = peekScope();
			if (context == JsonWriterState.EMPTY_ARRAY) { // first in array
				replaceTopScope(JsonWriterState.NONEMPTY_ARRAY);
			} else if (context == JsonWriterState.NONEMPTY_ARRAY) { // another
				// in array
				out.write(',');
			} else if (context == JsonWriterState.DANGLING_KEY) { // value for key
				out.write(":");
				replaceTopScope(JsonWriterState.NONEMPTY_OBJECT);
			} else if (context != JsonWriterState.NULL) {
				// Reached when a value follows a completed member without a name, for example two
				// writeValue calls inside an object.
				throw new JSONException("Nesting problem");
			}
		}

		public static void writeJson(JSONObject json, Writer out) throws Throwable {
			JsonWriter writer = new JsonWriter(out);
			writer.writeObject(json);
			// The flush goes to the given writer; it is not closed.
			writer.out.flush();
		}

		public static void writeJsonArray(JSONArray arr, Writer out) throws Throwable {
			JsonWriter writer = new JsonWriter(out);
			writer.writeArray(arr);
			writer.out.flush();
		}


		private void writeObject(JSONObject value) throws JSONException, IOException {
			beginObject();
			Iterator<String> keys = value.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// get rather than opt, so a key removed while writing makes writeObject throw
				// JSONException.
				Object val = value.get(key);
				writeName(key).writeValue(val);
			}
			endObject();
		}

		private void writeArray(JSONArray array) throws JSONException, IOException {
			beginArray();
			for (int i = 0; i < array.length(); i++) {
				writeValue(array.get(i));

			}
			endArray();
		}

		@Override
		public String toString() {
			// Returns empty text; serialized output only goes to the writer.
			return "";
		}
	}
}
