/*
 * Wraps an automator in a JDK dynamic proxy whose handler replays each call on the Swing event
 * thread through Automator.runSafely. Void methods use the Runnable overload; the rest use the
 * Callable overload and block on its Future.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.util.ExceptionUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Swing is not safe to access from the wrong thread. This proxy forwards calls to
 * IAutomator methods, whatever thread they are made from, to the Swing event thread.
 * Calls with a return value wait for the result.
 */
public class SafeAutomatorProxy implements InvocationHandler
{
  private final Object _unsafeAutomatorImpl;

  public static <T extends IAutomator> T get(Class<T> automatorInterface, T unsafeAutomatorImpl)
  {
    // The proxy implements only the given interface and uses the implementation's class loader.
    return (T) Proxy.newProxyInstance(unsafeAutomatorImpl.getClass().getClassLoader(), new Class[]{automatorInterface}, new SafeAutomatorProxy(unsafeAutomatorImpl));
  }


  private SafeAutomatorProxy(Object unsafeAutomatorImpl)
  {
    _unsafeAutomatorImpl = unsafeAutomatorImpl;
  }

  public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable
  {
    Object result;
    // Object methods such as toString also arrive here, and since they return values they take the
    // waiting path.
    if (hasReturnValue(method))
    {
      result = runSafelyAndWaitForReturn(method, args);
    }
    else
    {
      // Off the event thread this returns before the call runs, and any exception goes to
      // Automator's stored exception, not to the caller.
      runSafely(method, args);
      result = null;
    }
    return result;
  }

  private void runSafely(final Method method, final Object[] args)
  {
    Automator.runSafely(new Runnable()
    {
      public void run()
      {
        try
        {
          method.invoke(_unsafeAutomatorImpl, args);
        }
        catch (InvocationTargetException e)
        {
          // Unwraps the reflection wrapper so the automator's own exception propagates.
          ExceptionUtil.throwUnchecked(e.getCause());
        }
        catch (Exception e)
        {
          throw ExceptionUtil.convertToRuntimeException(e);
        }
      }
    });
  }

  private Object runSafelyAndWaitForReturn(final Method method, final Object[] args) throws ExecutionException, InterruptedException
  {
    Future<Object> future = Automator.runSafely(new Callable<Object>()
    {
      public Object call() throws Exception
      {
        return method.invoke(_unsafeAutomatorImpl, args);
      }
    });
    // On the event thread the task has already run, so get returns at once; elsewhere it blocks
    // until the queued task finishes. A failure arrives as an ExecutionException.
    return future.get();
  }

  private boolean hasReturnValue(Method method)
  {
    return !void.class.equals(method.getReturnType());
  }
}
