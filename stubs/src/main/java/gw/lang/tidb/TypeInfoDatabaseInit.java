// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

public class TypeInfoDatabaseInit {
  private static final java.util.concurrent.ThreadPoolExecutor EXECUTOR =
    new java.util.concurrent.ThreadPoolExecutor(1, 1, 0, java.util.concurrent.TimeUnit.MILLISECONDS, new java.util.concurrent.LinkedBlockingQueue<Runnable>(), r -> {
      Thread t = new Thread(r, "type-info database");
      t.setDaemon(true);
      return t;
    });

  /** Runs database tasks one after another on a daemon thread. */
  public static java.util.concurrent.ThreadPoolExecutor getExecutor() { return EXECUTOR; }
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
