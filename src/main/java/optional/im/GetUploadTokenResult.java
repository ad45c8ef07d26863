package optional.im;

import com.bytedance.im.core.proto.GetUploadTokenResponseBody;

import java.util.Collections;
import java.util.List;

/** The upload credentials the IM server gave: the upload hosts, the authorization and the user key. */
public class GetUploadTokenResult {
    private final List<String> hosts;
    private final String authorization;
    private final String userKey;

    public GetUploadTokenResult(GetUploadTokenResponseBody body) {
        // Hosts is never null: a missing body or host list gives the shared immutable empty list.
        hosts = body == null || body.hosts == null ? Collections.<String>emptyList() : body.hosts;
        // The token and access key stay null when the body is missing.
        authorization = body == null ? null : body.token;
        userKey = body == null ? null : body.access_key;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getUserKey() {
        return userKey;
    }
}
