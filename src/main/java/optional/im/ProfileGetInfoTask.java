/*
 * Requests one user's profile by user id and turns the returned profile into a UserInfoResponse2
 * for the callback. A response counts as a success only if the packet reports success and its body
 * holds profile_get_info with a non-null profile; anything else goes to fail with the packet.
 */
package optional.im;

import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.Profile;
import com.bytedance.im.core.proto.ProfileGetInfoRequestBody;
import com.bytedance.im.core.proto.RequestBody;

public class ProfileGetInfoTask extends BaseImTask<UserInfoResponse2> {

	public ProfileGetInfoTask(TaskCallback<UserInfoResponse2> callback) {
		super(IMCMD.PROFILE_GET_INFO.getValue(), callback);
	}

	public void requestProfileInfo(int inbox_type, long userid) {
		ProfileGetInfoRequestBody body = new ProfileGetInfoRequestBody.Builder().userid(userid).build();
		RequestBody requestBody = new RequestBody.Builder().profile_get_info(body).build();
		// Sent with no options and no params, since execute needs nothing beyond the response.
		send(inbox_type, requestBody, null, new Object[0]);
	}

	@Override
	protected void execute(ImPacket packet, Runnable done) {
		boolean success = packet.isResponseSuccess() && isSuccess(packet);
		if (success) {
			Profile profile = packet.getResponse().body.profile_get_info.profile;
			UserInfoResponse2 result = new UserInfoResponse2(profile.nick_name, profile.protrait, profile.basic_ext_info, profile.detail_ext_info);
			onSuccess(result);
		} else {
			fail(packet);
		}
	}

	@Override
	protected boolean isRetryable() {
		// Marks the request as retryable, which the base task may use when a send fails.
		return true;
	}

	@Override
	protected boolean isSuccess(ImPacket packet) {
		return packet.getResponse().body != null && packet.getResponse().body.profile_get_info != null && packet.getResponse().body.profile_get_info.profile != null;
	}
}
