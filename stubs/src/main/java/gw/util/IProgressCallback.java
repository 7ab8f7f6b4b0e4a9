// Stand-in for the language runtime's utilities (not the real runtime).
package gw.util;

public interface IProgressCallback {
  void setLength(int length);
  boolean updateProgress(int progress, String message, String... args);
  boolean updateProgress(String message, String... args);
  boolean isAbort();
  void operationComplete();
}
