/*
 * Wraps calls on the IPTService held by VideoBoxApplication as static helpers. Every helper first
 * requires the application instance and throws ZMIllegalStateException without it. It then fetches
 * the service, calls through, and turns an IllegalStateException whose message is exactly
 * "IPC_TIME_OUT_EXCEPTION in ipc call" into a TimeoutException; any other IllegalStateException is
 * rethrown, and RemoteException passes through. When the service is absent, most helpers return a
 * fixed fallback value instead of failing. No state is shared between calls apart from the lazily
 * created singleton.
 */
package com.belrozo.videobox.util;

import android.os.RemoteException;

import com.belrozo.videobox.IPTService;
import com.belrozo.videobox.VideoBoxApplication;

import java.util.concurrent.TimeoutException;

import us.zoom.androidlib.util.ZMLog;

public final class PTIPCHelper {
    private static final String TAG = "PTIPCHelper";
    /**
     * Created on the first getInstance call and never replaced afterwards; the static helpers
     * below do not read it.
     */
    private static PTIPCHelper instance;

    private PTIPCHelper() {
    }

    public static synchronized PTIPCHelper getInstance() {
        PTIPCHelper pTIPCHelper;
        // The method is already synchronized on the class, so this block takes the same lock
        // again. That is allowed because the lock is reentrant, and it guarantees that only one
        // instance is ever created.
        synchronized (PTIPCHelper.class) {
            if (instance == null) {
                instance = new PTIPCHelper();
            }
            pTIPCHelper = instance;
        }
        return pTIPCHelper;
    }

    /**
     * Unlike the other helpers, a missing service is an error here and not a fallback, so callers
     * cannot confuse "no service" with "signed out".
     */
    public static boolean isSignedIn() throws RemoteException, ZMIllegalStateException, TimeoutException {
        VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
        if (videoBoxApp == null) {
            throw new ZMIllegalStateException("VideoBoxApplication is null");
        }
        IPTService pTService = videoBoxApp.getPTService();
        if (pTService == null) {
            ZMLog.e(TAG, "isSignedIn failed for IConfService is null", new Object[0]);
            throw new ZMIllegalStateException("IConfService is null");
        }
        // Only IllegalStateException is inspected. The timeout is recognised by an exact string
        // match on the message, so a message differing in any character is rethrown unchanged
        // instead of becoming a TimeoutException.
        try {
            return pTService.isSignedIn();
        } catch (IllegalStateException e) {
            if ("IPC_TIME_OUT_EXCEPTION in ipc call".equals(e.getMessage())) {
                throw new TimeoutException("IPC Time out");
            }
            throw e;
        }
    }

    /**
     * Returns true when the service is absent, so callers see the same result as a successful
     * disable and get no error.
     */
    public static boolean disablePhoneAudio() throws RemoteException, ZMIllegalStateException, TimeoutException {
        VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
        if (videoBoxApp == null) {
            throw new ZMIllegalStateException("VideoBoxApplication is null");
        }
        IPTService pTService = videoBoxApp.getPTService();
        if (pTService != null) {
            try {
                ZMLog.i(TAG, "disablePhoneAudio, call PTService", new Object[0]);
                return pTService.disablePhoneAudio();
            } catch (IllegalStateException e) {
                if ("IPC_TIME_OUT_EXCEPTION in ipc call".equals(e.getMessage())) {
                    throw new TimeoutException("IPC Time out");
                }
                throw e;
            }
        }
        return true;
    }

    /**
     * Returns 102 when the service is absent. Any other value comes straight from the service.
     */
    public static int getPTLoginType() throws RemoteException, ZMIllegalStateException, TimeoutException {
        VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
        if (videoBoxApp == null) {
            throw new ZMIllegalStateException("VideoBoxApplication is null");
        }
        IPTService pTService = videoBoxApp.getPTService();
        if (pTService != null) {
            try {
                ZMLog.i(TAG, "getPTLoginType, call PTService", new Object[0]);
                return pTService.getPTLoginType();
            } catch (IllegalStateException e) {
                if ("IPC_TIME_OUT_EXCEPTION in ipc call".equals(e.getMessage())) {
                    throw new TimeoutException("IPC Time out");
                }
                throw e;
            }
        }
        return 102;
    }

