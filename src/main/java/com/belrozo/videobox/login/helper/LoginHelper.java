/*
 * Static helpers for the sign-in flow, keyed on integer login-type or vendor codes. They choose
 * login calls, error and connect-failure strings, account text, domain suffixes and SSO URLs, and
 * decide which sign-in options apply. Shared state lives outside this class: the PTApp singleton
 * holds the vendor, SSO URL and user profile, and ZMActivity tracks the activity stack.
 * buildSsoUrl depends on getLoginDomainSuffix, and setSsoVendorAndUrl sets the vendor before it
 * decides whether to write a new SSO URL.
 */
package com.belrozo.videobox.login.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.widget.EditText;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.LoginActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.pt.ZMNativeSsoCloudInfo;
import com.belrozo.videobox.login.LoginNavigator;
import com.belrozo.videobox.ptapp.AutoLogoffChecker;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTSettingHelper;
import com.belrozo.videobox.ptapp.PTUserProfile;
import com.belrozo.videobox.ptapp.ZoomProductHelper;
import com.belrozo.videobox.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmLocaleUtils;
import us.zoom.androidlib.utils.ZmRegexUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.BuildTarget;
import us.zoom.videomeetings.R;

public final class LoginHelper {

    /**
     * Tag passed to ZMLog in the debug logs below.
     */
    private static String logTag = "ZmLoginHelper";

    /**
     * Returns whatever the chosen PTApp login call returns; bArr is passed through unchanged to
     * either call.
     */
    public static int loginWithPassword(String str, byte[] bArr) {
        // An 11-digit number starting with 1 signs in as a phone number with country code 86.
        return ZmRegexUtils.isValidForRegex("^[1][\\d]{10}$", str) ? PTApp.getInstance().loginWithPhonePasswd("86", str, bArr, true) : PTApp.getInstance().loginZoom(str, bArr, true);
    }

    /**
     * The activity is looked up by class name, and the instanceof test also rejects a null result,
     * so nothing happens when no LoginActivity is tracked.
     */
    public static void finishLoginActivity() {
        Activity activity = ZMActivity.getActivity(LoginActivity.class.getName());
        if (activity instanceof LoginActivity) {
            activity.finish();
        }
    }

    /**
     * Returns 0 when PTApp has no product helper; otherwise the vendor is read twice, once for the
     * log and once for the result.
     */
    public static int getCurrentVendor() {
        ZoomProductHelper zoomProductHelper = PTApp.getInstance().getZoomProductHelper();
        if (zoomProductHelper != null) {
            ZMLog.d(logTag, "zoomProductHelper.getCurrentVendor()==" + zoomProductHelper.getCurrentVendor());
            return zoomProductHelper.getCurrentVendor();
        }
        return 0;
    }

    /**
     * Both checks must hold: PTApp reports an active call and the application reports the
     * conference process as running.
     */
    public static boolean isConfRunning() {
        return PTApp.getInstance().hasActiveCall() && VideoBoxApplication.getNonNullInstance().isConfProcessRunning();
    }

