/*
 * Popup with a tree built by BeanTree from one BeanInfoNode per given type, with the root hidden.
 * The tree takes focus when shown. Enter, or a double click on a row, hides the popup and passes
 * the selected tree node as the event source to each node change listener; Escape only hides it.
 * The width is given at show time and the height is fixed.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.IValuePopup;

import gw.lang.reflect.IType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Popup tree of the members of one or more types. Enter or a double click chooses a member: its
 * BeanTree node goes to the node change listeners as the event's source.
 */
public class FlatBeanInfoPopup extends JPopupMenu implements IValuePopup
{
  /**
   * Preferred popup height in pixels; only the width changes from one show to the next.
   */
  private static final int HEIGHT = 300;

  private JTree _tree;
  private JTextComponent _editor;
  private List<ChangeListener> _nodeChangeListeners = new ArrayList<ChangeListener>();

  public FlatBeanInfoPopup( IType[] types, JTextComponent editor, boolean bIncludeOnlySimpleDescriptors )
  {
    // By default each type's relative name goes into its node.
    this( types, editor, bIncludeOnlySimpleDescriptors, true );
  }

  /**
   * @param bTypeInPath whether the chosen member's path starts with its type's name
   */
  public FlatBeanInfoPopup( IType[] types, JTextComponent editor, boolean bIncludeOnlySimpleDescriptors, boolean bTypeInPath )
  {
    _editor = editor;
    List<BeanInfoNode> typeNodes = new ArrayList<BeanInfoNode>();
    for( IType type : types )
    {
      // The label is null when the type's name is not to be in the path.
      typeNodes.add( new BeanInfoNode( type, bTypeInPath ? type.getRelativeName() : null ) );
    }
    _tree = new JTree( new DefaultTreeModel( new BeanTree( typeNodes, bIncludeOnlySimpleDescriptors ) ) );
    _tree.setRootVisible( false );
    _tree.setShowsRootHandles( true );
    _tree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    // With a single type, its row 0 is expanded so its members show at once.
    if( types.length == 1 )
    {
      _tree.expandRow( 0 );
    }
    _tree.addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        // Only a double click on a row chooses; one on empty space does nothing.
        if( e.getClickCount() == 2 && _tree.getPathForLocation( e.getX(), e.getY() ) != null )
        {
          chooseSelection();
        }
      }
    } );
    _tree.addKeyListener( new KeyAdapter()
    {
      public void keyPressed( KeyEvent e )
      {
        if( e.getKeyCode() == KeyEvent.VK_ENTER )
        {
          e.consume();
          chooseSelection();
        }
        else if( e.getKeyCode() == KeyEvent.VK_ESCAPE )
        {
          e.consume();
          setVisible( false );
        }
      }
    } );
    setLayout( new BorderLayout() );
    add( new JScrollPane( _tree ), BorderLayout.CENTER );
  }

  /**
   * Shows the popup with the given width.
   */
  public void show( Component invoker, int x, int y, int iWidth )
  {
    // The preferred size is set before showing, so the popup is laid out at this width.
    setPreferredSize( new Dimension( iWidth, HEIGHT ) );
    show( invoker, x, y );
    // Focus goes to the tree so Enter, Escape and the arrow keys reach it.
    _tree.requestFocusInWindow();
  }

  public void addNodeChangeListener( ChangeListener l )
  {
    _nodeChangeListeners.add( l );
  }

  private void chooseSelection()
  {
    TreePath path = _tree.getSelectionPath();
    if( path == null )
    {
      // With nothing selected the popup stays open.
      return;
    }
    setVisible( false );
    // Listeners are told from a copy, so a listener may add or remove listeners while being told.
    for( ChangeListener l : new ArrayList<ChangeListener>( _nodeChangeListeners ) )
    {
      // The node may be a type's row as well as a member's; listeners get whatever was selected.
      l.stateChanged( new ChangeEvent( path.getLastPathComponent() ) );
    }
  }
}
