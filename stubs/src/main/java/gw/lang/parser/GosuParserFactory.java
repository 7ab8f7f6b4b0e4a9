// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.expressions.IProgram;
import gw.lang.parser.resources.Res;
import gw.lang.reflect.IScriptabilityModifier;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;

/**
 * Makes parsers. A parser accepts any expression or program whose quotes, comments and brackets
 * are balanced, as one element spanning the text, and reports an error where they are not.
 */
public class GosuParserFactory {
  public static IGosuParser createParser(String source) { return createParser(source, null, null); }

  public static IGosuParser createParser(ISymbolTable symbolTable, IScriptabilityModifier modifier) { return createParser("", symbolTable, modifier); }

  public static IGosuParser createParser(String source, ISymbolTable symbolTable) { return createParser(source, symbolTable, null); }

  public static IGosuParser createParser(String source, ISymbolTable symbolTable, IScriptabilityModifier modifier) {
    TextParser parser = new TextParser();
    parser.setScript(source);
    parser.setSymbolTable(symbolTable);
    return parser;
  }

  private static class TextParser implements IGosuParser {
    private String _source = "";
    private ISymbolTable _symbolTable;
    private final List<IParseTree> _locations = new ArrayList<IParseTree>();

    public void setScript(SourceCodeReader reader) { _source = reader == null ? "" : reader.getSource(); }
    public void setScript(CharSequence source) { _source = source == null ? "" : source.toString(); }
    public ISymbolTable getSymbolTable() { return _symbolTable; }
    public void setSymbolTable(ISymbolTable symbolTable) { _symbolTable = symbolTable; }
    public List<IParseTree> getLocations() { return _locations; }
    public IExpression parseExp(IScriptPartId partId) throws ParseResultsException { return parse(partId); }
    public IProgram parseProgram(IScriptPartId partId) throws ParseResultsException { return parse(partId); }
    public IExpression parseExpOrProgram(IScriptPartId partId) throws ParseResultsException { return parse(partId); }
    public gw.lang.reflect.gs.IGosuClass parseClass(String typeName, gw.lang.reflect.gs.ISourceFileHandle source, boolean throwOnWarnings, boolean editor) { return new gw.lang.reflect.gs.SourceGosuClass(typeName, source.getSource().toString()); }

    private IProgram parse(IScriptPartId partId) throws ParseResultsException {
      Element element = new Element(_source, partId);
      _locations.clear();
      _locations.add(element.getLocation());
      ParseException error = checkBalance(_source);
      if (error != null) {
        element._errors.add(error);
        throw new ParseResultsException(Collections.<IParseIssue>singletonList(error), Collections.<IParseIssue>emptyList());
      }
      return element;
    }
  }

  /** The first unbalanced quote, comment or bracket of the text, or null. */
  static ParseException checkBalance(String s) {
    Deque<Integer> open = new ArrayDeque<Integer>();
    int n = s.length();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      if (c == '"' || c == '\'') {
        int j = i + 1;
        while (j < n && s.charAt(j) != c && s.charAt(j) != '\n') j += s.charAt(j) == '\\' ? 2 : 1;
        if (j >= n || s.charAt(j) != c) return error(s, i, "Unterminated string literal");
        i = j;
      } else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '/') {
        while (i < n && s.charAt(i) != '\n') i++;
      } else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
        int end = s.indexOf("*/", i + 2);
        if (end < 0) return error(s, i, "Unterminated comment");
        i = end + 1;
      } else if (c == '(' || c == '[' || c == '{') {
        open.push(i);
      } else if (c == ')' || c == ']' || c == '}') {
        if (open.isEmpty() || "([{".indexOf(s.charAt(open.peek())) != ")]}".indexOf(c)) return error(s, i, "Unexpected '" + c + "'");
        open.pop();
      }
    }
    return open.isEmpty() ? null : error(s, open.peek(), "Unclosed '" + s.charAt(open.peek()) + "'");
  }

  private static ParseException error(String s, int offset, String message) {
    int line = 1;
    int lineStart = 0;
    for (int i = 0; i < offset; i++) {
      if (s.charAt(i) == '\n') {
        line++;
        lineStart = i + 1;
      }
    }
    return new ParseException(Res.MSG_UNBALANCED, message, line, offset - lineStart + 1, offset, offset + 1);
  }

  /** The whole text as one parsed program. */
  private static class Element implements IProgram, IStatement {
    private final String _source;
    private final List<IParseIssue> _errors = new ArrayList<IParseIssue>();
    private final Location _location;

    Element(String source, IScriptPartId partId) {
      _source = source;
      _location = new Location(this, partId);
    }

    public IParseTree getLocation() { return _location; }
    public List<IParseIssue> getParseExceptions() { return _errors; }
    public void addParseException(IParseIssue issue) { _errors.add(issue); }

    @Override
    public String toString() { return _source; }
  }

  private static class Location implements IParseTree {
    private final Element _element;
    private final IScriptPartId _partId;

    Location(Element element, IScriptPartId partId) {
      _element = element;
      _partId = partId;
    }

    public int getOffset() { return 0; }
    public int getLength() { return _element._source.length(); }
    public int getLineNum() { return 1; }
    public IParsedElement getParsedElement() { return _element; }
    public IScriptPartId getScriptPartId() { return _partId; }
    public static final Object column = null;
  public static final Object end = null;
  public static final Object line = null;
  public static final Object start = null;
}
}
