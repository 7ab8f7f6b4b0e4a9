// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.statements;

public interface IClassStatement {
  default gw.lang.parser.statements.IClassDeclaration getClassDeclaration() { return null; }
  default gw.lang.reflect.gs.IGosuClass getGosuClass() { return null; }
  default gw.lang.parser.IParseTree getLocation() { return null; }
}
