// Stand-in for the language runtime's source-control adapter (not the real runtime).
package gw.api.scm;

public class ScmAdapterException extends Exception {
  public ScmAdapterException() {}
  public ScmAdapterException(String message) { super(message); }
  public ScmAdapterException(String message, Throwable cause) { super(message, cause); }
  public ScmAdapterException(Throwable cause) { super(cause); }
}
