/*
 * Callback contract that receives each formatted log entry and each uncaught exception.
 */
package app.log;

public interface LogListener {

    void onLog(String tag, int mode, String msg, Throwable tr);

    void onUncaught(Thread thread, Throwable throwable);
}
