// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util;

public interface Predicate<T> {
  boolean evaluate(T item);
}
