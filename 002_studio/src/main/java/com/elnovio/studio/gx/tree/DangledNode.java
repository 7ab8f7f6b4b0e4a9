/*
 * Tree node for a mapped path that matches no known property. It shows the stored path in red,
 * followed by a small "(N/A)" marker and the recorded type. The node has no parent and is never
 * mappable, so it stands alone in the tree.
 */
package com.elnovio.studio.gx.tree;

import com.elnovio.studio.gx.GXBundle;
import com.elnovio.studio.gx.model.GXModel;

import javax.swing.tree.TreeNode;

import org.jetbrains.annotations.NotNull;

public class DangledNode extends GXTreeNode
{
  private final String _path;
  private final String _type;

  public DangledNode( GXModel model, String path, String type )
  {
    super( model );
    _path = path;
    _type = type;
  }

  @Override
  public String getTooltip()
  {
    return GXBundle.message( "GXModel.Field.Unrecognized", _path );
  }

  protected String getType()
  {
    return Object.class.getName();
  }

  @Override
  public TreeNode getParent()
  {
    // Returning no parent keeps this node detached from any property chain.
    return null;
  }

  public String getFullDotPath( boolean html, boolean includeType, boolean firstIsVar )
  {
    // The stored path is returned unchanged whatever flags are given, so it never gains HTML or
    // dots.
    return _path;
  }

  public String getHTML( boolean mappedList, boolean selected )
  {
    String fg = getForegroundColor( selected );
    return "<html>" +
           "<font color=" + fg + ">" + (mappedList ? "&nbsp;&nbsp;&nbsp;&nbsp;" : "" ) + _path + "</font>" +
           "<font color='#990000' size='1'>" +
           " (N/A)" +
           "</font>" +
           "<font color='#CCCCCC'><i>" +
           " - " +
           _type +
           "</i></font>"+
           "</html>";
  }

  /**
   * The value already carries its quotes so it can be placed straight after color= in a font tag;
   * selected rows get the lighter red so they stay readable on the selection background.
   */
  @NotNull
  public static String getForegroundColor( boolean selected )
  {
    return selected ? "'#FFAAAA'" : "'#FF0000'";
  }

  @Override
  public boolean isMappable()
  {
    return false;
  }
}
