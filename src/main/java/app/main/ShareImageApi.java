package app.main;

/** How the share SDK loads an image. */
public interface ShareImageApi {
    /**
     * The image comes back through the callback, not as a return value.
     */
    void getImage(String imageUrl, ImageCallback callback);
}
