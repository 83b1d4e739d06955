/*
 * Implements ReleaseCallback by ignoring every release notification and always reporting that
 * nothing is retained.
 */
package app.image.release;

import com.facebook.common.references.SharedReference;

public class NoOpReleaseCallback implements ReleaseCallback {

    @Override
    public void onRelease(SharedReference<Object> ref, Throwable throwable) {
    }

    @Override
    public boolean isRetained() {
        return false;
    }
}
