/*
 * Static logging shortcuts that hand a tag and message to AppEnvironment.log with a numeric
 * priority for each level.
 */
package app.main;

public class Logger3
{
    public static void d(String title, String message)
    {
        // The priorities match android.util.Log: 2 VERBOSE, 3 DEBUG, 4 INFO, 5 WARN, 6 ERROR.
        AppEnvironment.getInstance().log(3, title, message);
    }

    public static void v(String title, String message)
    {
        AppEnvironment.getInstance().log(2, title, message);
    }

    public static void e(String title, String message)
    {
        AppEnvironment.getInstance().log(6, title, message);
    }

    public static void i(String title, String message)
    {
        AppEnvironment.getInstance().log(4, title, message);
    }

    public static void w(String title, String message)
    {
        AppEnvironment.getInstance().log(5, title, message);
    }
}
