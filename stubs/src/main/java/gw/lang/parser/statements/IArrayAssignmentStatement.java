// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.statements;

public interface IArrayAssignmentStatement extends gw.lang.parser.IStatement {
  default gw.lang.parser.expressions.IArrayAccessExpression getArrayAccessExpression() { return null; }
  default gw.lang.parser.IExpression getExpression() { return null; }
}
