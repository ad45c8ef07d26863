package optional.im;

/** An item that an ImRepository hands out. */
public class ImItem {
}
