// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public interface IParseIssue {
  String getUIMessage();

  default String getConsoleMessage() { return getUIMessage(); }
  default Object getMessageKey() { return null; }
  default int getLine() { return 0; }
  default int getColumn() { return 0; }
  default Integer getTokenStart() { return 0; }
  default Integer getTokenEnd() { return 0; }
  default IParsedElement getSource() { return null; }
}
