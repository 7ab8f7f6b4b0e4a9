// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface IIdentifierExpression extends gw.lang.parser.IExpression {
  class FeatureInfoWrapper {
    public static gw.lang.parser.expressions.IIdentifierExpression.FeatureInfoWrapper findQualifyingOwningFeatureInfo(Object p0, Object p1) { return null; }
  public static final boolean owningFeatureInfo = false;
}
  default Object getSymbol() { return null; }
}
