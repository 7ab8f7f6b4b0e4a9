package com.elnovio.studio.dragtree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Edits the check box that a renderer shows in some rows of a tree. A click on the check box of
 * such a row toggles the row's node and stops editing at once, so listeners receive the toggled
 * node as the editor value.
 */
public abstract class CheckBoxTreeCellEditor<R extends Container & ITextAndIconTreeCellRenderer> extends AbstractCellEditor implements TreeCellEditor
{
  private final R _renderer;
  private final JCheckBox _cb;
  private Object _node;

  protected CheckBoxTreeCellEditor( R renderer, JCheckBox cb )
  {
    _renderer = renderer;
    _cb = cb;
    _renderer.addActionListener( e -> {
      toggle( _node );
      stopCellEditing();
    } );
  }

  /**
   * True if the node's row shows a check box.
   */
  protected abstract boolean hasCheckBox( Object node );

  protected abstract void toggle( Object node );

  public Component getTreeCellEditorComponent( JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row )
  {
    _node = value;
    return _renderer.getTreeCellRendererComponent( tree, value, isSelected, expanded, leaf, row, true );
  }

  public Object getCellEditorValue()
  {
    return _node;
  }

  /**
   * Only a mouse event over the enabled check box of a row with a check box starts editing.
   */
  @Override
  public boolean isCellEditable( EventObject e )
  {
    if( !( e instanceof MouseEvent ) || !( e.getSource() instanceof JTree ) )
    {
      return false;
    }
    MouseEvent me = (MouseEvent)e;
    JTree tree = (JTree)me.getSource();
    TreePath path = tree.getPathForLocation( me.getX(), me.getY() );
    if( path == null || !hasCheckBox( path.getLastPathComponent() ) )
    {
      return false;
    }
    Rectangle bounds = tree.getPathBounds( path );
    getTreeCellEditorComponent( tree, path.getLastPathComponent(), true, tree.isExpanded( path ), false, tree.getRowForPath( path ) );
    _renderer.setSize( bounds.getSize() );
    layout( _renderer );
    Component hit = SwingUtilities.getDeepestComponentAt( _renderer, me.getX() - bounds.x, me.getY() - bounds.y );
    return hit == _cb && _cb.isEnabled();
  }

  private static void layout( Container container )
  {
    container.doLayout();
    for( Component child : container.getComponents() )
    {
      if( child instanceof Container )
      {
        layout( (Container)child );
      }
    }
  }
}
