// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.statements;

public interface IClassStatement extends gw.lang.parser.IStatement {
  default gw.lang.parser.statements.IClassDeclaration getClassDeclaration() { return null; }
  default gw.lang.reflect.gs.IGosuClass getGosuClass() { return null; }
}
