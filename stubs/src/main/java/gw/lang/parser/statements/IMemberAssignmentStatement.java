// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.statements;

public interface IMemberAssignmentStatement extends gw.lang.parser.IStatement {
  default gw.lang.parser.IExpression getExpression() { return null; }
  default Object getMemberAccess() { return null; }
  default String getMemberName() { return null; }
}
