// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IType;

/** Makes records and ids of the type-info database. */
public interface IFeatureInfoRecordFactory {
  /** A record of a feature within the given owner: a key for looking its uses or declaration up. */
  default IFeatureInfoRecord create(IFeatureInfoId id, IFeatureInfoId enclosingId, Object owner, Object qualifier, IFeatureInfoRecord.DefUse defUse, Object file) {
    return new TypeInfoIndex.Record(id, enclosingId, owner instanceof IFeatureInfoId ? (IFeatureInfoId) owner : enclosingId, qualifier instanceof IFeatureInfoId ? (IFeatureInfoId) qualifier : enclosingId, 0, 0, null, defUse, -1);
  }

  default IFeatureInfoRecord create(IFeatureInfoId id, IFeatureInfo container, Object owner, Object qualifier, int offset, int length, int line, int column, IFeatureInfoRecord.DefUse defUse, Object file) {
    IFeatureInfoId containerId = TypeInfoIndex.generateID(container);
    return new TypeInfoIndex.Record(id, containerId, containerId, containerId, offset, length, null, defUse, -1);
  }

  default IFeatureInfoRecord create(IFeatureInfo feature, IFeatureInfo container, Object owner, Object qualifier, int offset, int length, int line, int column, IFeatureInfoRecord.DefUse defUse, Object file) {
    return create(TypeInfoIndex.generateID(feature), container, owner, qualifier, offset, length, line, column, defUse, file);
  }

  default IFeatureInfoId createID(IFeatureInfoId.FeatureType type, String name) { return new TypeInfoIndex.FeatureId(type, name); }

  default IFeatureInfoId generateID(IFeatureInfo feature) { return TypeInfoIndex.generateID(feature); }

  default IFeatureInfoId generateID(IType type) { return type == null ? null : TypeInfoIndex.typeId(type.getName()); }
}
