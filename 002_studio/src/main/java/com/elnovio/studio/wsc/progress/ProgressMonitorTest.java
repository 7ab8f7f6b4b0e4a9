/*
 * JUnit checks for the progress monitors: the shared API contract on plain and sub-monitors, how
 * sub-monitors scale work into a master, and which listener events fire when calls repeat or
 * arrive after a final state.
 */
package com.elnovio.studio.wsc.progress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

public class ProgressMonitorTest extends TestCase {

  /**
   * Runs the shared contract once ending in done and once ending in cancel, on plain monitors and
   * on sub-monitors over a begun master.
   */
  public void testProgress() {
    testAPI(new ProgressMonitorImpl(), true);
    testAPI(new ProgressMonitorImpl(), false);

    ProgressMonitorImpl m1 = new ProgressMonitorImpl();
    m1.begin(100);
    testAPI(new SubProgressMonitor(m1, 100), true);
    ProgressMonitorImpl m2 = new ProgressMonitorImpl();
    m2.begin(100);
    testAPI(new SubProgressMonitor(m1, 100), false);
  }

  /**
   * Checks what any monitor must keep: total is NaN until begin, progress adds up from zero, and
   * done sets progress to the total.
   */
  private void testAPI(ProgressMonitor monitor, boolean doneTest) {

    // Compares as boxed Floats, where equals treats NaN as equal to itself.
    assertEquals(Float.NaN, monitor.getTotal());
    monitor.begin(100);
    assertEquals(100d, monitor.getTotal(), 0.1);

    assertEquals(false, monitor.isCanceled());
    assertEquals(false, monitor.isDone());

    assertEquals(0d, monitor.getProgress(), 0.1);
    monitor.worked(10);

    assertEquals(10d, monitor.getProgress(), 0.1);
    monitor.worked(10);
    assertEquals(20d, monitor.getProgress(), 0.1);

    if (doneTest) {
      monitor.done();

      assertEquals(false, monitor.isCanceled());
      assertEquals(true, monitor.isDone());

      // done sets progress to the total, 100, not the 20 reported through worked.
      assertEquals(100d, monitor.getProgress(), 0.1);
    } else {

      // The cancel branch checks a fresh plain monitor instead of the one passed in, so canceling
      // never reaches a master.
      monitor = new ProgressMonitorImpl();
      monitor.begin(100);
      monitor.cancel();
      assertEquals(true, monitor.isCanceled());
      assertEquals(false, monitor.isDone());
    }
  }

  public void testSubMonitor() {
    ProgressMonitorImpl master = new ProgressMonitorImpl();
    master.begin(100);

    // Gain 10 over a local total of 100 gives scale 0.1, so worked(50) adds 5 to the master; done
    // adds the remaining 10 - 50 * 0.1 = 5, reaching 10.
    SubProgressMonitor sub = new SubProgressMonitor(master, 10);
    sub.begin(100);
    assertEquals(0d, master.getProgress(), 0.1);
    sub.worked(50);
    assertEquals(5d, master.getProgress(), 0.1);
    sub.done();
    assertEquals(10d, master.getProgress(), 0.1);


    SubProgressMonitor sub1 = new SubProgressMonitor(master, 10);
    sub1.begin(0);//zero-work sub-progress with gain=10 reports its whole gain on done()
    // Total 0 makes scale 0, so worked(100) adds nothing; done adds 10 - min(100, 0) * 0 = 10,
    // taking the master from 10 to 20.
    sub1.worked(100);
    assertEquals(10d, master.getProgress(), 0.1);
    sub1.done();
    assertEquals(20d, master.getProgress(), 0.1);

    // Gain 0 gives scale 0 / 1111 = 0 and a remainder of 0, so neither worked nor done moves the
    // master off 20.
    SubProgressMonitor sub2 = new SubProgressMonitor(master, 0);
    sub2.begin(1111);
    sub2.worked(50);
    assertEquals(20d, master.getProgress(), 0.1);
    sub2.done();
    assertEquals(20d, master.getProgress(), 0.1);


    //test sub-monitor as delegate of master
    SubProgressMonitor sub3 = new SubProgressMonitor(master, 10);
    sub3.begin(1111);
    // cancel is forwarded to the master, and the sub reads its canceled flag back from the master,
    // so both report true.
    sub3.cancel();

    assertEquals(true, sub3.isCanceled());
    assertEquals(true, master.isCanceled());
  }

  /**
   * Repeated begin calls, and any call after a final state, must add no events; whichever of done
   * or cancel comes first wins.
   */
  public void testSubListeners() {
    LogListener listener = new LogListener();

    ProgressMonitorImpl monitor = new ProgressMonitorImpl();
    monitor.addListener(listener);

    monitor.begin(100);
    // Ignored, because the total is already set.
    monitor.begin(100);

    monitor.worked(1);
    monitor.worked(1);
    monitor.done();
    monitor.done();
    // Ignored after done, so no onCancel is logged.
    monitor.cancel();

    assertEquals(Arrays.asList("onBegin", "progressUpdated", "progressUpdated", "onDone"), listener.log);

    LogListener listener1 = new LogListener();
    ProgressMonitorImpl monitor1 = new ProgressMonitorImpl();
    monitor1.addListener(listener1);

    monitor1.begin(100);
    monitor1.begin(100);

    monitor1.worked(1);
    monitor1.worked(1);
    monitor1.cancel();
    monitor1.cancel();
    // Ignored after cancel, so onCancel stays the last event.
    monitor1.done();
    assertEquals(Arrays.asList("onBegin", "progressUpdated", "progressUpdated", "onCancel"), listener1.log);

  }

  /**
   * Records each callback name in call order so the whole event sequence can be compared at once.
   */
  private static class LogListener implements ProgressListener {

    final List<String> log = new ArrayList<String>();

    public void onBegin(ProgressMonitor progressMonitor) {
      log.add("onBegin");
    }

    public void onDone(ProgressMonitor progressMonitor) {
      log.add("onDone");
    }

    public void onCancel(ProgressMonitor progressMonitor) {
      log.add("onCancel");
    }

    public void progressUpdated(ProgressMonitor progressMonitor) {
      log.add("progressUpdated");
    }
  }
}