    /**
     * Returns false when the service is absent, so "no service" cannot be told apart from a false
     * answer.
     */
    public static boolean isTaiWanZH() throws RemoteException, ZMIllegalStateException, TimeoutException {
        VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
        if (videoBoxApp == null) {
            throw new ZMIllegalStateException("VideoBoxApplication is null");
        }
        IPTService pTService = videoBoxApp.getPTService();
        if (pTService != null) {
            try {
                ZMLog.i(TAG, "isTaiWanZH, call PTService", new Object[0]);
                return pTService.isTaiWanZH();
            } catch (IllegalStateException e) {
                if ("IPC_TIME_OUT_EXCEPTION in ipc call".equals(e.getMessage())) {
                    throw new TimeoutException("IPC Time out");
                }
                throw e;
            }
        }
        return false;
    }

    /**
     * Returns false without a service, which callers will read as "no active call".
     */
    public static boolean hasActivePhoneCall() throws RemoteException, ZMIllegalStateException, TimeoutException {
        VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
        if (videoBoxApp == null) {
            throw new ZMIllegalStateException("VideoBoxApplication is null");
        }
        IPTService pTService = videoBoxApp.getPTService();
        if (pTService != null) {
            try {
                ZMLog.i(TAG, "hasActivePhoneCall, call PTService", new Object[0]);
                return pTService.hasActivePhoneCall();
            } catch (IllegalStateException e) {
                if ("IPC_TIME_OUT_EXCEPTION in ipc call".equals(e.getMessage())) {
                    throw new TimeoutException("IPC Time out");
                }
                throw e;
            }
        }
        return false;
    }

    /**
     * Never throws the checked exceptions the other helpers declare. A missing application, a
     * missing service or a RemoteException all give false, and the last two are logged.
     */
    public static boolean isInFront() {
        VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
        if (videoBoxApp == null) {
            return false;
        }
        IPTService pTService = videoBoxApp.getPTService();
        if (pTService != null) {
            try {
                return pTService.isInFront();
            } catch (RemoteException e) {
                ZMLog.e(TAG, e, "isInFront failed", new Object[0]);
                return false;
            }
        }
        ZMLog.e(TAG, "isInFront ptService is null", new Object[0]);
        return false;
    }

