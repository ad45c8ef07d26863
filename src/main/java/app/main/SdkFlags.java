/*
 * Two public mutable static flags, both starting as false.
 */
package app.main;

public class SdkFlags {
    public static boolean loaded = false;
    public static boolean debugEnabled = false;

}