    /**
     * Walks stack indices from count-1 down to 0 and finishes each non-null activity that is not a
     * ConfActivityNormal, so only conference screens stay.
     */
    private static void finishNonConfActivities() {
        int count = ZMActivity.getInProcessActivityCountInStack();
        if (count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                Activity activity = ZMActivity.getInProcessActivityInStackAt(i);
                if (!(activity instanceof ConfActivityNormal) && activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Returns 0 for any unlisted type, so callers must check for 0 before using the result as a
     * string resource id.
     */
    public static int getConnectFailedMsgId(int i) {
        switch (i) {
            case 0:
                return R.string.zm_alert_connect_facebook_failed_msg;
            case 2:
                return R.string.zm_alert_connect_google_failed_msg;
            case 11:
            case 21:
            case 22:
            case 23:
            case 100:
            case 101:
                return R.string.zm_alert_connect_zoomus_failed_msg;
            default:
                return 0;
        }
    }

    /**
     * Types 21, 22 and 23 show the OAuth nickname and every other type shows the email; with no
     * current profile the result is "".
     */
    public static String getLoginAccount(int i) {
        PTUserProfile currentUserProfile = PTApp.getInstance().getCurrentUserProfile();
        if (currentUserProfile == null) {
            return "";
        }
        if (i == 23 || i == 21 || i == 22) {
            return ZmStringUtils.safeString(currentUserProfile.getOauthNickname());
        }
        return ZmStringUtils.safeString(currentUserProfile.getEmail());
    }

    /**
     * Example: type 21 returns the nickname unmasked; an email type with masking enabled returns
     * getMaskSensitiveInfo(email). A missing setting helper yields "" rather than the raw account.
     */
    public static String getMaskedLoginAccount(int i) {
        String loginAccount = getLoginAccount(i);
        if (loginAccount.isEmpty()) {
            return "";
        }
        if (i == 23 || i == 21 || i == 22) {
            return loginAccount;
        }
        PTSettingHelper settingHelper = PTApp.getInstance().getSettingHelper();
        if (settingHelper == null) {
            return "";
        }
        return !settingHelper.isEnableMaskInfo() ? loginAccount : ZmStringUtils.safeString(settingHelper.getMaskSensitiveInfo(loginAccount));
    }

    /**
     * Type 2 always uses the vendor domain. Otherwise the SSO cloud postfix is used only when the
     * SSO info exists, its cloud equals i and the postfix is non-empty; every other case falls
     * back to the default domain for i.
     */
    public static String getLoginDomainSuffix(int i) {
        ZMNativeSsoCloudInfo sSOCloudInfo = PTApp.getInstance().getSSOCloudInfo();
        if (i == 2) {
            return PathUtil.getVendorDomain();
        }
        if (!(sSOCloudInfo == null || i != sSOCloudInfo.getmSsoCloud())) {
            String str = sSOCloudInfo.getmPost_fix();
            if (!ZmStringUtils.isEmptyOrNull(str)) {
                return str;
            }
        }
        return PathUtil.getDefaultDomain(i);
    }

    /**
     * Three gates in order: type 1 or a non-zero build flavor is never eligible; cloud switching
     * must be enabled and not locked by the SSO info; and PTApp must fill a non-empty cloud list.
     */
    public static boolean isCloudSwitchAvailable(int i) {
        PTApp instance = PTApp.getInstance();
        boolean z = false;
        if (1 == i || BuildTarget.flavor != 0) {
            return false;
        }
        ZMNativeSsoCloudInfo sSOCloudInfo = instance.getSSOCloudInfo();
        // True only when switching is enabled and either there is no SSO info or it is not locked.
        boolean z2 = instance.isEnableCloudSwitch() && !(sSOCloudInfo != null && sSOCloudInfo.isMbLocked());
        if (!z2) {
            return z2;
        }
        List<String> arrayList = new ArrayList<>();
        if (instance.getCloudSwitchList(arrayList) && arrayList.size() > 0) {
            z = true;
        }
        return z;
    }

    /**
     * A non-zero flavor and types 1 and 2 always return false; other types defer to the locale
     * check on the application context.
     */
    public static boolean isChinaUserLogin(int i) {
        if (BuildTarget.flavor != 0 || i == 1 || i == 2) {
            return false;
        }
        return ZmLocaleUtils.isChinaUser(VideoBoxApplication.getNonNullInstance());
    }

    /**
     * Forces vendor 2 and stores str as the SSO URL exactly as given, without buildSsoUrl; nothing
     * changes if the product helper is missing.
     */
    public static void setSsoDomainVendor(String str) {
        ZoomProductHelper zoomProductHelper = PTApp.getInstance().getZoomProductHelper();
        if (zoomProductHelper == null) {
            return;
        }
        zoomProductHelper.setCurrentVendor(2);
        PTApp.getInstance().setSSOURL(str, 2);
    }

    /**
     * Returns null for a missing or empty field. The characters are copied straight from the
     * Editable into a char array, not through toString, before UTF-8 conversion.
     */
    public static byte[] getPasswordBytes(EditText editText) {
        if (editText == null || editText.length() == 0) {
            return null;
        }
        char[] cArr = new char[editText.length()];
        editText.getText().getChars(0, editText.length(), cArr, 0);
        return ZmStringUtils.charArray2UTF8ByteArrayWithClearance(cArr);
    }

    /**
     * context must be a ZMActivity: any other type fails the cast, and null returns early. z
     * selects showAsNew; the current activity is then finished and the slide transition applied.
     */
    public static void showIMActivity(Context context, boolean z) {
        ZMActivity zMActivity = (ZMActivity) context;
        if (zMActivity == null) {
            return;
        }
        LoginNavigator.prepareIMActivity(zMActivity);
        if (z) {
            IMActivity.showAsNew(zMActivity);
        } else {
            IMActivity.show(zMActivity);
        }
        zMActivity.finish();
        zMActivity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
    }

    /**
     * Same sequence as showIMActivity, but takes an already typed activity and does no null check.
     */
    private static void enterIMActivity(ZMActivity zMActivity, boolean z) {
        LoginNavigator.prepareIMActivity(zMActivity);
        if (z) {
            IMActivity.showAsNew(zMActivity);
        } else {
            IMActivity.show(zMActivity);
        }
        zMActivity.finish();
        zMActivity.overridePendingTransition(R.anim.zm_slide_in_right, R.anim.zm_slide_out_left);
    }

    /**
     * j is narrowed to int for the switch, while the generic message formats the original long.
     * Example: j=1042 with i=21 gives the WeChat block text, but j=1042 with i=0 falls back to the
     * generic message showing 1042.
     */
    public static String getLoginErrorMessage(Context context, long j, int i) {
        Resources resources;
        int i2;
        switch ((int) j) {
            case 1001:
            case 1002:
                // Type 11 selects a separate resource from every other type for codes 1001 and
                // 1002.
                if (i == 11) {
                    resources = context.getResources();
                    i2 = R.string.zm_alert_auth_zoom_phone_failed_msg_137212;
                } else {
                    resources = context.getResources();
                    i2 = R.string.zm_alert_auth_zoom_failed_msg;
                }
                return resources.getString(i2);
            case 1003:
                return context.getResources().getString(R.string.zm_alert_account_inactive_or_locked_126436);
            case 1006:
                return context.getResources().getString(R.string.zm_alert_auth_token_failed_msg);
            case 1019:
                return context.getResources().getString(R.string.zm_alert_account_locked);
            case 1041:
                return context.getResources().getString(R.string.zm_input_illegal_sign_in_msg_148333);
            case 1042:
                if (i == 11) {
                    return context.getResources().getString(R.string.zm_alert_disable_sign_up_sms_block_154471);
                }
                if (i == 21) {
                    return context.getResources().getString(R.string.zm_alert_disable_sign_up_wechat_block_154471);
                }
                if (i == 23) {
                    return context.getResources().getString(R.string.zm_alert_disable_sign_up_alipay_block_154471);
                }
                return context.getResources().getString(R.string.zm_alert_auth_error_code_msg, new Object[]{Long.valueOf(j)});
            case 1049:
                return context.getResources().getString(R.string.zm_alert_auth_device_not_approved_180209);
            case 2025:
            case 2026:
                return context.getResources().getString(R.string.zm_alert_login_disable_19086);
            case 2029:
                return context.getResources().getString(R.string.zm_alert_disable_signed_in_142165);
            default:
                return context.getResources().getString(R.string.zm_alert_auth_error_code_msg, new Object[]{Long.valueOf(j)});
        }
    }

    /**
     * The vendor is always set when the helper exists. The SSO URL is rewritten only when there is
     * no SSO info or its cloud differs from i, and it is built with z=true, so even a blank str
     * produces a URL.
     */
    public static void setSsoVendorAndUrl(String str, int i) {
        ZoomProductHelper zoomProductHelper = PTApp.getInstance().getZoomProductHelper();
        if (zoomProductHelper == null) {
            return;
        }
        zoomProductHelper.setCurrentVendor(i);
        ZMNativeSsoCloudInfo sSOCloudInfo = PTApp.getInstance().getSSOCloudInfo();
        if (sSOCloudInfo == null || i != sSOCloudInfo.getmSsoCloud()) {
            PTApp.getInstance().setSSOURL(buildSsoUrl(str, true, i), i);
        }
    }

    public static String buildSsoUrl(String str, boolean z, int i) {
        if (str.trim().length() == 0 && !z) {
            return "";
        }
        String loginDomainSuffix;
        if (str.startsWith("https://")) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            stringBuilder.append(getLoginDomainSuffix(i));
            return stringBuilder.toString();
        } else if (str.startsWith("http://")) {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append("https://");
            stringBuilder2.append(str.substring(7));
            loginDomainSuffix = getLoginDomainSuffix(i);
            stringBuilder2.append(loginDomainSuffix);
            return stringBuilder2.toString();
        } else {
            StringBuilder stringBuilder3 = new StringBuilder();
            stringBuilder3.append("https://");
            stringBuilder3.append(str);
            loginDomainSuffix = getLoginDomainSuffix(i);
            stringBuilder3.append(loginDomainSuffix);
            return stringBuilder3.toString();
        }
    }

    /**
     * Exact, case-sensitive match against the vendor domain gives 2; anything else gives 0. The
     * current domain appears only in the log.
     */
    public static int getVendorByDomain(String str) {
        ZMLog.d(logTag, "getSelectVendorByDomain==" + PathUtil.getCurrentDomain() + " domain==" + str);
        if (str.equals(PathUtil.getVendorDomain())) {
            return 2;
        }
        return 0;
    }

    /**
     * Non-conference activities are finished first, then LoginActivity opens from the global
     * context with logoff info of type 4 carrying the web vanity URL and SNS type.
     */
    public static void launchLoginFromWeb(PTAppProtos.WebLaunchedToLoginParam webLaunchedToLoginParam) {
        AutoLogoffChecker.AutoLogoffInfo autoLogoffInfo = new AutoLogoffChecker.AutoLogoffInfo();
        autoLogoffInfo.type = 4;
        autoLogoffInfo.ssoVanityURL = webLaunchedToLoginParam.getSsoVanityURL();
        autoLogoffInfo.snsType = webLaunchedToLoginParam.getSnsType();
        finishNonConfActivities();
        LoginActivity.show(VideoBoxApplication.getGlobalContext(), false, -1, autoLogoffInfo);
    }

    /**
     * Constant false; no input or state affects it.
     */
    public static boolean isCloudLoginEnabled() {
        return false;
    }

    /**
     * The sets nest: isSnsLogin {21,22,23} is within isExternalLogin (adds 11), which is within
     * isThirdPartyLogin (adds 100).
     */
    public static boolean isThirdPartyLogin(int i) {
        return 100 == i || 11 == i || 22 == i || 21 == i || 23 == i;
    }

    public static boolean isExternalLogin(int i) {
        return 11 == i || 22 == i || 21 == i || 23 == i;
    }

    public static boolean isSnsLogin(int i) {
        return 22 == i || 21 == i || 23 == i;
    }

    /**
     * Adds 0, 2 and 101 to the third-party set; isValidVendor checks the same eight codes, and
     * isValidLoginType also accepts 98.
     */
    public static boolean isKnownLoginType(int i) {
        return 100 == i || 0 == i || 2 == i || 101 == i || 11 == i || 22 == i || 21 == i || 23 == i;
    }

    public static boolean isSpecialLogin(int i) {
        return 100 == i || 101 == i;
    }

    public static boolean isValidLoginType(int i) {
        return 98 == i || 100 == i || 0 == i || 2 == i || 101 == i || 11 == i || 22 == i || 21 == i || 23 == i;
    }

    public static boolean isValidVendor(int i) {
        return 0 == i || 2 == i || 100 == i || 101 == i || 11 == i || 22 == i || 21 == i || 23 == i;
    }
}
