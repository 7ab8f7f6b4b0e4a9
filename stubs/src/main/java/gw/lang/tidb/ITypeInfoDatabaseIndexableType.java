// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

public interface ITypeInfoDatabaseIndexableType {
  default java.util.Set<? extends gw.lang.tidb.IFeatureInfoRecord> getFeatureInfoRecords(gw.lang.tidb.FeatureInfoRecordsForTypesPredicate predicate) {return java.util.Collections.emptySet();}
}
