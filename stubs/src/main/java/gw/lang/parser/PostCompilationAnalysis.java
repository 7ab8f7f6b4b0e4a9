// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public class PostCompilationAnalysis {
  public static void setAnalysisThread() {}
  public static void unsetAnalysisThread() {}
}
