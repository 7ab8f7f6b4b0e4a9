// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.template;

public class TemplateParseException extends Exception {
  public TemplateParseException() {}
  public TemplateParseException(String message) { super(message); }
  public TemplateParseException(String message, Throwable cause) { super(message, cause); }
  public TemplateParseException(Throwable cause) { super(cause); }
  public int getColumn() { return 0; }
  public int getLineNumber() { return 0; }
  public int getOffset() { return 0; }
}
