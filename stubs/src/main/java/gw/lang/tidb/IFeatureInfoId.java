// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

public interface IFeatureInfoId {
  enum FeatureType {
    TYPEREF, PROPERTY, METHOD, CTOR, LOCAL, FIELD;

    public byte getValue() { return (byte) ordinal(); }

    public static FeatureType get(byte value) { return values()[value]; }
  }
  default gw.lang.parser.CaseInsensitiveCharSequence getFeatureName() { return null; }
  default FeatureType getFeatureType() { return null; }
}
