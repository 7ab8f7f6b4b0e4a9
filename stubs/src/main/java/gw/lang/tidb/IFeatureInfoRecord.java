// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

public interface IFeatureInfoRecord {
  default int getColumnNumber() { return 0; }
  default DefUse getDefUse() { return null; }
  default gw.lang.tidb.IFeatureInfoId getEnclosingFeatureInfoID() { return null; }
  default gw.lang.tidb.IFeatureInfoId getFeatureInfoID() { return null; }
  default int getLengthOfRecord() { return 0; }
  default int getLineNumber() { return 0; }
  default int getOffsetOfRecord() { return 0; }
  default IFeatureInfoId getOwningFeatureInfoID() { return null; }
  default gw.lang.tidb.IFeatureInfoId getQualifyingEnclosingFeatureInfoID() { return null; }
  enum DefUse { DECL, READ, WRITE }
}
