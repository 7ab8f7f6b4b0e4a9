// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.expressions.IProgram;
import gw.lang.parser.impl.Ast;
import gw.lang.parser.impl.Parser;
import gw.lang.reflect.IScriptabilityModifier;
import gw.lang.reflect.gs.ClassType;
import gw.lang.reflect.gs.GosuTemplateTypeLoader;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.ISourceFileHandle;
import gw.lang.reflect.gs.SourceGosuClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes parsers. A parser reads expressions, programs and classes of the language into parsed
 * elements with their types and locations; the errors it finds are thrown together once the whole
 * text is read, and the elements stay available from its locations.
 */
public class GosuParserFactory {
  public static IGosuParser createParser(String source) { return createParser(source, null, null); }

  public static IGosuParser createParser(ISymbolTable symbolTable, IScriptabilityModifier modifier) { return createParser("", symbolTable, modifier); }

  public static IGosuParser createParser(String source, ISymbolTable symbolTable) { return createParser(source, symbolTable, null); }

  /**
   * The modifier is ignored in this stub, while the runtime's factory passes it on to the parser
   * it makes.
   */
  public static IGosuParser createParser(String source, ISymbolTable symbolTable, IScriptabilityModifier modifier) {
    SourceParser parser = new SourceParser();
    parser.setScript(source);
    parser.setSymbolTable(symbolTable);
    return parser;
  }

  private static class SourceParser implements IGosuParser {
    private String _source = "";
    private ISymbolTable _symbolTable;
    private IGosuValidator _validator;
    private ITypeUsesMap _typeUsesMap;
    private final List<IParseTree> _locations = new ArrayList<IParseTree>();

    public void setScript(SourceCodeReader reader) { _source = reader == null ? "" : reader.getSource(); }
    public void setScript(CharSequence source) { _source = source == null ? "" : source.toString(); }
    public ISymbolTable getSymbolTable() { return _symbolTable; }
    public void setSymbolTable(ISymbolTable symbolTable) { _symbolTable = symbolTable; }
    public void setValidator(IGosuValidator validator) { _validator = validator; }
    public void setTypeUsesMap(ITypeUsesMap typeUsesMap) { _typeUsesMap = typeUsesMap; }
    public List<IParseTree> getLocations() { return _locations; }

    public IExpression parseExp(IScriptPartId partId) throws ParseResultsException {
      Parser parser = parser(partId);
      return finish(parser, parser.parseExpression());
    }

    public IProgram parseProgram(IScriptPartId partId) throws ParseResultsException {
      Parser parser = parser(partId);
      return (IProgram) finish(parser, parser.parseProgram());
    }

    public IExpression parseExpOrProgram(IScriptPartId partId) throws ParseResultsException {
      Parser parser = parser(partId);
      return finish(parser, parser.parseExpressionOrProgram());
    }

    /**
     * The throwOnWarnings and editor flags are ignored in this stub, so a warning never makes this
     * throw.
     */
    public IGosuClass parseClass(String typeName, ISourceFileHandle source, boolean throwOnWarnings, boolean editor) throws ParseResultsException {
      _locations.clear();
      if (source.getClassType() == ClassType.Template) return GosuTemplateTypeLoader.parse(typeName, source.getSource().toString());
      SourceGosuClass gosuClass = new SourceGosuClass(typeName, source.getSource().toString(), null, source.isTestResource());
      Ast.ClassStmt stmt = (Ast.ClassStmt) gosuClass.getClassStatement();
      if (stmt != null) _locations.add(stmt.getLocation());
      // The class is given back with its errors, which its getParseResultsException() tells.
      return gosuClass;
    }

    private Parser parser(IScriptPartId partId) {
      Parser parser = new Parser(_source, _symbolTable, partId);
      if (_typeUsesMap != null) parser.addUses(_typeUsesMap.getTypeUses());
      return parser;
    }

    private <E extends Ast.Expr> E finish(Parser parser, E root) throws ParseResultsException {
      _locations.clear();
      _locations.add(root.getLocation());
      if (_validator != null) _validator.validate(root, _source);
      List<IParseIssue> errors = new ArrayList<IParseIssue>(parser.getErrors());
      for (IParseIssue issue : root.getParseExceptions()) if (!errors.contains(issue)) errors.add(issue);
      // The warnings list is always empty here, so callers see errors only.
      if (!errors.isEmpty()) throw new ParseResultsException(errors, Collections.<IParseIssue>emptyList());
      return root;
    }
  }
}
