// Stand-in for the IDE platform's application (write actions and UI work on the Swing event queue, read actions on the calling thread) (not the real platform).
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.ex.ApplicationEx;
import com.intellij.openapi.components.impl.ComponentHolder;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.messages.MessageBus;
import org.picocontainer.DefaultPicoContainer;
import org.picocontainer.PicoContainer;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ApplicationImpl extends ComponentHolder implements ApplicationEx {
  private final PicoContainer myPicoContainer = new DefaultPicoContainer();
  private final ReentrantReadWriteLock myLock = new ReentrantReadWriteLock();
  private volatile boolean mySaveAllowed = true;
  private final Queue<Runnable> myLater = new ConcurrentLinkedQueue<>();
  private final AtomicBoolean myFlushScheduled = new AtomicBoolean();
  private final ExecutorService myPool = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "Pooled thread");
    t.setDaemon(true);
    return t;
  });

  public void runReadAction(Runnable action) {
    runReadAction((Computable<Object>) () -> {
      action.run();
      return null;
    });
  }

  public <T> T runReadAction(Computable<T> computation) {
    myLock.readLock().lock();
    try {
      return computation.compute();
    }
    finally {
      myLock.readLock().unlock();
    }
  }

  public <T, E extends Throwable> T runReadAction(ThrowableComputable<T, E> computation) throws E {
    myLock.readLock().lock();
    try {
      return computation.compute();
    }
    finally {
      myLock.readLock().unlock();
    }
  }

  public void runWriteAction(Runnable action) {
    runWriteAction((Computable<Object>) () -> {
      action.run();
      return null;
    });
  }

  public <T> T runWriteAction(Computable<T> computation) {
    if (myLock.getReadHoldCount() > 0) return computation.compute();
    // Off the event thread this stub moves the write action onto that thread and waits for it,
    // whereas the platform's runWriteAction reports an error for a call from another thread.
    if (!EventQueue.isDispatchThread()) return onDispatchThread(() -> runWriteAction(computation));
    myLock.writeLock().lock();
    try {
      return computation.compute();
    }
    finally {
      myLock.writeLock().unlock();
    }
  }

  public <T, E extends Throwable> T runWriteAction(ThrowableComputable<T, E> computation) throws E {
    if (myLock.getReadHoldCount() > 0) return computation.compute();
    if (!EventQueue.isDispatchThread()) return onDispatchThread(() -> runWriteAction(computation));
    myLock.writeLock().lock();
    try {
      return computation.compute();
    }
    finally {
      myLock.writeLock().unlock();
    }
  }

  /** Runs a write action on the event thread, as the host does, and waits for it; what it throws is thrown here. */
  @SuppressWarnings("unchecked")
  private <T, E extends Throwable> T onDispatchThread(ThrowableComputable<T, E> computation) throws E {
    Object[] result = new Object[1];
    Throwable[] failure = new Throwable[1];
    invokeAndWait(() -> {
      try {
        result[0] = computation.compute();
      }
      catch (Throwable t) {
        failure[0] = t;
      }
    });
    if (failure[0] != null) throw (E) failure[0];
    return (T) result[0];
  }

  /**
   * Queues the runnable; the queue runs one runnable an event, and asks for the next event once it
   * has run, so what a runnable queues on the event queue (a layout, a repaint) runs before the next.
   */
  public void invokeLater(Runnable runnable) {
    myLater.add(runnable);
    requestFlush();
  }

  public void invokeLater(Runnable runnable, Condition<?> expired) {
    invokeLater(() -> {
      if (expired == null || !expired.value(null)) runnable.run();
    });
  }

  private void requestFlush() {
    if (myFlushScheduled.compareAndSet(false, true)) EventQueue.invokeLater(this::flush);
  }

  private void flush() {
    myFlushScheduled.set(false);
    Runnable next = myLater.poll();
    if (next == null) return;
    try {
      next.run();
    }
    finally {
      if (!myLater.isEmpty()) requestFlush();
    }
  }

  public void invokeAndWait(Runnable runnable) {
    if (EventQueue.isDispatchThread()) {
      runnable.run();
      return;
    }
    try {
      EventQueue.invokeAndWait(runnable);
    }
    catch (InterruptedException | InvocationTargetException e) {
      throw new RuntimeException(e);
    }
  }

  public boolean isDispatchThread() {
    return EventQueue.isDispatchThread();
  }

  /**
   * Always true in this stub, whereas the platform grants read access only on the event thread or
   * inside a read action.
   */
  public boolean isReadAccessAllowed() {
    return true;
  }

  /**
   * Always true in this stub, whereas the platform grants write access only inside a write action.
   */
  public boolean isWriteAccessAllowed() {
    return true;
  }

  /**
   * Checks nothing, unlike the platform, which reports a call made without read access.
   */
  public void assertReadAccessAllowed() {
  }

  /**
   * Checks nothing, unlike the platform, which reports a call made off the event thread.
   */
  public void assertIsDispatchThread() {
  }

  /**
   * Fixed to false, whereas the platform answers true when it runs under its test framework.
   */
  public boolean isUnitTestMode() {
    return false;
  }

  public boolean isHeadlessEnvironment() {
    return GraphicsEnvironment.isHeadless();
  }

  public Future<?> executeOnPooledThread(Runnable action) {
    return myPool.submit(action);
  }

  public <T> Future<T> executeOnPooledThread(Callable<T> action) {
    return myPool.submit(action);
  }

  public MessageBus getMessageBus() {
    return getBus();
  }

  public PicoContainer getPicoContainer() {
    return myPicoContainer;
  }

  @Override
  protected File getStateFolder() {
    return new File(PathManager.getOptionsPath());
  }

  /** Stores the changed settings of the application and of the open projects, unless saving is turned off. */
  public void saveSettings() {
    if (!mySaveAllowed) return;
    saveStates();
    for (Project project : ProjectManager.getInstance().getOpenProjects()) {
      if (project instanceof ComponentHolder) ((ComponentHolder) project).saveStates();
    }
  }

  public void saveAll() {
    if (!mySaveAllowed) return;
    FileDocumentManager.getInstance().saveAllDocuments();
    saveSettings();
  }

  public void setSaveAllowed(boolean value) {
    mySaveAllowed = value;
  }

  public void exit() {
    exit(false, true);
  }

  /**
   * Both flags are ignored: this stub always saves everything and calls System.exit(0), unlike the
   * platform, which asks for confirmation unless exitConfirmed is set.
   */
  public void exit(boolean force, boolean exitConfirmed) {
    saveAll();
    System.exit(0);
  }

  public void dispose() {
    myPool.shutdown();
  }
}
