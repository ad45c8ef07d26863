/*
 * Maps between integer user types, the SocialPlatform enum, icons, display names, and the
 * LoginPlatform choices enabled by social keys. The codes used are 1 guest/visitor, 5 Google, 6
 * Facebook, 7 Twitter, 8 Line, 9 Kakao, 10 Vk and 99 succession code. Each mapping has its own
 * fallback, so unknown codes behave differently from method to method.
 */
package pelnefen.toutiao;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bytedance.ttgame.channel.R;

import java.util.ArrayList;
import java.util.List;

public class LoginPlatformUtils {
    /**
     * Any platform without a case, SuccessionCode among them, maps to 1. A null argument throws
     * NullPointerException from the enum switch.
     */
    public static int getUserType(SocialPlatform socialPlatform) {
        switch (socialPlatform) {
            case Kakao: {
                return 9;
            }
            case Facebook: {
                return 6;
            }
            case Google: {
                return 5;
            }
            case Twitter: {
                return 7;
            }
            case Line: {
                return 8;
            }
            case Vk: {
                return 10;
            }
            default:
                break;
        }
        return 1;
    }

    /**
     * Types 1 and any unknown type both fall back to the visitor icon, so this never returns null.
     */
    public static Drawable getIconIdByUserType(Context context, int userType) {
        Drawable iconResId = null;
        switch (userType) {
            case 5:
                iconResId = context.getResources().getDrawable(R.drawable.icon_google);
                break;
            case 6:
                iconResId = context.getResources().getDrawable(R.drawable.icon_facebook);
                break;
            case 7:
                iconResId = context.getResources().getDrawable(R.drawable.icon_twitter);
                break;
            case 8:
                iconResId = context.getResources().getDrawable(R.drawable.icon_line);
                break;
            case 9:
                iconResId = context.getResources().getDrawable(R.drawable.icon_kakao);
                break;
            case 10:
                iconResId = context.getResources().getDrawable(R.drawable.icon_vk);
                break;
            case 1:
                iconResId = context.getResources().getDrawable(R.drawable.icon_visitor);
                break;
            default:
                iconResId = context.getResources().getDrawable(R.drawable.icon_visitor);
        }
        return iconResId;
    }

    /**
     * Types with no case, including 1 (guest), return null, so callers must null-check. 99 is the
     * last case, so it needs no break.
     */
    public static SocialPlatform getPlatformByUserType(int userType) {
        SocialPlatform socialPlatform = null;
        switch (userType) {
            case 5:
                socialPlatform = SocialPlatform.Google;
                break;
            case 6:
                socialPlatform = SocialPlatform.Facebook;
                break;
            case 7:
                socialPlatform = SocialPlatform.Twitter;
                break;
            case 8:
                socialPlatform = SocialPlatform.Line;
                break;
            case 9:
                socialPlatform = SocialPlatform.Kakao;
                break;
            case 10:
                socialPlatform = SocialPlatform.Vk;
                break;
            case 99:
                socialPlatform = SocialPlatform.SuccessionCode;

        }
        return socialPlatform;
    }


    /**
     * Unknown types keep the default "Succession" label, type 1 gives "guest", and 99 uses
     * SuccessionCode's own platform name.
     */
    public static String getPlatformNameByUserType(int userType) {
        String platformName = "Succession";
        switch (userType) {
            case 5:
                platformName = SocialPlatform.Google.getPlatformName();
                break;
            case 6:
                platformName = SocialPlatform.Facebook.getPlatformName();
                break;
            case 7:
                platformName = SocialPlatform.Twitter.getPlatformName();
                break;
            case 8:
                platformName = SocialPlatform.Line.getPlatformName();
                break;
            case 9:
                platformName = SocialPlatform.Kakao.getPlatformName();
                break;
            case 10:
                platformName = SocialPlatform.Vk.getPlatformName();
                break;
            case 1:
                platformName = "guest";
                break;
            case 99:
                platformName = SocialPlatform.SuccessionCode.getPlatformName();
                break;
        }
        return platformName;
    }


    /**
     * 根据传入的social key列表返回支持的登录类型，列表为空时返回默认的登录类型.
     *
     * @param socialKeys 支持的social类型的key列表
     */
    public static ArrayList<LoginPlatform> getLoginTypes(List<String> socialKeys) {
        ArrayList<LoginPlatform> list = new ArrayList<>();

        // With no keys, Facebook, Gmail and Line are returned as defaults without checking the
        // configured platform ids.
        if (socialKeys == null || socialKeys.size() == 0) {
            list.add(LoginPlatform.Facebook);
            list.add(LoginPlatform.Gmail);
            list.add(LoginPlatform.Line);
            return list;
        }
        // Keys keep their order, and a duplicate key adds the same platform twice. A key counts
        // only if its platform id in GlobalLoginState.loginConfig is non-empty. For example,
        // ["google","vk","foo"] with only the Google id set gives [Gmail]. "kakaotalk" is the key
        // for Kakao.
        for (int i = 0; i < socialKeys.size(); i++) {
            String socialKey = socialKeys.get(i);
            if ("google".equals(socialKey) && !TextUtils.isEmpty(GlobalLoginState.loginConfig.googlePlatFormId)) {
                list.add(LoginPlatform.Gmail);
            } else if ("line".equals(socialKey) && !TextUtils.isEmpty(GlobalLoginState.loginConfig.linePlatFormId)) {
                list.add(LoginPlatform.Line);
            } else if ("facebook".equals(socialKey) && !TextUtils.isEmpty(GlobalLoginState.loginConfig.facebookPlatFormId)) {
                list.add(LoginPlatform.Facebook);
            } else if ("twitter".equals(socialKey) && !TextUtils.isEmpty(GlobalLoginState.loginConfig.twitterPlatFormId)) {
                list.add(LoginPlatform.Twitter);
            } else if ("kakaotalk".equals(socialKey) && !TextUtils.isEmpty(GlobalLoginState.loginConfig.kakaoTalkPlatFormId)) {
                list.add(LoginPlatform.Kakao);
            } else if ("vk".equals(socialKey) && !TextUtils.isEmpty(GlobalLoginState.loginConfig.vkPlatFormId)) {
                list.add(LoginPlatform.VK);
            }
        }
        return list;
    }
}
