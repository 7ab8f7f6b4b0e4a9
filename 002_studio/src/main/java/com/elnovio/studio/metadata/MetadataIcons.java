/*
 * Holds the image icons of the metadata editors as static constants. Each is loaded once through
 * the inherited loadIcon when the class is initialised, from a resource path on the classpath.
 * Nothing here is computed, so adding an icon means adding a constant with its resource path.
 */
package com.elnovio.studio.metadata;

import com.elnovio.studio.icons.StudioIcons;

import javax.swing.ImageIcon;

public class MetadataIcons extends StudioIcons {

  /**
   * Folder images, all from the metadata image directory.
   */
  public static final ImageIcon ENTITY_FOLDER = loadIcon("/com/elnovio/studio/images/metadata/Entity_Folder.png");
  public static final ImageIcon EXTENSIONS_FOLDER = loadIcon("/com/elnovio/studio/images/metadata/Extensions_Folder.png");
  public static final ImageIcon TYPELIST_FOLDER = loadIcon("/com/elnovio/studio/images/metadata/Typelist_Folder.png");

  /**
   * Taken from the pcf image directory, not the metadata one; ITERATOR_SORT below is too.
   */
  public static final ImageIcon ADD2 = loadIcon("/com/elnovio/studio/images/pcf/add2.png");
  public static final ImageIcon ADD_CATEGORY = loadIcon("/com/elnovio/studio/images/metadata/add_category.png");
  public static final ImageIcon ADD_FILTER = loadIcon("/com/elnovio/studio/images/metadata/add_filter.png");
  public static final ImageIcon DELETE_FROM_PARENT = loadIcon("/com/elnovio/studio/images/metadata/delete_from_parent.png");
  /**
   * These two arrow images are GIF files; every other icon here is a PNG.
   */
  public static final ImageIcon DROP_DOWN_ARROW = loadIcon("/com/elnovio/studio/images/metadata/drop_down_arrow.gif");
  public static final ImageIcon DROP_UP_ARROW = loadIcon("/com/elnovio/studio/images/metadata/drop_up_arrow.gif");
  public static final ImageIcon ENTITY = loadIcon("/com/elnovio/studio/images/metadata/Entity.png");

  public static final ImageIcon FILTER = loadIcon("/com/elnovio/studio/images/metadata/filter.png");
  public static final ImageIcon OVERRIDE = loadIcon("/com/elnovio/studio/images/metadata/override.png");
  public static final ImageIcon PERMANENTSORTING = loadIcon("/com/elnovio/studio/images/metadata/PermanentSorting.png");
  public static final ImageIcon TYPELIST = loadIcon("/com/elnovio/studio/images/metadata/Typelist.png");
  public static final ImageIcon TYPELIST_TIX = loadIcon("/com/elnovio/studio/images/metadata/Typelist_TIX.png");
  public static final ImageIcon TYPELIST_TTI = loadIcon("/com/elnovio/studio/images/metadata/Typelist_TTI.png");
  public static final ImageIcon TYPELIST_TTX = loadIcon("/com/elnovio/studio/images/metadata/Typelist_TTX.png");
  public static final ImageIcon ITERATOR_SORT = loadIcon("/com/elnovio/studio/images/pcf/iterator_sort.png");
  public static final ImageIcon VERIFY = loadIcon("/com/elnovio/studio/images/metadata/verify.png");



}
