/*
 * Profile API result that pairs the current AuditInfo with separate verified and pgc audit
 * statuses, plus raw extra JSON.
 */
package pelnefen.toutiao;

import org.json.JSONObject;

public class ProfileInfo extends ApiResult {
	public ProfileInfo(boolean success, int error) {
		super(success, error);
	}

	public AuditInfo currentInfo;

	public AuditStatus verifiedAuditInfo;
	public AuditStatus pgcAuditInfo; //pgc附加信息
	public JSONObject extraJson;

}
