/*
 * Reads Android system properties through reflection, since SystemProperties is a hidden platform
 * class. The constructor creates an instance of it once. Each getter looks up the matching static
 * method by name and signature and calls it. If the lookup or call fails for any reason except an
 * IllegalArgumentException, the getter returns the caller's default, or an empty string when no
 * default is given.
 */
package app.main;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class SystemPropertiesReader {
    private Object systemProperties;

    public SystemPropertiesReader() {
        try {
            Constructor<?> constructor = Class.forName("android.os.SystemProperties").getDeclaredConstructor();
            constructor.setAccessible(true);
            // If any of these reflective steps fails, systemProperties stays null. Each getter
            // then hits a NullPointerException inside its try block and returns its default.
            systemProperties = constructor.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public String get(String key) throws IllegalArgumentException {
        // With no default argument, the fallback is an empty string.
        String value = "";
        try {
            value = (String) systemProperties.getClass().getMethod("get", String.class)
                    .invoke(systemProperties, key);
        } catch (IllegalArgumentException iAE) {
            // Only an IllegalArgumentException raised by invoke itself reaches the caller. One
            // thrown inside the property lookup arrives wrapped in InvocationTargetException and
            // falls to the generic catch below.
            throw iAE;
        } catch (Exception e) {
            value = "";
        }
        return value;
    }

    public String get(String key, String def) throws IllegalArgumentException {
        String value = "";
        try {
            value = (String) systemProperties.getClass().getMethod("get", String.class, String.class)
                    .invoke(systemProperties, key, def);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            value = def;
        }
        return value;
    }

    public Integer getInt(String key, int def) throws IllegalArgumentException {
        // The default is boxed in advance, so the same value comes back whether reflection fails
        // or the property is missing.
        Integer i = new Integer(def);
        try {
            i = (Integer) systemProperties.getClass().getMethod("getInt", String.class, int.class)
                    .invoke(systemProperties, key, def);
        } catch (IllegalArgumentException IAE) {
            throw IAE;
        } catch (Exception e) {
            i = def;
        }
        return i;
    }

    public Long getLong(String key, long def) throws IllegalArgumentException {
        Long l = new Long(def);
        try {
            l = (Long) systemProperties.getClass().getMethod("getLong", String.class, long.class)
                    .invoke(systemProperties, key, def);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            l = def;
        }
        return l;
    }

    public Boolean getBoolean(String key, boolean def) throws IllegalArgumentException {
        Boolean b = new Boolean(def);
        try {
            // The default is passed as a Boolean object. invoke unboxes it to match the boolean
            // parameter type.
            b = (Boolean) systemProperties.getClass().getMethod("getBoolean", String.class, boolean.class).invoke(
                    systemProperties, key, new Boolean(def));
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            b = def;
        }
        return b;
    }

}
