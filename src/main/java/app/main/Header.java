package app.main;

/** A request or answer header, under the name the SDK's APIs use; it is the HTTP library's Header. */
public class Header extends com.bytedance.retrofit2.client.Header {
    /**
     * Name and value go to the library's Header unchanged; nothing is checked here.
     */
    public Header(String name, String value) {
        super(name, value);
    }
}
