// Stand-in for the application platform's task queue (not the real platform).
package com.elnovio.pl.system.util;

import java.util.List;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A named queue whose tasks run one after another on its own daemon thread.
 */
public class TaskQueue {
  private static final Map<String, TaskQueue> QUEUES = new HashMap<String, TaskQueue>();

  private final LinkedBlockingDeque<Runnable> _tasks = new LinkedBlockingDeque<Runnable>();
  private Object _logger;

  private TaskQueue(String name) {
    Thread thread = new Thread(new Runnable() {
      public void run() {
        while (true) {
          try {
            Runnable task = _tasks.takeFirst();
            try {
              task.run();
            } catch (Throwable t) {
              Logger.getLogger(TaskQueue.class.getName()).log(Level.WARNING, "Task failed", t);
            }
          } catch (InterruptedException e) {
            return;
          }
        }
      }
    }, name);
    thread.setDaemon(true);
    thread.start();
  }

  public static synchronized TaskQueue getInstance(String name) {
    TaskQueue queue = QUEUES.get(name);
    if (queue == null) {
      queue = new TaskQueue(name);
      QUEUES.put(name, queue);
    }
    return queue;
  }

  public void setLogger(Object logger) {
    _logger = logger;
  }

  public void postTask(Runnable task) {
    _tasks.addLast(task);
  }

  public Runnable peekTask() {
    return _tasks.peekFirst();
  }

  public void cancelTasks(Class<?> taskClass) {
    for (Iterator<Runnable> it = _tasks.iterator(); it.hasNext(); ) {
      if (taskClass.isInstance(it.next())) {
        it.remove();
      }
    }
  }

  public void postTaskAndWait(Runnable task) {
    postTaskAndWait(task, 0);
  }

  /**
   * Waits for the task to run, at most the given milliseconds (0: no limit).
   */
  public void postTaskAndWait(final Runnable task, int timeout) {
    final CountDownLatch done = new CountDownLatch(1);
    postTask(new Runnable() {
      public void run() {
        try {
          task.run();
        } finally {
          done.countDown();
        }
      }
    });
    try {
      if (timeout > 0) {
        done.await(timeout, TimeUnit.MILLISECONDS);
      } else {
        done.await();
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public List<Runnable> getTasks() {
    return new ArrayList<Runnable>(_tasks);
  }

  public void waitUntilAllCurrentTasksFinish() {
    postTaskAndWait(new Runnable() {
      public void run() {
      }
    });
  }
}
