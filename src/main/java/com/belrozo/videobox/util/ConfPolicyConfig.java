/*
 * Reads and repairs conference policy values kept in ZMPolicyDataHelper, where each policy is
 * addressed by a number. The getters query the helper and fall back to a default when the query
 * fails. The getters for 271 and 272 also write that default back when the stored value is missing
 * or rejected by a validator, so a later read finds a valid value. getAudioAutoConnectMode also
 * moves a legacy preference into policy 270 and reconciles it with boolean policy 31.
 */
package com.belrozo.videobox.util;

import com.belrozo.videobox.fragment.AudioModeValidator;
import com.belrozo.videobox.fragment.VideoModeValidator;

public final class ConfPolicyConfig {
    public static final int MODE_VOIP = 1;
    public static final int MODE_THIRD_PARTY = 2;
    public static final int MODE_CALL_IN = 3;

    public static final int MODE_DEFAULT = MODE_THIRD_PARTY;

    public static final int MODE_NONE = 0;
    public static final int MODE_ALT = 3;
    public static final int MODE_ALT_ON = 1;
    public static final int MODE_ALT_OFF = 2;

    public static int getAudioAutoConnectMode() {
        // -1 marks the legacy preference as absent; any stored value, including 0, counts as
        // present.
        int method = PreferenceUtil.readIntValue("conf_auto_connect_audio", -1);
        ZMPolicyDataHelper.IntQueryResult policy270 =
                ZMPolicyDataHelper.getInstance().queryIntPolicy(270);
        int policy = policy270.isSuccess() ? policy270.getResult() : MODE_NONE;
        ZMPolicyDataHelper.BooleanQueryResult result =
                ZMPolicyDataHelper.getInstance().queryBooleanPolicy(31);
        boolean old = result.isSuccess() ? result.getResult() : false;
        // A present preference wins over policy 270 and is removed after copying, so the migration
        // runs once and later calls read policy 270 instead.
        if (method != -1) {
            PreferenceUtil.removeValue("conf_auto_connect_audio");
            // move the stored preference value into policy 270
            ZMPolicyDataHelper.getInstance().setIntPolicy(270, method);
        } else {
            method = policy;
        }
        // A zero mode with policy 31 set is upgraded to MODE_VOIP and saved. For example, with the
        // preference absent, the 270 query failing (giving 0) and 31 true, the result is 1, and
        // the next call reads 1 from policy 270.
        if (method == 0 && old) {
            ZMPolicyDataHelper.getInstance().setIntPolicy(270, MODE_VOIP);
            return MODE_VOIP;
        }
        return method;
    }

    public static int getPolicy164Value() {
        ZMPolicyDataHelper.IntQueryResult policy164 =
                ZMPolicyDataHelper.getInstance().queryIntPolicy(164);
        return policy164.isSuccess() ? policy164.getResult() : 0;
    }

    public static int getPolicy271Mode() {
        ZMPolicyDataHelper.IntQueryResult policy271 =
                ZMPolicyDataHelper.getInstance().queryIntPolicy(271);
        if (policy271.isSuccess()) {
            int mode = policy271.getResult();
            if (AudioModeValidator.isValidMode(mode)) {
                return mode;
            }
        }
        // Reached when the query fails or the validator rejects the value; the default 2 is stored
        // so later reads succeed.
        setPolicy271Value(2);
        return 2;
    }

    private static void setAudioMode(int mode) {
        // Policy 31 is true only for mode 1, so it stays in step with the int mode written to 270.
        ZMPolicyDataHelper.getInstance().setBooleanPolicy(31, mode == 1 ? true : false);
        ZMPolicyDataHelper.getInstance().setIntPolicy(270, mode);
    }

    public static int getPolicy272Mode() {
        ZMPolicyDataHelper.IntQueryResult policy272 =
                ZMPolicyDataHelper.getInstance().queryIntPolicy(272);
        if (policy272.isSuccess()) {
            int mode = policy272.getResult();
            if (VideoModeValidator.isValidMode(mode)) {
                return mode;
            }
        }
        // Same repair as getPolicy271Mode, with 1 as the default.
        setPolicy272Value(1);
        return 1;
    }

    public static void setPolicy271Value(int mode) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(271, mode);
    }

    public static void setPolicy272Value(int mode) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(272, mode);
    }

    public static void setPolicy164Value(int mode) {
        ZMPolicyDataHelper.getInstance().setIntPolicy(164, mode);
    }
}
