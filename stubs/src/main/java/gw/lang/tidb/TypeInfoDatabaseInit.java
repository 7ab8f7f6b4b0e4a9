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
  private static final FeatureInfoRecordFinder FINDER = new FeatureInfoRecordFinder();
  private static final InheritanceInfoRecordFinder INHERITANCE_FINDER = new InheritanceInfoRecordFinder();
  private static final ISourceDiffHandler DIFF_HANDLER = new ISourceDiffHandler() {};

  /** Finders over the classes of the language the class loader knows (or one of them). */
  public static FeatureInfoRecordFinder getFeatureInfoRecordFinder() { return FINDER; }
  public static FeatureInfoRecordFinder getFeatureInfoRecordFinderForAllLocalFeatures(String typeName) { return new FeatureInfoRecordFinder(typeName); }
  public static FeatureInfoRecordFinder getFeatureInfoRecordFinderForLocalAndPersistedSources(String typeName) { return FINDER; }
  public static InheritanceInfoRecordFinder getInheritenceInfoRecordFinder() { return INHERITANCE_FINDER; }
  public static ISourceDiffHandler getSourceDiffHandler() { return DIFF_HANDLER; }
  public static void initializeForProduction(String databaseDirLocation, gw.util.IStagedProgressCallback progress) {}
  public static boolean isInitialized() { return false; }
  public static void setDiffErrantTypesOnFinderUse(boolean diffErrantTypes) {}
  public static void shutdown() { EXECUTOR.shutdown(); }
}
