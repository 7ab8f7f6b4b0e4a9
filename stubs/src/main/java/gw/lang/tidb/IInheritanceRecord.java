// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

public interface IInheritanceRecord {
  default gw.lang.tidb.IFeatureInfoId getSubtypeTypeInfoID() { return null; }
  default gw.lang.tidb.IFeatureInfoId getSupertypeTypeInfoID() { return null; }
}
