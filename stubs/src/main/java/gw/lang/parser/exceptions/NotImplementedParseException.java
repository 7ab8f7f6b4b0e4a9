// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.exceptions;

public class NotImplementedParseException extends Exception {
  public NotImplementedParseException() {}
  public NotImplementedParseException(String message) { super(message); }
  public NotImplementedParseException(String message, Throwable cause) { super(message, cause); }
  public NotImplementedParseException(Throwable cause) { super(cause); }
}
