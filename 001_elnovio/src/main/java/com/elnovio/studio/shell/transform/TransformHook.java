/*
 * Works out where a tree node's row lies, in the coordinates of a context component, and where the
 * edge of its tree panel is for attaching a link line. The geometry is computed lazily on the
 * first getEdge or getBounds call. It is then cached in _bounds and _edge and stays as it was
 * until forceRecalc clears both. The panel edge faces right for a left-to-right tree and left
 * otherwise, and sortHooks orders hooks by that side.
 */
package com.elnovio.studio.shell.transform;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class TransformHook
{
  private final Component                _context;
  private final TransformTreeNode        _node;
  private       Rectangle                _edge;
  private       Rectangle                _bounds;
  private final JTree                    _tree;
  private final Component                _treePanel;
  private final TreePath                 _path;
  private final boolean                  _isRightHandSide;

  public TransformHook( Component context, TransformTreeNode node, JTree tree, Component treePanel, TreePath path )
  {
    _context   = context;
    _node      = node;
    _tree      = tree;
    _treePanel = treePanel;
    _path      = path;

    // Orientation is read once here, so a later change of the tree's orientation is not reflected.
    _isRightHandSide = !tree.getComponentOrientation().isLeftToRight();
  }

  public TransformTreeNode getNode()
  {
    return _node;
  }

  public Rectangle getEdge()
  {
    recalc();
    return _edge;
  }

  public Rectangle getBounds()
  {
    recalc();
    return _bounds;
  }

  private void recalc()
  {
    // A non-null _bounds means both cached rectangles are valid, since recalc sets them together
    // and forceRecalc clears them together.
    if( _bounds != null )
    {
      return;
    }

    Point treeLoc = SwingUtilities.convertPoint( _tree, 0, 0, _context );
    Point treePanelLoc = SwingUtilities.convertPoint( _treePanel, 0, 0, _context );

    // getPathBounds is in tree coordinates and returns null when the path is not viewable, for
    // example under a collapsed parent; an empty rectangle stands in then.
    _bounds = _tree.getPathBounds( _path );
    if( _bounds == null )
    {
      _bounds = new Rectangle( 0, 0, 0, 0 );
    }

    _edge        = new Rectangle();
    // The edge is a zero-height-offset marker whose width is only a direction: +1 at the panel's
    // right side, -1 at its left side.
    _edge.x      = isRightHandSide() ? treePanelLoc.x : treePanelLoc.x + _treePanel.getWidth();
    _edge.y      = _bounds.y + treeLoc.y;
    _edge.width  = isRightHandSide() ? -1 : 1;
    _edge.height = _bounds.height;

    // Translation comes last because _edge.y above was built from the untranslated _bounds.y plus
    // treeLoc.y.
    _bounds.translate( treeLoc.x, treeLoc.y );
  }

  public void forceRecalc()
  {
    _bounds = null;
    _edge   = null;
  }

  public boolean equals( Object other )
  {
    return other instanceof TransformHook && ((TransformHook) other)._node.equals( _node );
  }

  public boolean isRightHandSide()
  {
    return _isRightHandSide;
  }

  public Point getHookPoint()
  {
    Rectangle edge = getEdge();
    // The point lies 6 pixels outside the edge, at the row's vertical middle. For example, a
    // left-to-right edge at x=200 gives x=206, a right-hand edge at x=10 gives 9-6=3, and edge
    // y=40 with height 20 gives y=50.
    int x = (isRightHandSide() ? edge.x - 1 : edge.x) + 6 * edge.width;
    int y = edge.y + edge.height / 2;
    return new Point( x, y );
  }

  /**
   * Sorts hooks by descending edge width, so that hooks with a positive edge width come first.
   * 
   * @param hooks    A list of hooks to sort
   * @return The sorted hooks
   */
  public static TransformHook[] sortHooks( TransformHook...hooks )
  {
    Arrays.sort( hooks, new Comparator<TransformHook>()
    {
      public int compare( TransformHook hook1, TransformHook hook2 )
      {
        // Widths are only +1 or -1, so the difference is -2, 0 or 2 and +1 hooks sort first. The
        // array is sorted in place and the same array is returned.
        return hook2.getEdge().width - hook1.getEdge().width;
      }
    } );
    return hooks;
  }
}
