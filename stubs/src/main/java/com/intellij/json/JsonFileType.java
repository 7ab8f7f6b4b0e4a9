// Stand-in for the IDE platform's JSON file type (not the real platform).
package com.intellij.json;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.fileTypes.LanguageFileType;
import javax.swing.Icon;

public class JsonFileType extends LanguageFileType {
  public static final JsonFileType INSTANCE = new JsonFileType();
  private JsonFileType() { super(JsonLanguage.INSTANCE); }
  public String getName() { return "JSON"; }
  public String getDescription() { return "JSON"; }
  public String getDefaultExtension() { return "json"; }
  public Icon getIcon() { return AllIcons.FileTypes.Text; }
}
