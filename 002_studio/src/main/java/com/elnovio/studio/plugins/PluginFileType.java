package com.elnovio.studio.plugins;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The one shared file type for plugin registry files. The constructor is private, so INSTANCE is the only instance.
 */
public class PluginFileType extends LanguageFileType {
  public static final PluginFileType INSTANCE = new PluginFileType();

  private PluginFileType() {
    super(XMLLanguage.INSTANCE, true);
  }

  @NotNull
  @Override
  public String getName() {
    return "Plugin";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "plugin registry files";
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return "gwp";
  }

  @Override
  public Icon getIcon() {
    return PluginIcons.PLUGIN;
  }

  @Override
  public boolean isJVMDebuggingSupported() {
    return false;
  }
}
