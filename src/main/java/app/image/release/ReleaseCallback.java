/*
 * Declares a hook for a released SharedReference and its Throwable, plus a retention flag.
 */
package app.image.release;

import com.facebook.common.references.SharedReference;

public interface ReleaseCallback {

    void onRelease(SharedReference<Object> ref, Throwable throwable);

    boolean isRetained();
}
