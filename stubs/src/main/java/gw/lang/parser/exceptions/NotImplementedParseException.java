// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.exceptions;

public class NotImplementedParseException extends ParseException {
  public NotImplementedParseException(String message) { super(message); }
  public gw.lang.reflect.IFunctionType getFuncType() { return null; }
}
