/*
 * Mutable base host from which PipoApi builds each endpoint URL.
 */
package pelnefen.toutiao;

public class ApiConfig {
    public static String HOST = "https://payment.example";
}
