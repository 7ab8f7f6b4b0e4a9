/*
 * Holds the icons for entity names and their folders, each loaded once from a classpath image
 * through the inherited loadIcon.
 */
package com.elnovio.studio.entitynames;

import com.elnovio.studio.icons.StudioIcons;

import javax.swing.ImageIcon;

public class EntityNameIcons extends StudioIcons {

  public static final ImageIcon ENTITY_NAME = loadIcon("/com/elnovio/studio/images/entityname/EntityName.png");
  public static final ImageIcon ENTITY_NAME_FOLDER = loadIcon("/com/elnovio/studio/images/entityname/Entity_Name_Folder.png");
}
