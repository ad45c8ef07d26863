/*
 * Reads the line separator from SystemProvider once, when the class is initialized.
 */
package app.main;

public class LogConstants {
    public static String lineSeparator = SystemProvider.getInstance().lineSeparator();
}
