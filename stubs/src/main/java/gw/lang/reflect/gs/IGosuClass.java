// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface IGosuClass extends gw.lang.reflect.IType {
  IGosuClassTypeInfo getTypeInfo();

  /**
   * These defaults give null, false or empty here; the runtime's Gosu classes answer from their
   * parse.
   */
  default java.util.List<? extends gw.lang.reflect.IAnnotationInfo> findAnnotationsByType(gw.lang.reflect.IType type) {return java.util.Collections.emptyList();}
  default java.util.List<? extends gw.lang.reflect.gs.IGosuAnnotation> getAnnotations() { return java.util.Collections.emptyList(); }
  default gw.lang.parser.statements.IClassStatement getClassStatement() { return null; }
  default gw.lang.parser.IGosuParser getEditorParser() { return null; }
  default gw.lang.parser.exceptions.ParseResultsException getParseResultsException() { return null; }
  default gw.lang.parser.IParsedElement getParsedElement() { return null; }
  default String getSource() { return null; }
  default boolean isTestClass() { return false; }
}
