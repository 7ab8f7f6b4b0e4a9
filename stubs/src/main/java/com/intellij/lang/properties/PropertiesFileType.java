// Stand-in for the IDE platform's properties file type (not the real platform).
package com.intellij.lang.properties;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;
import javax.swing.Icon;

public class PropertiesFileType extends LanguageFileType {
  public static final PropertiesFileType INSTANCE = new PropertiesFileType();
  public static final String DEFAULT_EXTENSION = "properties";
  private PropertiesFileType() { super(PropertiesLanguage.INSTANCE); }
  public String getName() { return "Properties"; }
  public String getDescription() { return "Properties"; }
  public String getDefaultExtension() { return DEFAULT_EXTENSION; }
  public Icon getIcon() { return AllIcons.FileTypes.Properties; }
}
