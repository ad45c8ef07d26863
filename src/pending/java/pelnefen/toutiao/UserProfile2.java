/*
 * API result that exposes a name and avatar URL as public fields, each with a getter.
 */
package pelnefen.toutiao;

public class UserProfile2 extends ApiResult {
	public String name;//博主名称
	public String avatarUrl;//博主头像地址
	
	public UserProfile2(boolean success, int error) {
		super(success, error);
	}
	
	public String getName() {
		return name;
	}
	
	public String getAvatarUrl() {
		return avatarUrl;
	}
}
