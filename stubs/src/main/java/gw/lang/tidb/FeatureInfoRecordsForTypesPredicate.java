// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

public class FeatureInfoRecordsForTypesPredicate {
  public static final gw.lang.tidb.FeatureInfoRecordsForTypesPredicate INSTANCE = new FeatureInfoRecordsForTypesPredicate();
}
