// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.exceptions;

import gw.lang.parser.IParseIssue;

/** A problem found while parsing, at a position of the source. */
public class ParseIssue extends Exception implements IParseIssue {
  private final Object _messageKey;
  private final int _line;
  private final int _column;
  private final int _tokenStart;
  private final int _tokenEnd;

  public ParseIssue(Object messageKey, String message, int line, int column, int tokenStart, int tokenEnd) {
    super(message);
    _messageKey = messageKey;
    _line = line;
    _column = column;
    _tokenStart = tokenStart;
    _tokenEnd = tokenEnd;
  }

  public String getUIMessage() { return getMessage(); }
  public Object getMessageKey() { return _messageKey; }
  public int getLine() { return _line; }
  public int getLineNumber() { return _line; }
  public int getColumn() { return _column; }
  public int getTokenColumn() { return _column; }
  public Integer getTokenStart() { return _tokenStart; }
  public Integer getTokenEnd() { return _tokenEnd; }
}
