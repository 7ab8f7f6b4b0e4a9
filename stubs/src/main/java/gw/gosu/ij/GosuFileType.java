// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

/** The type of the language's source files, whose PSI the language's parser definition gives. */
public class GosuFileType extends LanguageFileType {
  public static final GosuFileType INSTANCE = new GosuFileType();

  private GosuFileType() { super(GosuProgramLanguage.INSTANCE); }

  public String getName() { return "Gosu"; }
  public String getDescription() { return "Gosu source"; }
  public String getDefaultExtension() { return "gs"; }
  public Icon getIcon() { return null; }
}
