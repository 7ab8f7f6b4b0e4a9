/*
 * A read-only text field with an arrow button that opens a popup of type members, writes the
 * chosen member path into the field and notifies registered change listeners. Each click on the
 * field or the button builds a fresh popup. The first build shows a progress display, guarded by a
 * static flag that all instances share. The chosen BeanTree node is kept as the selection, and
 * most getters read the member, its type or its root type from that node, so they need a selection
 * first.
 */
package com.elnovio.studio.editor;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.DesktopColor;
import com.elnovio.studio.util.IRunnableWithProgress;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.TextComponentUtil;

import gw.config.CommonServices;
import gw.entity.IEntityType;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.util.IProgressCallback;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;

public class BeanInfoField extends JPanel
{
  /**
   * Static, so once any instance has built a popup, later displays in every instance build it
   * directly without progress feedback.
   */
  private static boolean g_loaded = false;

  private JTextField _editor;
  private JButton _btn;
  private FlatBeanInfoPopup _beanInfoPopup;
  private BeanTree _selection;
  private IType _classBean;
  private EventListenerList _nodeListenerList = new EventListenerList();

  public BeanInfoField()
  {
    this( null );
  }


  public BeanInfoField( IType classBean )
  {
    this( classBean, false );
  }


  /**
   * Both the mouse and button listeners capture this flag and pass it to every popup this field
   * builds.
   */
  public BeanInfoField( IType classBean, final boolean bIncludeOnlySimpleDescriptors )
  {
    _classBean = classBean;
    setLayout( new BorderLayout() );
    setBorder( UIManager.getBorder( "TextField.border" ) );
    setBackground( DesktopColor.window() );
    _editor = new JTextField();
    _editor.setEditable( false );
    _editor.setBorder( BorderFactory.createEmptyBorder( 0, 3, 0, 0 ) );
    _editor.addMouseListener( new MouseAdapter()
    {
      @Override
      public void mouseClicked( MouseEvent e )
      {
        displayMenu( bIncludeOnlySimpleDescriptors );
      }
    } );
    _editor.setOpaque( false );
    add( _editor, BorderLayout.CENTER );
    _btn = StudioUtilities.createArrowButton();
    add( _btn, BorderLayout.EAST );
    _btn.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        displayMenu( bIncludeOnlySimpleDescriptors );
      }
    } );
  }


  private void displayMenu( boolean bIncludeOnlySimpleDescriptors )
  {
    if( g_loaded )
    {
      loadNow( bIncludeOnlySimpleDescriptors );
    }
    else
    {
      loadWithProgress( bIncludeOnlySimpleDescriptors );
    }
  }


  private void loadNow( boolean bIncludeOnlySimpleDescriptors )
  {
    createFlatBeanInfoPopup( bIncludeOnlySimpleDescriptors );
    // Places the popup just below the field and makes it as wide as the field plus the button.
    _beanInfoPopup.show( _editor, 0, _editor.getHeight(), _editor.getWidth() + _btn.getWidth() );
  }


  private void loadWithProgress( final boolean bIncludeOnlySimpleDescriptors )
  {
    ProgressFeedback.runWithProgress( StudioDisplayKeys.instance().resolve( "BeanInfoField.Loading_type_information_for_entitie", new String[0] ), new IRunnableWithProgress()
    {
      public void run( IProgressCallback progress )
      {
        progress.setLength( -1 );
        createFlatBeanInfoPopup( bIncludeOnlySimpleDescriptors );
        // The flag is set only after the build succeeds, so an exception during the build leaves
        // later clicks on the progress path.
        g_loaded = true;

        // show the popup on the event dispatch thread
        EventQueue.invokeLater( new Runnable()
        {
          public void run()
          {
            _beanInfoPopup.show( _editor, 0, _editor.getHeight(), _editor.getWidth() + _btn.getWidth() );
          }
        } );
      }
    } );
  }


  private void createFlatBeanInfoPopup( boolean bIncludeOnlySimpleDescriptors )
  {
    // With no bean type, the popup lists every entity type from the type factory; otherwise it
    // lists only the given type.
    if( _classBean == null )
    {
      IEntityType[] allEntityTypes = (IEntityType[])MetadataDependencies.getIntrinsicTypeFactory().getAllEntityTypes().toArray( new IEntityType[0] );
      _beanInfoPopup = new FlatBeanInfoPopup( allEntityTypes, _editor, bIncludeOnlySimpleDescriptors );
    }
    else
    {
      _beanInfoPopup = new FlatBeanInfoPopup( new IType[] {_classBean}, _editor, bIncludeOnlySimpleDescriptors, false );
    }
    // Each build creates a new popup with its own listener and replaces the previous one, so
    // listeners do not pile up on one popup.
    _beanInfoPopup.addNodeChangeListener( new ChangeListener()
    {
      public void stateChanged( ChangeEvent e )
      {
        _selection = (BeanTree)e.getSource();
        String strRef = _selection.makePath();
        TextComponentUtil.replaceWordAtCaretNice( _editor, strRef );

        _editor.requestFocus();
        fixSwingFocusBugWhenPopupCloses();
        _editor.repaint();

        // Listeners receive this field as the event source, not the tree node, and read the choice
        // through getSelection and the other getters.
        fireNodeChanged( _nodeListenerList, new ChangeEvent( BeanInfoField.this ) );
      }
    } );
  }

  public String getText()
  {
    return _editor.getText();
  }


  public void setText( String strText )
  {
    _editor.setText( strText );
  }


  public BeanTree getSelection()
  {
    return _selection;
  }


  public void setSelection( BeanTree selection )
  {
    _selection = selection;
  }


  public String getMemberName()
  {
    return _selection == null ? null : _selection.getBeanNode().getName();
  }


  /**
   * Prefers the name from the node's feature info and falls back to the node's own name when there
   * is no feature info.
   */
  public String getSimpleMemberName()
  {
    if( _selection == null )
    {
      return null;
    }

    BeanInfoNode infoNode = _selection.getBeanNode();
    IFeatureInfo info = infoNode.getFeatureInfo();
    if( info != null )
    {
      return info.getName();
    }
    else
    {
      return infoNode.getName();
    }
  }


  public IType getSelectionRootClass()
  {
    // Reads the type of the selection's parent tree node, not the type of the selection itself.
    return ((BeanTree)_selection.getParent()).getBeanNode().getType();
  }


  public IType getType()
  {
    return _selection.getBeanNode().getType();
  }


  public IType getRootType()
  {
    TreeNode root = _selection;
    // Climbs while the parent's node has a type and stops at the highest node whose parent has
    // none. For a chain of typeless root, A, B and the selection, it stops at A and returns A's
    // type.
    while( ((BeanTree)root.getParent()).getBeanNode().getType() != null )
    {
      root = root.getParent();
    }
    return ((BeanTree)root).getBeanNode().getType();
  }


  public boolean isBeanLeaf()
  {
    return CommonServices.getEntityAccess().isEntityClass( getType() );
  }


  public IPropertyInfo getSelectedProperty()
  {
    BeanInfoNode node = _selection.getBeanNode();
    if( node instanceof PropertyNode )
    {
      return ((PropertyNode)node).getPropertyDescriptor();
    }
    return null;
  }


  public IMethodInfo getSelectedMethod()
  {
    BeanInfoNode node = _selection.getBeanNode();
    if( node instanceof MethodNode )
    {
      return ((MethodNode)node).getMethodDescriptor();
    }
    return null;
  }


  public boolean isMemberSelected()
  {
    // True only when the selected node is a property or method node whose descriptor is non-null.
    return getSelectedProperty() != null || getSelectedMethod() != null;
  }


  /**
   * Dispatches a synthetic mouse press to the root pane so focus is restored after the popup closes.
   */
  void fixSwingFocusBugWhenPopupCloses()
  {
    // The synthetic press comes from this field at point (3, 3), with click count 1 and no popup
    // trigger.
    StudioUtilities.rootPaneForComponent( this ).dispatchEvent( new MouseEvent( this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 3, 3, 1, false ) );
  }


  public void addNodeChangeListener( ChangeListener l )
  {
    _nodeListenerList.add( ChangeListener.class, l );
  }


  public void removeNodeChangeListener( ChangeListener l )
  {
    _nodeListenerList.remove( ChangeListener.class, l );
  }


  protected void fireNodeChanged( final EventListenerList list, final ChangeEvent e )
  {
    // Delivery is deferred to the event queue, so listeners run only after the selection handler
    // has finished updating and repainting the field.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        fireNodeChangedNow( list, e );
      }
    } );
  }


  protected void fireNodeChangedNow( EventListenerList list, ChangeEvent e )
  {
    Object[] listeners = list.getListenerList();
    // The array holds class and listener pairs, so the loop steps by two from the end. With A and
    // then B added, the array is [ChangeListener, A, ChangeListener, B], i starts at 2, and B is
    // notified before A.
    for( int i = listeners.length - 2; i >= 0; i -= 2 )
    {
      if( listeners[i] == ChangeListener.class )
      {
        ((ChangeListener)listeners[i + 1]).stateChanged( e );
      }
    }
  }
}
