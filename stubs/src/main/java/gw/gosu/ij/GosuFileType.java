// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij;

public class GosuFileType {
  public static final gw.gosu.ij.GosuFileType INSTANCE = new GosuFileType();
  public Object getDefaultExtension() { return null; }
}
