package us.zoom.androidlib.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Stand-in for the Zoom SDK's UI helper (see us.zoom.sdk.ZoomSDK): opens a link in a browser. */
public final class ZmUIUtils {

    private ZmUIUtils() {
    }

    public static void openURL(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No app opens links; nothing is shown.
        }
    }
}
