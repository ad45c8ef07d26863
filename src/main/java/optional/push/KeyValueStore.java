/*
 * Declares a key-value settings store together with many boolean state flags, such as read-only,
 * paused, locked, dirty and visible, plus naming accessors. Typed getters take a key and a second
 * value of the same type, while several writers take only a value and no key. No behaviour is
 * defined here.
 */
package optional.push;

import java.util.Map;

public interface KeyValueStore{

    public boolean isReadOnly();

    public boolean isDefault();

    public void setSilent(boolean value);

    public void setPaused(boolean value);

    public float getFloat(String key,float value);

    /**
     * Takes no key, unlike the typed getters.
     */
    public void putBoolean(boolean value);

    public boolean isSynced();

    public boolean canRetry();

    public void setLocked(boolean value);

    public boolean isLocked();

    public void setDirty(boolean value);

    public void setAllowed(boolean value);

    public boolean isAllowed();

    public boolean isEmpty();

    public void setVisible(boolean value);

    public boolean isVisible();

    public void setFlag(boolean value);

    public void setCached(boolean value);

    public int getInt(String key,int value);

    public long getLong(String key,long value);

    public void setLoggable(boolean value);

    /**
     * Uses a boxed Boolean, so both the argument and the result may be null, unlike the primitive
     * getters.
     */
    public Boolean getBoolean(String key,Boolean value);

    public void setIntValue(int value);

    public void setStringValue(String value);

    public void setSynced(boolean value);

    public String getString(String key, String value);

    public void setRetry(boolean value);

    public void clearKey(String key);

    /**
     * Accepts values of any type, as the wildcard in Map<String,?> allows.
     */
    public void putAll(Map<String,?> value);

    public void removeKey(String key);

    public void putInt(int value);

    public boolean isEnabled();

    public void setEnabled(boolean value);

    public void setName(String key);

    public boolean isPaused();

    public String getKeyPrefix();

    /**
     * Takes no key argument.
     */
    public boolean hasKey();

    public String getName();

    public String getSource();

    public String getCategory();
}
