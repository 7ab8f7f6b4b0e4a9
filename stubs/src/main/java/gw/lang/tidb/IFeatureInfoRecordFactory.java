// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IType;

/** Makes records and ids of the type-info database; without a database it makes none. */
public interface IFeatureInfoRecordFactory {
  default IFeatureInfoRecord create(IFeatureInfoId id, IFeatureInfoId enclosingId, Object owner, Object qualifier, IFeatureInfoRecord.DefUse defUse, Object file) { return null; }
  default IFeatureInfoRecord create(IFeatureInfoId id, IFeatureInfo container, Object owner, Object qualifier, int offset, int length, int line, int column, IFeatureInfoRecord.DefUse defUse, Object file) { return null; }
  default IFeatureInfoRecord create(IFeatureInfo feature, IFeatureInfo container, Object owner, Object qualifier, int offset, int length, int line, int column, IFeatureInfoRecord.DefUse defUse, Object file) { return null; }
  default IFeatureInfoId createID(IFeatureInfoId.FeatureType type, String name) { return null; }
  default IFeatureInfoId generateID(IFeatureInfo feature) { return null; }
  default IFeatureInfoId generateID(IType type) { return null; }
}
