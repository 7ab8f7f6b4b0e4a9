// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util.concurrent;

/** A value made by {@link #init()} on first use and kept until {@link #clear()}. */
public abstract class LazyVar<T> {
  private volatile boolean _initialized;
  private T _value;

  protected abstract T init();

  public T get() {
    if (!_initialized) {
      synchronized (this) {
        if (!_initialized) {
          _value = init();
          _initialized = true;
        }
      }
    }
    return _value;
  }

  public synchronized T clear() {
    T old = _value;
    _value = null;
    _initialized = false;
    return old;
  }

}
