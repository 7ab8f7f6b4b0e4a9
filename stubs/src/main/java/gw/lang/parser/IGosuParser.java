// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public interface IGosuParser {
  default java.util.List<gw.lang.parser.IParseTree> getLocations() { return java.util.Collections.emptyList(); }
  default Object parseExp(Object p0) { return null; }
  default void parseExpOrProgram(Object p0) {}
  default Object parseProgram(Object p0) { return null; }
  default void setDontOptimizeStatementLists(boolean p0) {}
  default void setEditorParser(boolean p0) {}
  default void setSymbolTable(gw.lang.parser.ISymbolTable p0) {}
  default void setThrowParseExceptionForWarnings(boolean p0) {}
  default void setValidator(gw.lang.parser.IGosuValidator p0) {}
  default void setWarnOnCaseIssue(boolean p0) {}
  gw.lang.reflect.IType BOOLEAN_TYPE = gw.lang.reflect.java.IJavaType.BOOLEAN;
  gw.lang.reflect.IType NUMBER_TYPE = gw.lang.reflect.TypeSystem.get(Number.class);
  enum ParseType { EXPRESSION, PROGRAM, EXPRESSION_OR_PROGRAM }
  gw.lang.reflect.IType STRING_TYPE = gw.lang.reflect.java.IJavaType.STRING;
}
