/*
 * Static logging front end that formats messages and fans each entry out to the registered
 * LogListener instances. It can also put the listeners' crash callback ahead of the default
 * uncaught exception handler that was set before. Every public level method funnels into log. log
 * drops the entry when no listener is registered, formats it with any arguments, then calls each
 * listener in registration order.
 */
package app.log;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class Logger2 {

    /**
     * Registration order is delivery order. addListener does not check for duplicates, so a
     * listener added twice gets each entry twice.
     */
    private static final List<LogListener> listeners = new ArrayList<>();

    public static void addListener(final LogListener listener) {
        listeners.add(listener);
    }

    public static void installUncaughtHandler() {
        // The previous default handler is captured before it is replaced, so dispatchUncaught can
        // hand the crash on after the listeners have run.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> dispatchUncaught(defaultUncaughtExceptionHandler, t, e));
    }

    private static void dispatchUncaught(final Thread.UncaughtExceptionHandler handler,
                                         final Thread thread,
                                         final Throwable throwable) {
        for (final LogListener logListener : listeners) logListener.onUncaught(thread, throwable);
        handler.uncaughtException(thread, throwable);
    }

    private static void log(final String tag, final int mode, String msg, final Throwable tr, Object... args) {
        if (listeners.isEmpty()) return;
        if (args != null && args.length > 0) {
            try {
                // Locale.US keeps digits and separators fixed: for example, ("%.1f s", 2.5) gives
                // "2.5 s" whatever the device locale is.
                msg = String.format(Locale.US, msg, args);
            } catch (final Exception ignored) {
                // A mismatched pattern, such as "%d" with a string argument, lands here. The raw
                // pattern and the arguments are logged instead of being lost.
                msg = String.format(Locale.US, "Error logging '%s' with args %s", msg, Arrays.toString(args));
            }
        }
        for (final LogListener listener : listeners) listener.onLog(tag, mode, msg, tr);
    }

    public static void verbose(final String tag, final String msg, final Throwable tr, final Object... args) {
        log(tag, Log.VERBOSE, msg, tr, args);
    }

    public static void verbose(String tag, String msg, Object... args) {
        log(tag, Log.VERBOSE, msg, null, args);
    }

    public static void verbose(String tag, Throwable tr) {
        // The null argument array makes log skip formatting, so the empty message is passed on
        // unchanged.
        log(tag, Log.VERBOSE, "", tr, null);
    }

    public static void warn(final String tag, final String msg, final Throwable tr, final Object... args) {
        log(tag, Log.WARN, msg, tr, args);
    }

    public static void warn(final String tag, final String msg, final Object... args) {
        log(tag, Log.WARN, msg, null, args);
    }

    public static void trace(String tag, String msg, Object... args) {
        // level 1, below Log.VERBOSE
        log(tag, 1, msg, null, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        log(tag, Log.DEBUG, msg, null, args);
    }

    public static void info(final String tag, final String msg, final Throwable tr, final Object... args) {
        log(tag, Log.INFO, msg, tr, args);
    }

    public static void info(final String tag, final String msg, final Object... args) {
        log(tag, Log.INFO, msg, null, args);
    }

    public static void info(final String tag, final Throwable tr) {
        log(tag, Log.INFO, "", tr, null);
    }
}
