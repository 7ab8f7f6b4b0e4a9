// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.statements;

public interface IClassDeclaration {
  default String getClassName() { return null; }
  default gw.lang.parser.IParseTree getLocation() { return null; }
}
