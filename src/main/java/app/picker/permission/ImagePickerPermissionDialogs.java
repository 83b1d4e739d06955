/*
 * Builds, but does not show, a non-cancelable permission-denied alert from the picker's options,
 * and wires its two buttons to a caller-supplied listener.
 */
package app.picker.permission;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.facebook.react.bridge.ReadableMap;
import com.imagepicker.ImagePickerModule;

import java.lang.ref.WeakReference;

public class ImagePickerPermissionDialogs {
    public interface PermissionDeniedListener {
        void onOkClicked(WeakReference<ImagePickerModule> weakImagePickerModule, DialogInterface dialog);
        void onRetryClicked(WeakReference<ImagePickerModule> weakImagePickerModule, DialogInterface dialog);
    }


    public static AlertDialog createPermissionDialog(ImagePickerModule imagePickerModule, ReadableMap options, PermissionDeniedListener listener) {
        // Returns null instead of a dialog when the module has no context, options are null, the
        // permissionDenied key is absent or its map is empty, so callers must handle null.
        if (imagePickerModule.getContext() == null) return null;
        if (options == null) return null;
        if (!options.hasKey("permissionDenied")) return null;

        ReadableMap permissionDenied = options.getMap("permissionDenied");
        if (permissionDenied.toHashMap().size() == 0) return null;

        String title = permissionDenied.getString("title");
        String text = permissionDenied.getString("text");
        String rebuttal = permissionDenied.getString("reTryTitle");
        String giveUp = permissionDenied.getString("okTitle");

        // The button lambdas capture only this weak reference, not the module itself, and pass it
        // on to the listener.
        WeakReference<ImagePickerModule> weakImagePickerModule = new WeakReference<>(imagePickerModule);
        Activity activity = imagePickerModule.getActivity();
        if (activity == null)
            return null;

        // Because the dialog cannot be cancelled, it closes only through a button. The negative
        // button uses okTitle and calls onOkClicked; the positive button uses reTryTitle and calls
        // onRetryClicked.
        AlertDialog permissionDialog = new AlertDialog.Builder(
                activity,
                imagePickerModule.getDialogThemeId()
        )
                .setTitle(title)
                .setMessage(text)
                .setCancelable(false)
                .setNegativeButton(giveUp, (dialog, which) -> listener.onOkClicked(weakImagePickerModule, dialog))
                .setPositiveButton(rebuttal, (dialog, which) -> listener.onRetryClicked(weakImagePickerModule, dialog))
                .create();

        return permissionDialog;
    }
}
