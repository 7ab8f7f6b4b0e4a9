/*
 * Tree node for one subtype of its parent's type. Dots in the subtype name are shown as dashes,
 * both in the label and in paths. In a path it appears as a parenthesised segment only when
 * attached to its parent. It is never mappable, and the cycle-guarded descendant check mirrors the
 * property node's.
 */
package com.elnovio.studio.gx.tree;

import com.elnovio.studio.gx.model.GXModel;
import com.elnovio.studio.util.StudioUtilities;

import gw.gosu.ij.psi.CommonTypes;
import gw.gosu.ij.psi.GosuPsiType;

import java.util.Set;

import javax.swing.tree.TreeNode;

/**
 * GXSubtypeTreeNode - UI implementation of a subtype of an entity.
 */
public class GXSubtypeTreeNode extends GXTreeNode
{
  private final GXTreeNode _parent;
  private final String _subtype;

  public GXSubtypeTreeNode( GXModel model, GXTreeNode parent, String subtype )
  {
    super( model );
    _parent = parent;
    _subtype = subtype;
    _includeSuperProperties = false;
  }

  @Override
  protected String getType()
  {
    return _subtype;
  }

  @Override
  public TreeNode getParent()
  {
    return _parent;
  }

  public String toString()
  {
    // E.g. "entity.Foo" is shown as "entity-Foo".
    return _subtype.replace( '.', '-' );
  }

  @Override
  public String getHTML( boolean mappedList, boolean selected )
  {
    return "<html><i>" + _subtype.replace( '.', '-' ) + "</i></html>";
  }

  @Override
  public boolean isMappable()
  {
    return false;
  }

  @Override
  public String getFullDotPath( boolean html, boolean sotList, boolean attachedToParent )
  {
    String ret = "";
    String dot = sotList ? "." : "";
    // The segment is added only when attached; the recursive call passes false, so a subtype
    // parent contributes only its own ancestors' path.
    if( attachedToParent )
    {
      String subtypeWithDashes = _subtype.replace( '.', '-' );
      if( html )
      {
        subtypeWithDashes = StudioUtilities.htmlEncode( subtypeWithDashes );
      }
      ret += '(' + subtypeWithDashes + ')' + dot;
    }
    if( _parent != null )
    {
      // E.g. under property Account, subtype entity.Foo with the dot flag set gives
      // "Account.(entity-Foo)."
      ret = _parent.getFullDotPath( html, true, false ) + ret;
    }
    return ret;
  }

  public boolean hasMappableDescendant( Set<GosuPsiType> parents )
  {
    // Guards against cycles through the visited set, keyed on the subtype; an already-seen subtype
    // gives false.
    if( parents.add( CommonTypes.getType( _subtype, _model.getModule().getModuleWithDependenciesAndLibrariesScope( false ) ) ) )
    {
      return !calcChildren( parents ).isEmpty();
    }
    return false;
  }
}
