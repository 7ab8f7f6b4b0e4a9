// Stand-in for the IDE platform's semaphore (not the real platform).
package com.intellij.util.concurrency;

/** Counts downs to zero; waiters block until every down is matched by an up. */
public class Semaphore {
  private int count;
  public synchronized void down() { count++; }
  public synchronized void up() { if (count > 0) count--; notifyAll(); }
  public synchronized void waitFor() {
    while (count > 0) {
      try { wait(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return; }
    }
  }
  public synchronized boolean waitFor(long msTimeout) {
    long end = System.currentTimeMillis() + msTimeout;
    while (count > 0) {
      long left = end - System.currentTimeMillis();
      if (left <= 0) return false;
      try { wait(left); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return false; }
    }
    return true;
  }
}
