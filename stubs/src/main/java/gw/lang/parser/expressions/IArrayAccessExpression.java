// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

import gw.lang.parser.IExpression;

public interface IArrayAccessExpression extends IExpression {
  IExpression getRootExpression();
  IExpression getMemberExpression();
}
