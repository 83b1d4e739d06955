/*
 * Static helpers around ConfMgr's share session: status queries, start and stop, cloud-file
 * availability, the sharing title bar, and sharing a camera bitmap. Each status query fetches
 * ShareSessionMgr from ConfMgr at call time and returns false when there is none. shareBitmap
 * reads the video session's rotation action and scales the bitmap down toward an area bound. It
 * then writes the bitmap as a JPEG under a fixed name in the public data path and passes it to
 * ZMConfComponentMgr. rotateAndScaleBitmap recycles its input whenever it builds a new bitmap, so
 * afterwards only the returned bitmap may be used.
 */
package com.belrozo.videobox.conf.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.belrozo.nydus.camera.ZMCameraMgr;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conf.ConfActionTracker;
import com.belrozo.videobox.confapp.CmmConfContext;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfMgr;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.util.UrlUtil;

import java.io.File;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmFileUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public final class ShareUtils {
    private static final String TAG = "ZmShareUtils";

    /**
     * The background is reset on every call, but when j is zero or negative nothing else changes.
     * A screen name ending in "s", such as "James", selects zm_msg_sharing_s instead of
     * zm_msg_sharing. If the user lookup fails, the title text is left unchanged, while the
     * own-name view is still updated.
     */
    public static void updateSharingTitle(Context context, long j, View view) {
        view.setBackgroundResource(R.color.zm_sharing_title_bg);
        if (j > 0) {
            CmmUser userById = ConfMgr.getInstance().getUserById(j);
            if (userById != null) {
                String safeString = ZmStringUtils.safeString(userById.getScreenName());
                TextView textView = (TextView) view.findViewById(R.id.txtSharingTitle);
                if (safeString.endsWith("s")) {
                    textView.setText(context.getString(R.string.zm_msg_sharing_s, safeString));
                } else {
                    textView.setText(context.getString(R.string.zm_msg_sharing, safeString));
                }
            }
            // The own-name view is hidden (GONE) on each call. It becomes VISIBLE again only in
            // half-screen mode when the local user is known.
            TextView textView2 = (TextView) view.findViewById(R.id.txtMyScreenName);
            textView2.setVisibility(8);
            if (MenuView.isInHalfScreenMode()) {
                view.setBackgroundResource(R.color.zm_sharing_title_half_bg);
                CmmUser myself = ConfMgr.getInstance().getMyself();
                if (myself != null) {
                    textView2.setVisibility(0);
                    textView2.setText(myself.getScreenName());
                }
            }
        }
    }

    public static boolean isViewingPureComputerAudio() {
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        return shareObj != null && shareObj.isViewingPureComputerAudio();
    }

    public static boolean isSharing() {
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        return shareObj != null && shareObj.getShareStatus() == 2;
    }

    /**
     * This check is broader than isSharing: it accepts status 1 as well as status 2.
     */
    public static boolean isShareActive() {
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj != null) {
            int shareStatus = shareObj.getShareStatus();
            if (shareStatus == 2 || shareStatus == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is the same status test as isShareActive, restricted to share session type 5.
     */
    public static boolean isSpecialShareActive() {
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj != null) {
            int shareStatus = shareObj.getShareStatus();
            if (shareObj.getShareSessionType() == 5 && (shareStatus == 2 || shareStatus == 1)) {
                return true;
            }
        }
        return false;
    }

    public static boolean startShareSession() {
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return false;
        }
        return shareObj.startShare();
    }

    public static boolean stopShareSession() {
        // Tracking runs before the session lookup, so it is recorded even when no share session
        // exists.
        ConfActionTracker.track("stopShareSession");
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return false;
        }
        return shareObj.stopShare();
    }

    public static boolean isSharePaused() {
        ShareSessionMgr shareObj = ConfMgr.getInstance().getShareObj();
        if (shareObj == null) {
            return false;
        }
        return shareObj.getShareStatus() == 3;
    }

    /**
     * Two passes are made. The first checks that the provider chosen by shareOptionType is not
     * switched off and is enabled in the meeting (queried with 0). Any other option type leaves z
     * false, so the result is false. The second pass fetches that provider's file URL, and the
     * result is true only when the URL is non-empty. For example, Dropbox enabled with an empty
     * URL gives false.
     */
    public static boolean hasCloudShareFile(ShareOptionType shareOptionType) {
        CmmConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }
        boolean z = false;
        switch (shareOptionType) {
            case SHARE_DROPBOX:
                if (!confContext.isShareDropBoxOFF() && confContext.isDropBoxInMeetingOn(0)) {
                    z = true;
                    break;
                }
                break;
            case SHARE_ONE_DRIVE:
                if (!confContext.isShareOneDriveOFF() && confContext.isOneDriveInMeetingOn(0)) {
                    z = true;
                    break;
                }
                break;
            case SHARE_BOX:
                if (!confContext.isShareBoxComOFF() && confContext.isBoxInMeetingOn(0)) {
                    z = true;
                    break;
                }
                break;
            case SHARE_GOOGLE_DRIVE:
                if (!confContext.isShareGoogleDriveOFF() && confContext.isGoogleDriveInMeeting(0)) {
                    z = true;
                    break;
                }
                break;
        }
        if (!z) {
            return false;
        }
        String str = null;
        switch (shareOptionType) {
            case SHARE_DROPBOX:
                str = confContext.getShareDropboxFileInASUrl();
                break;
            case SHARE_ONE_DRIVE:
                str = confContext.getShareOneDriveFileInASUrl();
                break;
            case SHARE_BOX:
                str = confContext.getShareBoxFileInASUrl();
                break;
            case SHARE_GOOGLE_DRIVE:
                str = confContext.getShareGoogleDriveFileInASUrl();
                break;
        }
        return !ZmStringUtils.isEmptyOrNull(str);
    }

    /**
     * Nothing happens without a video session. The mc video action maps 1, 2 and 3 to 90, 180 and
     * 270 degrees, and any other value to 0.
     */
    public static void shareBitmap(Bitmap bitmap, int i, int i2) {
        ZMLog.d(TAG, "onShareBitmap start");
        VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
        if (videoObj != null) {
            int mcVideoAction = videoObj.getMcVideoAction();
            int i3;
            if (mcVideoAction != 0) {
                if (mcVideoAction == 1) {
                    i3 = 90;
                } else if (mcVideoAction == 2) {
                    i3 = 180;
                } else if (mcVideoAction == 3) {
                    i3 = 270;
                } else {
                    i3 = 0;
                }
            } else {
                i3 = 0;
            }
            Point basePoint = ZMCameraMgr.getBasePoint(i, i2);
            // The base area is the smaller of the base point's area and 4096² / 1.3², which is
            // about 9.93 million pixels. Worked example: a 1280x720 base gives 921600. A 4000x3000
            // bitmap then has ratio 12,000,000 / 921600 ≈ 13.02, with sqrt ≈ 3.61. Dividing each
            // side by 3.61 yields roughly 1108x831, which brings the area back near the base area.
            int min = (int) Math.min(basePoint.x * basePoint.y, Math.pow(4096, 2.0d) / Math.pow(1.3f, 2.0d));
            double width = bitmap.getWidth() * bitmap.getHeight() * 1.0f / min;
            ZMLog.d(TAG, "onShareBitmap ratio=%f ratio sqrt=%f rotation =%d baseArea = %d, bitmap width=%d, height=%d", Double.valueOf(width), Double.valueOf(Math.sqrt(width)), Integer.valueOf(i3), Integer.valueOf(min), Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight()));
            Bitmap rotateAndScaleBitmap = rotateAndScaleBitmap(bitmap, i3, (float) Math.sqrt(width));
            // A null result means bitmap creation ran out of memory, and then nothing is saved or
            // shown.
            if (rotateAndScaleBitmap == null) {
                return;
            }
            ZMLog.d(TAG, "onShareBitmap destBitmap width=%d, height=%d", Integer.valueOf(rotateAndScaleBitmap.getWidth()), Integer.valueOf(rotateAndScaleBitmap.getHeight()));
            // The same file name is overwritten on each call. It is saved at JPEG quality 60
            // before the bitmap is handed to the component manager.
            File file = new File(ZmFileUtils.getPublicDataPath(VideoBoxApplication.getNonNullInstance()), "123.jpeg");
            ZMLog.d(TAG, "processImage destFile=%s ", file.getAbsolutePath());
            UrlUtil.saveBitmap(rotateAndScaleBitmap, file.getAbsolutePath(), 60);
            ZMConfComponentMgr.getInstance().switchToShareCameraPicture(rotateAndScaleBitmap);
            ZMLog.d(TAG, "onShareBitmap end");
        }
    }

    /**
     * The input is returned untouched when there is no rotation and f is at most 1.3. This means
     * bitmaps up to 1.3 times the base size per side, about 1.69 times in area, are not scaled,
     * and factors below 1 never enlarge the image. The matrix applies rotation first and then
     * scaling by 1/f.
     */
    private static Bitmap rotateAndScaleBitmap(Bitmap bitmap, int i, float f) {
        Bitmap bitmap2;
        if (i == 0 && f - 1.0f <= 0.3f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        if (i != 0) {
            matrix.postRotate(i);
        }
        if (f - 1.0f > 0.3f) {
            float f2 = 1.0f / f;
            matrix.postScale(f2, f2);
        }
        try {
            bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // The source is recycled only after the new bitmap is built. On OutOfMemoryError null
            // is returned, and the source is left unrecycled.
            bitmap.recycle();
        } catch (OutOfMemoryError unused) {
            return null;
        }
        if (bitmap2 == null) {
            return null;
        }
        return bitmap2;
    }

    private static void saveBitmapToFile(Bitmap bitmap) {
        File file = new File(ZmFileUtils.getPublicDataPath(VideoBoxApplication.getNonNullInstance()), "123.jpeg");
        ZMLog.d(TAG, "processImage destFile=%s ", file.getAbsolutePath());
        UrlUtil.saveBitmap(bitmap, file.getAbsolutePath(), 60);
    }
}
