package com.elnovio.studio.shell;

import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves dirty open views when tabs switch, when the frame loses focus to a non-dialog window, and
 * at JVM shutdown. All saves except the shutdown one hold _concurrentSaveMonitor, so two of them
 * never overlap.
 */
public class AutoSaveHandler extends WindowAdapter implements ChangeListener,
    Runnable {
  private final Object _concurrentSaveMonitor = new Object();

  private Set<IView> _badViews = new HashSet<IView>();

  public static final String AUTO_SAVE_HANDLER_QUEUE = "_autoSaveHandlerQueue";

  private static AutoSaveHandler g_instance;

  static {
    TaskQueue tq = TaskQueue.getInstance(AUTO_SAVE_HANDLER_QUEUE);
    tq.setLogger(new InternalErrorPanelLogger(AUTO_SAVE_HANDLER_QUEUE));
  }

  /**
   * Access the singleton, creating it on first use.
   */
  public static AutoSaveHandler instance() {
    // Creating the instance also registers a shutdown hook, so each new instance adds another
    // hook.
    return g_instance == null ? (g_instance = new AutoSaveHandler()) : g_instance;
  }

  /**
   * Save on JVM termination
   */
  private AutoSaveHandler() {
    // The hook calls run(), which saves without taking the save monitor.
    Runtime.getRuntime().addShutdownHook(new Thread(this));
  }

  /**
   * Save when the user switch between tabs.
   *
   * @param e the change event
   */
  public void stateChanged(ChangeEvent e) {
    saveAsynchronously();
  }

  /**
   * Save when the Studio frame loses focus.
   *
   * @param e the window event
   */
  public void windowDeactivated(WindowEvent e) {
    // Focus moving to a dialog does not count as leaving the frame, so opening one does not
    // trigger a save.
    if (!(e.getOppositeWindow() instanceof Dialog)) {
      saveAsynchronously();
    }
  }

  /**
   * Saves the given view asynchronously.
   */
  public void saveAsynchronously(final IView view) {
    TaskQueue queue = TaskQueue.getInstance(AUTO_SAVE_HANDLER_QUEUE);
    queue.postTask(new Runnable() {
      public void run() {
        synchronized (_concurrentSaveMonitor) {
          saveNow(new IView[]{view});
        }
      }
    });
  }

  /** Saves the given view immediately **/
  public void saveSynchronously(final IView view) {
    TaskQueue queue = TaskQueue.getInstance(AUTO_SAVE_HANDLER_QUEUE);

    // Acquire the monitor and ensure that we save the given view synchronously
    synchronized (_concurrentSaveMonitor) {
      saveNow(new IView[] {view });
    }
  }

  public void saveSynchronously() {
    TaskQueue queue = TaskQueue.getInstance(AUTO_SAVE_HANDLER_QUEUE);

    // Acquire the monitor and ensure all open views get saved
    synchronized (_concurrentSaveMonitor) {
      saveNow();
    }
  }

  /**
   * Save all open views when the JVM is being terminated.
   */
  public void run() {
    saveNow();
  }

  private void saveAsynchronously() {
    TaskQueue queue = TaskQueue.getInstance(AUTO_SAVE_HANDLER_QUEUE);
    queue.postTask(new Runnable() {
      public void run() {
        synchronized (_concurrentSaveMonitor) {
          saveNow();
        }
      }
    });
  }

  private void saveNow() {
    IView[] views = IShell.GET.instance().getOpenViews();
    saveNow(views);
  }

  private void saveNow(final IView[] views) {
    // Nothing is saved while the server is not mutable.
    if (!IShell.GET.instance().isServerMutable()) {
      return;
    }
    clearDiscardedBadViews();
    IOException failure = null;
    for (final IView view : views) {
      // Views that failed before are skipped until they are discarded, so one failing view is not
      // retried and reported on every save.
      if (view.isDirty() && !_badViews.contains(view)) {
        try {
          view.commitChanges();
        } catch (final IOException e) {
          _badViews.add(view);

          // The error is shown on the event thread; the views after the failing one are still
          // saved, and the first failure is rethrown once the pass is done.
          EventQueue.invokeLater(new Runnable() {
            public void run() {
              MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("AutoSaveHandler.Error_saving_view__")
                  + view.getDisplayName() + "\n" + e.getMessage());
            }
          });
          if (failure == null) {
            failure = e;
          }
        }
      }
    }
    if (failure != null) {
      throw new RuntimeException(failure);
    }
  }

  private void clearDiscardedBadViews() {
    for (Iterator<IView> it = _badViews.iterator(); it.hasNext(); ) {
      IView badView = it.next();
      IView view = IShell.GET.instance().getView(badView.getContentId());
      // When the content id now maps to a different view or none, the bad view was closed or
      // replaced and is forgotten.
      if (view != badView) {
       it.remove();
      }
    }
  }
}
