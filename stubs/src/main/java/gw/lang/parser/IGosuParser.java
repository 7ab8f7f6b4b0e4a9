// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.expressions.IProgram;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.ISourceFileHandle;
import gw.lang.reflect.java.IJavaType;

import java.util.List;

public interface IGosuParser {
  IType BOOLEAN_TYPE = IJavaType.BOOLEAN;
  IType STRING_TYPE = IJavaType.STRING;
  IType NUMBER_TYPE = TypeSystem.get(Number.class);

  enum ParseType { EXPRESSION, PROGRAM, EXPRESSION_OR_PROGRAM }

  void setScript(SourceCodeReader reader);
  void setScript(CharSequence source);
  IExpression parseExp(IScriptPartId partId) throws ParseResultsException;
  IProgram parseProgram(IScriptPartId partId) throws ParseResultsException;
  IExpression parseExpOrProgram(IScriptPartId partId) throws ParseResultsException;
  List<IParseTree> getLocations();

  default IGosuClass parseClass(String typeName, ISourceFileHandle source, boolean throwOnWarnings, boolean editor) throws ParseResultsException { return null; }
  default ISymbolTable getSymbolTable() { return null; }
  default void setSymbolTable(ISymbolTable symbolTable) {}
  default void setValidator(IGosuValidator validator) {}
  /**
   * This setter and the three after it do nothing in this stub, while the runtime's parser changes
   * how it parses by them.
   */
  default void setEditorParser(boolean editorParser) {}
  default void setDontOptimizeStatementLists(boolean dontOptimize) {}
  default void setThrowParseExceptionForWarnings(boolean throwForWarnings) {}
  default void setWarnOnCaseIssue(boolean warn) {}
}
