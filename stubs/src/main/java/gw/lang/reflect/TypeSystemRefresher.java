// Stand-in for the language runtime's type system refresher (not the real runtime).
package gw.lang.reflect;

public class TypeSystemRefresher {
  private static final TypeSystemRefresher INSTANCE = new TypeSystemRefresher();
  private volatile boolean _started;

  public static gw.lang.reflect.TypeSystemRefresher getInstance() { return INSTANCE; }

  /** While started, refreshes the type system once less than a tenth of the heap is left. */
  public void maybeRefresh() {
    Runtime rt = Runtime.getRuntime();
    long free = rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
    if (_started && free < rt.maxMemory() / 10) {
      TypeSystem.refresh(true);
    }
  }

  public void start() { _started = true; }
  public void stop() { _started = false; }
}
