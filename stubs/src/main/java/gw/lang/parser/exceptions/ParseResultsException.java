// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.exceptions;

public class ParseResultsException extends Exception {
  public ParseResultsException() {}
  public ParseResultsException(String message) { super(message); }
  public ParseResultsException(String message, Throwable cause) { super(message, cause); }
  public ParseResultsException(Throwable cause) { super(cause); }
}
