// Stand-in for the IDE's YAML plug-in file type (not the real plug-in).
package org.jetbrains.yaml;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;
import javax.swing.Icon;

public class YAMLFileType extends LanguageFileType {
  public static final YAMLFileType YML = new YAMLFileType();
  private YAMLFileType() { super(YAMLLanguage.INSTANCE); }
  public String getName() { return "YAML"; }
  public String getDescription() { return "YAML"; }
  public String getDefaultExtension() { return "yml"; }
  public Icon getIcon() { return AllIcons.FileTypes.Text; }
}
