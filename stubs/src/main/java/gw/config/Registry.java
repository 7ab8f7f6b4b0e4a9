// Stand-in for the language runtime's config support (not the real runtime).
package gw.config;

public class Registry {
  public static void setLocation(java.net.URL url) {}
  public static class PsiDocumentManager {
  }
}
