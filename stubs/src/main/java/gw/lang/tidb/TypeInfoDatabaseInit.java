// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

public class TypeInfoDatabaseInit {
  public static boolean getExecutor() { return false; }
  public static gw.lang.tidb.FeatureInfoRecordFinder getFeatureInfoRecordFinder() { return null; }
  public static gw.lang.tidb.FeatureInfoRecordFinder getFeatureInfoRecordFinderForAllLocalFeatures(String p0) { return null; }
  public static Object getFeatureInfoRecordFinderForLocalAndPersistedSources(String p0) { return null; }
  public static Object getInheritenceInfoRecordFinder() { return null; }
  public static Object getSourceDiffHandler() { return null; }
  public static void initializeForProduction(String p0, gw.util.IStagedProgressCallback p1) {}
  public static boolean isInitialized() { return false; }
  public static void setDiffErrantTypesOnFinderUse(boolean p0) {}
  public static void shutdown() {}
}
