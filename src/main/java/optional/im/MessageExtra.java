package optional.im;

/** An extra item that a message carries (one of a key's list). */
public class MessageExtra {
}
