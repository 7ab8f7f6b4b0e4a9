/*
 * Image paths for the LOB tree. Each of the four constants points to the same folder_closed.png
 * resource.
 */
package com.elnovio.studio.cc.lob;

public abstract class LOBEditorConstants {
  public static final String TREE_NODE_OPEN_ICON = "com/elnovio/studio/resources/images/folder_closed.png";
  public static final String TREE_NODE_CLOSED_ICON = "com/elnovio/studio/resources/images/folder_closed.png";
  public static final String TREE_NODE_LEAF_ICON = "com/elnovio/studio/resources/images/folder_closed.png";
  public static final String RESOURCE_TREE_ICON = "com/elnovio/studio/resources/images/folder_closed.png";
}
