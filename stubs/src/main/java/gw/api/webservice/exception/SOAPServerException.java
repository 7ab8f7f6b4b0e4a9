// Stand-in for the language runtime's api support (not the real runtime).
package gw.api.webservice.exception;

public class SOAPServerException extends Exception {
  public SOAPServerException() {}
  public SOAPServerException(String message) { super(message); }
  public SOAPServerException(String message, Throwable cause) { super(message, cause); }
  public SOAPServerException(Throwable cause) { super(cause); }
}
