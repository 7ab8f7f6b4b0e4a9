/*
 * Declares the "en" file type as an XML-language type with a localized name and description and
 * its own icon. The single INSTANCE is what the index filter and the injector compare file types
 * against by identity.
 */
package com.elnovio.studio.entitynames.filetype;

import com.elnovio.studio.entitynames.EntityNameIcons;
import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class EntityNameFileType extends LanguageFileType {
  public static final EntityNameFileType INSTANCE = new EntityNameFileType();
  public static final String EXT = "en";

  /**
   * The private constructor leaves INSTANCE as the only object, so identity comparisons are
   * enough.
   */
  private EntityNameFileType() {
    super(XMLLanguage.INSTANCE, true);
  }

  @NotNull
  @Override
  public String getName() {
    return EntityNamesBundle.message("Tab.EntityName");
  }

  @NotNull
  @Override
  public String getDescription() {
    return EntityNamesBundle.message("Tab.EntityNameDescription");
  }

  @NotNull
  @Override
  public String getDefaultExtension() {
    return EXT;
  }

  @Override
  public Icon getIcon() {
    return EntityNameIcons.ENTITY_NAME;
  }

  public boolean isJVMDebuggingSupported() {
    return true;
  }

  /**
   * Prefixes a name with "entityname.", e.g. "Contact" becomes "entityname.Contact".
   */
  public static String typeName(String name) {
    return "entityname." + name;
  }
}
