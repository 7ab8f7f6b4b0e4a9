// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.exceptions;

public class ParseException extends Exception {
  public ParseException() {}
  public ParseException(String message) { super(message); }
  public ParseException(String message, Throwable cause) { super(message, cause); }
  public ParseException(Throwable cause) { super(cause); }
}
