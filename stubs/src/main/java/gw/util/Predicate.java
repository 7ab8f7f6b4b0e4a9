// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util;

public class Predicate<T> {
  public boolean evaluate(Object p0) { return false; }
}
