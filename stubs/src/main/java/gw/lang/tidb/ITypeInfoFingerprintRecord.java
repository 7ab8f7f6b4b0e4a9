// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

public interface ITypeInfoFingerprintRecord {
  default IFeatureInfoId getTypeInfoID() { return null; }
}
