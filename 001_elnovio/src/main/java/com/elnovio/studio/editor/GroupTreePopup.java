/*
 * Every tree node is expected to be a GroupTree: both the renderer and the click handler cast to
 * it and read its admin node's display name. Selection is single, and the root is hidden with
 * handles shown, so the root's children form the first visible level.
 */
package com.elnovio.studio.editor;

import com.elnovio.pl.domain.community.UserBase;
import com.elnovio.studio.IValuePopup;

import gw.lang.reflect.IType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Popup tree of the server's groups, and of their users when the type is the user type. A double
 * click on a node passes its display name to the node change listeners as the event's source.
 */
public class GroupTreePopup extends JPopupMenu implements IValuePopup
{
  private JTree _tree;
  private JTextComponent _editor;
  private List<ChangeListener> _nodeChangeListeners = new ArrayList<ChangeListener>();

  public GroupTreePopup( IType type, JTextComponent editor )
  {
    _editor = editor;
    // A null type counts as not the user type, so users are left out.
    _tree = new JTree( new GroupTree( this, type != null && type.equals( UserBase.TYPE.get() ) ) );
    _tree.setRootVisible( false );
    _tree.setShowsRootHandles( true );
    _tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    _tree.setCellRenderer( new DefaultTreeCellRenderer()
    {
      public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
      {
        return super.getTreeCellRendererComponent( tree, ((GroupTree)value).getIAdminNode().getDisplayName(), sel, expanded, leaf, row, hasFocus );
      }
    } );
    _tree.addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        TreePath path = _tree.getPathForLocation( e.getX(), e.getY() );
        // Single clicks and clicks outside any row do nothing, since getPathForLocation returns
        // null for the latter.
        if( e.getClickCount() == 2 && path != null )
        {
          setVisible( false );
          String strName = ((GroupTree)path.getLastPathComponent()).getIAdminNode().getDisplayName();
          // Listeners are called on a copy, so one that adds a listener during the call does not
          // disturb the iteration.
          for( ChangeListener l : new ArrayList<ChangeListener>( _nodeChangeListeners ) )
          {
            l.stateChanged( new ChangeEvent( strName ) );
          }
        }
      }
    } );
    setLayout( new BorderLayout() );
    JScrollPane scroller = new JScrollPane( _tree );
    // The popup's size follows from this 250 by 300 preferred size, since the scroller fills the
    // center.
    scroller.setPreferredSize( new Dimension( 250, 300 ) );
    add( scroller, BorderLayout.CENTER );
  }

  /**
   * Duplicates are kept, so adding the same listener twice notifies it twice.
   */
  public void addNodeChangeListener( ChangeListener l )
  {
    _nodeChangeListeners.add( l );
  }
}
