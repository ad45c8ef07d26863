package pelnefen.toutiao;

/**
 * Log tag shared by PipoPay code.
 */
public class PipoPayConstants {
    public static final String TAG = "{PipoPay}";
}
