// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

public class FeatureInfoRecordFinder {
  public java.util.Set<gw.lang.tidb.IFeatureInfoRecord> findByName(String p0) { return java.util.Collections.emptySet(); }
  public gw.lang.tidb.IFeatureInfoRecord findDeclaration(gw.lang.reflect.IFeatureInfo p0) { return null; }
  public java.util.Set<gw.lang.tidb.IFeatureInfoRecord> findMethodsThatOverrideThis(Object p0) { return java.util.Collections.emptySet(); }
  public java.util.Set<gw.lang.tidb.IFeatureInfoRecord> findUsages(Object p0) { return java.util.Collections.emptySet(); }
  public java.util.Set<gw.lang.tidb.IFeatureInfoRecord> findEnclosedRecords(gw.lang.reflect.IAttributedFeatureInfo p0) { return java.util.Collections.emptySet(); }
  public java.util.Set<gw.lang.tidb.IFeatureInfoRecord> findEnclosedRecords(gw.lang.tidb.IFeatureInfoId p0, boolean p1) { return java.util.Collections.emptySet(); }
  public java.util.Set<gw.lang.tidb.ITypeInfoFingerprintRecord> findErrantTypes() { return java.util.Collections.emptySet(); }
  public IFeatureInfoRecord findDeclaration(String typeName, String featureName) { return null; }
  public IFeatureInfoRecord findDeclaration(IFeatureInfoRecord record) { return null; }
  public java.util.Set<IFeatureInfoRecord> findUsages(gw.lang.parser.IParsedElement element) { return java.util.Collections.emptySet(); }
  public java.util.Set<IFeatureInfoRecord> findEnclosedRecords(IFeatureInfoId id, IFeatureInfoId owningId) { return java.util.Collections.emptySet(); }
}
