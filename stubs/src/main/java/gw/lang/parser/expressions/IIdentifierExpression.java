// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser.expressions;

public interface IIdentifierExpression extends gw.lang.parser.IExpression {
  class FeatureInfoWrapper {
    public gw.lang.reflect.IFeatureInfo owningFeatureInfo;

    public static FeatureInfoWrapper findQualifyingOwningFeatureInfo(gw.lang.parser.IParsedElement element, gw.lang.parser.ISymbol symbol) { return new FeatureInfoWrapper(); }
  }
  default gw.lang.parser.ISymbol getSymbol() { return null; }
}
