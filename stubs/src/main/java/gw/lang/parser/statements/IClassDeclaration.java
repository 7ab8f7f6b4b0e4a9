// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.statements;

public interface IClassDeclaration extends gw.lang.parser.IParsedElement {
  default String getClassName() { return null; }
}
