// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij;

import com.intellij.openapi.fileTypes.FileType;

import javax.swing.Icon;

public class GosuFileType implements FileType {
  public static final GosuFileType INSTANCE = new GosuFileType();

  public String getName() { return "Gosu"; }
  public String getDescription() { return "Gosu source"; }
  public String getDefaultExtension() { return "gs"; }
  public Icon getIcon() { return null; }
  public boolean isBinary() { return false; }
}