    /**
     * Asks the service's isLoggedIn, not isSignedIn. Any throwable, checked ones included, leaves
     * through sneakyThrow unchanged, which is why there is no throws clause.
     */
    private static boolean isSignedInInternal() {
        try {
            boolean signedIn;
            VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
            if (videoBoxApp == null) {
                throw new ZMIllegalStateException("VideoBoxApplication is null");
            }
            IPTService pTService = videoBoxApp.getPTService();
            if (pTService == null) {
                ZMLog.e(TAG, "isSignedIn failed for IConfService is null", new Object[0]);
                throw new ZMIllegalStateException("IConfService is null");
            }
            try {
                signedIn = pTService.isLoggedIn();
            } catch (RemoteException e) {
                // The RemoteException is rethrown as it is; the outer catch then passes it through
                // sneakyThrow, so it keeps its original type.
                throw e;
            }
            return signedIn;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Passes all six arguments straight to the service and returns its int result; -1 means no
     * service was available.
     */
    public static int requestPTAction(String[] strAry, String[] strPathAry, String strSize, long width, String slideformat, int forceupdate) throws RemoteException, ZMIllegalStateException, TimeoutException {
        VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
        if (videoBoxApp == null) {
            throw new ZMIllegalStateException("VideoBoxApplication is null");
        }
        IPTService pTService = videoBoxApp.getPTService();
        if (pTService != null) {
            try {
                return pTService.requestPTAction(strAry, strPathAry, strSize, width, slideformat, forceupdate);
            } catch (IllegalStateException e) {
                if ("IPC_TIME_OUT_EXCEPTION in ipc call".equals(e.getMessage())) {
                    throw new TimeoutException("IPC Time out");
                }
                throw e;
            }
        }
        return -1;
    }

    /**
     * Returns null, not an empty array, when the service is absent, so callers must null-check the
     * result.
     */
    public static byte[] getFavoriteListWithFilter(String filter) throws RemoteException, ZMIllegalStateException, TimeoutException {
        VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
        if (videoBoxApp == null) {
            throw new ZMIllegalStateException("VideoBoxApplication is null");
        }
        IPTService pTService = videoBoxApp.getPTService();
        if (pTService != null) {
            try {
                ZMLog.i(TAG, "FavoriteMgr_getFavoriteListWithFilter, call PTService", new Object[0]);
                return pTService.getFavoriteListWithFilter(filter);
            } catch (IllegalStateException e) {
                if ("IPC_TIME_OUT_EXCEPTION in ipc call".equals(e.getMessage())) {
                    throw new TimeoutException("IPC Time out");
                }
                throw e;
            }
        }
        return null;
    }

    /**
     * Returns null when the service is absent.
     */
    public static String getLocalPicturePath(String jid) throws RemoteException, ZMIllegalStateException, TimeoutException {
        VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
        if (videoBoxApp == null) {
            throw new ZMIllegalStateException("VideoBoxApplication is null");
        }
        IPTService pTService = videoBoxApp.getPTService();
        if (pTService != null) {
            try {
                ZMLog.i(TAG, "FavoriteMgr_getLocalPicturePath, call PTService", new Object[0]);
                return pTService.getLocalPicturePath(jid);
            } catch (IllegalStateException e) {
                if ("IPC_TIME_OUT_EXCEPTION in ipc call".equals(e.getMessage())) {
                    throw new TimeoutException("IPC Time out");
                }
                throw e;
            }
        }
        return null;
    }

    /**
     * Returns an empty string rather than null when the service is absent. syncConfChatOption
     * below does the same.
     */
    public static String getURLByType(int type) throws RemoteException, ZMIllegalStateException, TimeoutException {
        VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
        if (videoBoxApp == null) {
            throw new ZMIllegalStateException("VideoBoxApplication is null");
        }
        IPTService pTService = videoBoxApp.getPTService();
        if (pTService != null) {
            try {
                ZMLog.i(TAG, "getURLByType, call PTService", new Object[0]);
                return pTService.getURLByType(type);
            } catch (IllegalStateException e) {
                if ("IPC_TIME_OUT_EXCEPTION in ipc call".equals(e.getMessage())) {
                    throw new TimeoutException("IPC Time out");
                }
                throw e;
            }
        }
        return "";
    }

    public static String syncConfChatOption(String strConfParam, int nPreviousReturn) throws RemoteException, ZMIllegalStateException, TimeoutException {
        VideoBoxApplication videoBoxApp = VideoBoxApplication.getInstance();
        if (videoBoxApp == null) {
            throw new ZMIllegalStateException("VideoBoxApplication is null");
        }
        IPTService pTService = videoBoxApp.getPTService();
        if (pTService != null) {
            try {
                ZMLog.i(TAG, "syncConfChatOption, call PTService", new Object[0]);
                return pTService.syncConfChatOption(strConfParam, nPreviousReturn);
            } catch (IllegalStateException e) {
                if ("IPC_TIME_OUT_EXCEPTION in ipc call".equals(e.getMessage())) {
                    throw new TimeoutException("IPC Time out");
                }
                throw e;
            }
        }
        return "";
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased T is unchecked, so the original throwable is thrown with its own
        // type. The RuntimeException return type only lets callers write "throw sneakyThrow(t)" so
        // the compiler sees that the path ends.
        throw (T) thrown;
    }
}
