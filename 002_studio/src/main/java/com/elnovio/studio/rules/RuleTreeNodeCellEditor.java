package com.elnovio.studio.rules;

import com.intellij.openapi.project.Project;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Edits a rule's check box in the rule tree. A click on the check box of a rule row toggles the
 * rule's disabled flag, as an undoable change, and stops editing at once.
 */
public class RuleTreeNodeCellEditor extends AbstractCellEditor implements TreeCellEditor
{
  private final RuleTreeNodeCellRenderer _renderer;
  private RuleTreeNode _node;

  public RuleTreeNodeCellEditor( Project project )
  {
    _renderer = new RuleTreeNodeCellRenderer( project );
    _renderer.addActionListener( e -> {
      _node.setRuleDisabled( !_node.isRuleDisabled(), true );
      stopCellEditing();
    } );
  }

  public Component getTreeCellEditorComponent( JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row )
  {
    _node = (RuleTreeNode)value;
    return _renderer.getTreeCellRendererComponent( tree, value, isSelected, expanded, leaf, row, true );
  }

  public Object getCellEditorValue()
  {
    return _node;
  }

  /**
   * Only a mouse event over the enabled check box of a rule row starts editing.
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
    if( path == null || !( path.getLastPathComponent() instanceof RuleNode ) )
    {
      return false;
    }
    Rectangle bounds = tree.getPathBounds( path );
    getTreeCellEditorComponent( tree, path.getLastPathComponent(), true, tree.isExpanded( path ), false, tree.getRowForPath( path ) );
    _renderer.setSize( bounds.getSize() );
    layout( _renderer );
    Component hit = SwingUtilities.getDeepestComponentAt( _renderer, me.getX() - bounds.x, me.getY() - bounds.y );
    return hit == _renderer._cb && _renderer._cb.isEnabled();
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
