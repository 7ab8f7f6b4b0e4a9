// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

import gw.lang.parser.IExpression;
import gw.lang.parser.IStatement;

public interface IProgram extends IExpression {
  default IStatement getMainStatement() { return null; }
}
