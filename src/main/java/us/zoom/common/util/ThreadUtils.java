/*
 * Blocks on threads, latches and monitors without giving up on interrupts, and runs work
 * synchronously on a Handler's thread. runUninterruptibly retries a task until it finishes, then
 * restores the interrupt flag; the join, await and wait helpers build on it. The timed variants
 * keep a deadline instead of retrying without end. callOnHandler runs a Callable inline or posts
 * it and waits on a latch, rethrowing any failure as a RuntimeException.
 */
package us.zoom.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils
{
  /**
   * Throws on any thread but the main looper's, including other looper threads.
   */
  public static void assertMainThread()
  {
    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
      throw new IllegalStateException("Not on main thread!");
    }
  }

  public static abstract interface Interruptible
  {
    public abstract void run()
      throws InterruptedException;
  }

  /**
   * Reruns the whole task after each InterruptedException and re-interrupts the thread only after
   * the task completes. Setting the flag earlier would make the next blocking call throw at once
   * and loop forever.
   */
  private static void runUninterruptibly(Interruptible paramInterruptible)
  {
    boolean bool = false;
    for (;;)
    {
      try
      {
        paramInterruptible.run();
        if (bool) {
          Thread.currentThread().interrupt();
        }
        return;
      }
      catch (InterruptedException localInterruptedException)
      {
        bool = true;
      }
    }
  }

  /**
   * Bounds the total wait, not each join: after an interrupt the remaining time is recomputed from
   * a monotonic start. For example, a 1000 ms timeout interrupted at 300 ms rejoins for 700 ms. A
   * timeout of 0 or less skips joining; the result is whether the thread has finished.
   */
  private static boolean joinWithTimeout(Thread paramThread, long paramLong)
  {
    long l1 = SystemClock.elapsedRealtime();
    long l2 = paramLong;
    boolean bool = false;
    while (l2 > 0L) {
      try
      {
        paramThread.join(l2);
        break;
      }
      catch (InterruptedException localInterruptedException)
      {
        bool = true;
        l2 = paramLong - (SystemClock.elapsedRealtime() - l1);
      }
    }
    if (bool) {
      Thread.currentThread().interrupt();
    }
    return !paramThread.isAlive();
  }

  private static void joinUninterruptibly(final Thread paramThread)
  {
    runUninterruptibly(new Interruptible()
    {
      @Override
      public final void run()
        throws InterruptedException
      {
        paramThread.join();
      }
    });
  }

  public static void awaitUninterruptibly(final CountDownLatch paramCountDownLatch)
  {
    runUninterruptibly(new Interruptible()
    {
      @Override
      public final void run()
        throws InterruptedException
      {
        paramCountDownLatch.await();
      }
    });
  }

  /**
   * Uses the same deadline handling as joinWithTimeout. If an interrupt arrives once no time is
   * left, the result stays false.
   */
  private static boolean awaitWithTimeout(CountDownLatch paramCountDownLatch, long paramLong)
  {
    long l1 = SystemClock.elapsedRealtime();
    long l2 = paramLong;
    boolean bool2 = false;
    boolean bool1 = false;
    for (;;)
    {
      try
      {
        bool1 = paramCountDownLatch.await(l2, TimeUnit.MILLISECONDS);
      }
      catch (InterruptedException localInterruptedException)
      {
        bool2 = true;
        l2 = paramLong - (SystemClock.elapsedRealtime() - l1);
        if (l2 > 0L) {
          continue;
        }
      }
      if (bool2) {
        Thread.currentThread().interrupt();
      }
      return bool1;
    }
  }

  /**
   * Object.wait needs the caller to hold paramObject's monitor. Without it, the
   * IllegalMonitorStateException is not caught and the task is not retried.
   */
  private static void waitUninterruptibly(final Object paramObject)
  {
    runUninterruptibly(new Interruptible()
    {
      @Override
      public final void run()
        throws InterruptedException
      {
        paramObject.wait();
      }
    });
  }

  /**
   * On the handler's own thread the call runs inline, since blocking that thread on a latch only
   * its own queue could release would never end. On any other thread the task is posted, and the
   * caller blocks, ignoring interrupts, until it has run.
   */
  public static <V> V callOnHandler(Handler paramHandler, final Callable<V> paramCallable)
  {
    if (paramHandler.getLooper().getThread() == Thread.currentThread())
    {
      try
      {
        return paramCallable.call();
      }
      catch (Exception localException)
      {
        throw new RuntimeException(localException);
      }
    }
    // The holders let the posted Runnable hand back results, since it can only capture effectively
    // final locals. The latch's countDown and await make those writes visible to the waiting
    // thread.
    final class ResultHolder
    {
      public V value;
    }
    final ResultHolder localResultHolder = new ResultHolder();
    final class ExceptionHolder
    {
      Exception exception;
    }
    final ExceptionHolder localExceptionHolder = new ExceptionHolder();
    final CountDownLatch localCountDownLatch = new CountDownLatch(1);
    paramHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        try
        {
          localResultHolder.value = paramCallable.call();
        }
        catch (Exception localException)
        {
          localExceptionHolder.exception = localException;
        }
        // Counting down after both the success and the exception path releases the caller either
        // way.
        localCountDownLatch.countDown();
      }
    });
    awaitUninterruptibly(localCountDownLatch);
    if (localExceptionHolder.exception == null) {
      return localResultHolder.value;
    }
    // Combine the handler thread's stack trace with the caller's
    RuntimeException localRuntimeException = new RuntimeException(localExceptionHolder.exception);
    // The cause's frames come first, then this calling thread's, so 5 handler frames and 12 caller
    // frames give a 17-frame trace.
    StackTraceElement[] arrayOfStackTraceElement1 = localExceptionHolder.exception.getStackTrace();
    StackTraceElement[] arrayOfStackTraceElement2 = localRuntimeException.getStackTrace();
    StackTraceElement[] arrayOfStackTraceElement3 = new StackTraceElement[arrayOfStackTraceElement1.length + arrayOfStackTraceElement2.length];
    System.arraycopy(arrayOfStackTraceElement1, 0, arrayOfStackTraceElement3, 0, arrayOfStackTraceElement1.length);
    System.arraycopy(arrayOfStackTraceElement2, 0, arrayOfStackTraceElement3, arrayOfStackTraceElement1.length, arrayOfStackTraceElement2.length);
    localRuntimeException.setStackTrace(arrayOfStackTraceElement3);
    throw localRuntimeException;
  }

  public static void runOnHandler(Handler paramHandler, final Runnable paramRunnable)
  {
    // Wraps the Runnable in a Callable that returns null, so this call also blocks until the
    // Runnable has run.
    callOnHandler(paramHandler, new Callable()
    {
      private Void runQuietly()
      {
        paramRunnable.run();
        return null;
      }

      @Override
      public final Object call()
      {
        paramRunnable.run();
        return null;
      }
    });
  }

  /**
   * Returns a new array with the first array's elements followed by the second's.
   */
  private static StackTraceElement[] concatStackTraces(StackTraceElement[] paramArrayOfStackTraceElement1, StackTraceElement[] paramArrayOfStackTraceElement2)
  {
    StackTraceElement[] arrayOfStackTraceElement = new StackTraceElement[paramArrayOfStackTraceElement1.length + paramArrayOfStackTraceElement2.length];
    System.arraycopy(paramArrayOfStackTraceElement1, 0, arrayOfStackTraceElement, 0, paramArrayOfStackTraceElement1.length);
    System.arraycopy(paramArrayOfStackTraceElement2, 0, arrayOfStackTraceElement, paramArrayOfStackTraceElement1.length, paramArrayOfStackTraceElement2.length);
    return arrayOfStackTraceElement;
  }

  /**
   * The creating thread owns the checker, and checkThread throws IllegalStateException on any
   * other thread. After releaseOwner, the next thread to call checkThread becomes the owner.
   */
  public static final class ThreadOwnershipChecker
  {
    private Thread ownerThread = Thread.currentThread();

    private void releaseOwner()
    {
      this.ownerThread = null;
    }

    public final void checkThread()
    {
      if (this.ownerThread == null) {
        this.ownerThread = Thread.currentThread();
      }
      if (Thread.currentThread() != this.ownerThread) {
        throw new IllegalStateException("Wrong thread");
      }
    }
  }
}
