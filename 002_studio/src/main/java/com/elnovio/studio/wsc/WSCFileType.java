/*
 * Declares the WSC file type, which the IDE treats as XML and shows with the web-service folder
 * icon. Its single shared INSTANCE is the object other code compares file types against, so a file
 * counts as WSC only through this type.
 */
package com.elnovio.studio.wsc;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class WSCFileType extends LanguageFileType {

  public static final String EXT = "wsc";
  /**
   * Singleton that WSCUtil.isWSCFile compares by identity, so no other instance should be created.
   */
  public static final FileType INSTANCE = new WSCFileType();

  protected WSCFileType() {
    super(XMLLanguage.INSTANCE, true);
  }

  @NotNull
  public String getName() {
    return "WSC";
  }

  @NotNull
  public String getDescription() {
    return "WS-I web service collection file";
  }

  @NotNull
  public String getDefaultExtension() {
    return EXT;
  }

  @Override
  public Icon getIcon() {
    return WSCIcons.WEBSERVICE_FOLDER;
  }
}
