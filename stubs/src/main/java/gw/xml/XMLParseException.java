// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

public class XMLParseException extends RuntimeException {
  public XMLParseException(String message) { super(message); }
  public XMLParseException(String message, Throwable cause) { super(message, cause); }
  public XMLParseException(Throwable cause) { super(cause); }
}
