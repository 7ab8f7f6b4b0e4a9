// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.util;

public class ExceptionHandling {
  /** Rethrows what must never be swallowed: errors and interruption. */
  public static void rethrowUnignorableExceptions(Throwable t) {
    if (t instanceof Error) throw (Error) t;
    if (t instanceof InterruptedException) Thread.currentThread().interrupt();
  }

  public static RuntimeException wrapAsRuntimeException(Throwable t) {
    return t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
  }
}
