/*
 * Shows the chosen tree nodes as one list, grouped under category header rows, beside a column of
 * Add, Remove, Recategorize and Edit Labels buttons. Drops from a drag are routed to a category
 * through a hover category. The custom selection model records that category while a drag is in
 * progress, the renderer paints it, and the transfer handler hands it to the view. Every button,
 * drop and popup choice ends in a call back to the view, which owns the change. Category rows are
 * kept out of multi-row selections, and the buttons are enabled only while a non-category row is
 * selected.
 */
package com.elnovio.studio.gx.list;

import com.elnovio.studio.gx.GXBundle;
import com.elnovio.studio.gx.GXView;
import com.elnovio.studio.gx.dnd.GXDataFlavor;
import com.elnovio.studio.gx.dnd.GXTransferable;
import com.elnovio.studio.gx.dnd.GXTransferableSource;
import com.elnovio.studio.gx.labels.GXLabelEditDialog;
import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.gx.tree.GXCategoryTreeNode;
import com.elnovio.studio.gx.tree.GXPropertyTreeNode;
import com.elnovio.studio.gx.tree.GXTreeNode;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.util.StudioJList;
import com.intellij.ui.components.JBList;
import com.intellij.ui.components.JBScrollPane;

import gw.gosu.ij.util.VersionNumberUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TooManyListenersException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionListener;

public class GXSelectedPathsList extends JPanel implements GXTransferableSource
{

  public GXSelectedPathsList( GXView view )
  {
    _view = view;

    setBorder( new EmptyBorder( 5, 0, 5, 5 ) );
    setLayout( new BorderLayout() );

    // Widens each button to unbounded width so the vertical BoxLayout stretches them to the
    // column's width.
    maxButton( _addButton );
    maxButton( _removeButton );
    maxButton( _recategorizeButton );

    JPanel buttonPanel =  new JPanel();
    buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.Y_AXIS ) );
    buttonPanel.add( Box.createVerticalGlue() );
    buttonPanel.add( _addButton );
    buttonPanel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
    buttonPanel.add( _removeButton );
    buttonPanel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
    buttonPanel.add( _recategorizeButton );
    buttonPanel.add( Box.createRigidArea( new Dimension( 0, 10 ) ) );
    buttonPanel.add( _labelEditButton );
    // Hidden until the version check further down shows it and attaches its action.
    _labelEditButton.setVisible( false );
    buttonPanel.add( Box.createVerticalGlue() );
    buttonPanel.setBorder( new EmptyBorder( 0, 10, 0, 10 ) );

    add( buttonPanel, BorderLayout.WEST );
    add( new JBScrollPane( _list ), BorderLayout.CENTER );

    _list.setDragEnabled( true );
    _listRenderer = new GXListCellRenderer( true );
    _list.setCellRenderer( _listRenderer );
    _list.setTransferHandler( new TransferHandler()
    {
      @Override
      public boolean canImport( JComponent comp, DataFlavor[] transferFlavors )
      {
        // Any one GXDataFlavor among the offered flavors is enough to accept the import.
        for( DataFlavor transferFlavor : transferFlavors )
        {
          if( transferFlavor instanceof GXDataFlavor )
          {
            return true;
          }
        }
        return false;
      }

      @Override
      public int getSourceActions( JComponent c )
      {
        return MOVE;
      }

      @Override
      protected Transferable createTransferable( JComponent c )
      {
        // This is null when only category rows are selected.
        return getTransferable();
      }

      @Override
      public boolean importData( JComponent comp, Transferable t )
      {
        // A drop succeeds only over a hover category, which becomes the target category of the
        // transfer.
        return _hoverCategory != null && _view.handleTransfer(t, false, _hoverCategory );
      }
    } );

    _list.addMouseMotionListener( new MouseMotionListener()
    {
      @Override
      public void mouseDragged( MouseEvent e )
      {
      }

      @Override
      public void mouseMoved( MouseEvent e )
      {
        JList l = (JList)e.getSource();
        ListModel m = l.getModel();
        int index = l.locationToIndex( e.getPoint() );
        // locationToIndex gives -1 for an empty list; the tooltip then keeps its previous text.
        if( index > -1 )
        {
          GXTreeNode elementAt = (GXTreeNode) m.getElementAt( index );
          l.setToolTipText( elementAt.getTooltip() );
        }
      }
    } );

    try
    {
      _list.getDropTarget().addDropTargetListener( new DropTargetAdapter()
      {
        @Override
        public void dragOver( DropTargetDragEvent dtde )
        {
          // The drag is accepted by returning early. Any GXDataFlavor that comes from the tree,
          // spans several types, or lacks the hover category qualifies. The drag is rejected when
          // there is no hover category, or when every GX flavor is a list drag of exactly the
          // hovered type. For example, dragging rows of type A over A's rows is rejected, while
          // dragging them over B's rows is accepted.
          if( _hoverCategory != null )
          {
            for( DataFlavor flavor : dtde.getTransferable().getTransferDataFlavors() )
            {
              if( flavor instanceof GXDataFlavor )
              {
                GXDataFlavor gxdf = (GXDataFlavor)flavor;
                Set<GXPropertyInclusionType> types = gxdf.getPropertyInclusionTypes();
                if( gxdf.isTree() || types.size() > 1 || !types.contains( _hoverCategory ) )
                {
                  return;
                }
              }
            }
          }
          dtde.rejectDrag();
        }

        @Override
        public void dragEnter( DropTargetDragEvent dtde )
        {
          // Switches the selection model below to hover mode for the length of the drag.
          _dragging = true;
        }

        @Override
        public void dragExit( DropTargetEvent dte )
        {
          _dragging = false;
          setHoverCategory( null );
        }

        @Override
        public void drop( DropTargetDropEvent dtde )
        {
          _dragging = false;
          setHoverCategory( null );
        }
      } );
    }
    catch( TooManyListenersException ex )
    {
      // The checked exception cannot be declared from a constructor body used this way, so it is
      // rethrown unchecked.
      throw new RuntimeException( ex );
    }

    _list.setSelectionModel( new DefaultListSelectionModel()
    {

      @Override
      public void addSelectionInterval( int index0, int index1 )
      {
        super.addSelectionInterval( index0, index1 );
        // Runs after every added interval, so extending a selection drops any category rows in it.
        unselectCategories();
      }

      @Override
      public void setSelectionInterval( int index0, int index1 )
      {
        // With Swing's default USE_SELECTION drop mode, the list reports the drop location through
        // setSelectionInterval. While dragging, the real selection is left unchanged, and the
        // row's inclusion type becomes the hover category.
        if( _dragging )
        {
          // Dragging over the list, just hover over the category that the item
          // being dragged hovers over
          setHoverCategory( index0 < 0 ? null : ((GXTreeNode)_list.getModel().getElementAt( index0 )).getPropertyInclusionType() );
        }
        else
        {
          setHoverCategory( null );
          super.setSelectionInterval( index0, index1 );
          unselectCategories();
        }
      }
    } );

    // Shared by the button state logic: the buttons are enabled when at least one selected row is
    // not a category header. The listener ignores its event, which lets the constructor call it
    // with null.
    ListSelectionListener listSelectionListener = e ->
    {
      boolean enable = false;
      for( Object obj : _list.getSelectedValuesList() )
      {
        GXTreeNode node = (GXTreeNode)obj;
        if( !(node instanceof GXCategoryTreeNode) )
        {
          enable = true;
          break;
        }
      }
      _removeButton.setEnabled( enable );
      _recategorizeButton.setEnabled( enable );
      // Only updated when visible, because the button stays hidden below the minimum version.
      if( _labelEditButton.isVisible() )
      {
        _labelEditButton.setEnabled( enable );
      }
    };

    _list.getSelectionModel().addListSelectionListener( listSelectionListener );

    // This is the only handleTransfer call that passes true and no category.
    _removeButton.addActionListener( e -> _view.handleTransfer( getTransferable(), true, null ) );
    _recategorizeButton.addActionListener( new CategorySelectionActionListener( this ) );
    // Recategorize moves this list's selection. Add takes its transferable from the view instead.
    _addButton.addActionListener( new CategorySelectionActionListener( _view ) );

    if( VersionNumberUtil.compare( getAppVersion(), MIN_VERSION_FOR_LABEL_EDIT ) >= 0 )
    {
      includeLabelEditButton();
    }

    // Sets the initial enabled state of the buttons before any selection event has fired.
    listSelectionListener.valueChanged( null );
  }

  private void includeLabelEditButton()
  {
    _labelEditButton.setVisible( true );
    _labelEditButton.addActionListener( e -> doEditLabels( this ) );
  }

  private void doEditLabels( GXSelectedPathsList list )
  {
    // All labels on every property row are collected, so the dialog can offer labels already in
    // use.
    Set<String> allLabels = new HashSet<>();
    GXSelectedPathsListModel model = (GXSelectedPathsListModel)list.getList().getModel();
    for( int i = 0; i < model.getSize(); i++ )
    {
      Object element = model.getElementAt( i );
      if( element instanceof GXPropertyTreeNode )
      {
        allLabels.addAll( ((GXPropertyTreeNode)element).getLabels() );
      }
    }
    // Edits only the first selected row, which must be a GXPropertyTreeNode. On OK its labels are
    // replaced and the view is told to refresh that node.
    GXPropertyTreeNode selection = ((GXPropertyTreeNode)list.getList().getSelectedValue());
    GXLabelEditDialog dialog = new GXLabelEditDialog( _view.getProject(), selection.getLabels(), allLabels );
    boolean OK = dialog.showAndGet();
    if( OK )
    {
      selection.replaceLabels( dialog.getValues() );
      _view.updateNode( selection );
    }
  }

  public GXTransferable getTransferable()
  {
    List<GXTreeNode> selectedValues = new ArrayList<>();
    for( Object obj : _list.getSelectedValuesList() )
    {
      GXTreeNode node = (GXTreeNode)obj;
      if( !(node instanceof GXCategoryTreeNode) )
      {
        selectedValues.add( node );
      }
    }
    // Null when the selection holds only category rows, so callers must handle a missing
    // transferable.
    return selectedValues.isEmpty() ? null : new GXTransferable( false, selectedValues );
  }

  private void unselectCategories()
  {
    int[] selectedIndices = _list.getSelectedIndices();

    // A lone selected category row is allowed to stay selected.
    if( selectedIndices == null || selectedIndices.length < 2 )
    {
      // If there's only one selection, there's nothing to do
      return;
    }

    // Indices are gathered first and removed afterwards. For example, selecting rows 0 (category)
    // and 1 unselects row 0. Selecting two category rows unselects both.
    List<Integer> toUnselect = new ArrayList<>();
    ListModel model = _list.getModel();
    for( int idx : selectedIndices )
    {
      GXTreeNode node = (GXTreeNode)model.getElementAt( idx );
      if( node instanceof GXCategoryTreeNode )
      {
        toUnselect.add( idx );
      }
    }

    for( int idx : toUnselect )
    {
      _list.removeSelectionInterval( idx, idx );
    }
  }

  private void maxButton( JButton addButton )
  {
    addButton.setMaximumSize( new Dimension( Integer.MAX_VALUE, addButton.getMaximumSize().height ) );
  }

  private void setHoverCategory( GXPropertyInclusionType newHoverCategory )
  {
    // Compares by reference, and repaints only when the category actually changes, since this runs
    // on every drag movement.
    final boolean categoryChanged = _hoverCategory != newHoverCategory;
    _hoverCategory = newHoverCategory;

    if( categoryChanged )
    {
      _listRenderer.setHoverCategory( _hoverCategory );
      repaint();
    }
  }

  public void setData( SortedSet<GXTreeNode> data, Set<GXTreeNode> toHighlight )
  {
    _listModel.setData( data );

    // Indices are counted in the set's iteration order, which assumes the model shows the rows in
    // that same order.
    List<Integer> selectedIndices = new ArrayList<>( toHighlight.size() );
    int idx = 0;
    for( GXTreeNode node : data )
    {
      if( toHighlight.contains( node ) )
      {
        selectedIndices.add( idx );
      }
      idx += 1;
    }
    int[] selectedIndiciesArray = new int[selectedIndices.size()];
    Iterator<Integer> iter = selectedIndices.iterator();
    for( int i = 0; i < selectedIndiciesArray.length; i++ )
    {
      selectedIndiciesArray[i] = iter.next();

    }
    // The view is flagged as adjusting while selection changes fire. The finally block clears the
    // flag and sends exactly one change notification, even if selecting throws.
    _view.setAdjustingSelection( true );
    try
    {
      _list.setSelectedIndices( selectedIndiciesArray );
    }
    finally
    {
      _view.setAdjustingSelection( false );
      _view.handleSelectedPathsListSelectionChanged();
    }
  }

  public void setAddButtonEnabled( boolean b )
  {
    _addButton.setEnabled( b );
  }

  public void setSelectedNodes( Set<GXTreeNode> selectedNodes )
  {
    // Rebuilt row by row through addSelectionInterval, so the override may drop category rows when
    // several rows end up selected.
    _list.clearSelection();
    int size = _listModel.getSize();
    int minIdx = -1;
    for( int idx = 0; idx < size; idx++ )
    {
      if( selectedNodes.contains( _listModel.getElementAt( idx ) ) )
      {
        if( minIdx < 0 )
        {
          // Remember the first selected item so it can be scrolled into view
          minIdx = idx;
        }
        _list.addSelectionInterval( idx, idx );
      }
    }
    if( minIdx >= 0 )
    {
      // If the first match sits right under its category header, scrolling targets the header
      // instead. For example, a first match at row 5 with a header at row 4 scrolls to row 4.
      if( minIdx > 0 && _list.getModel().getElementAt( minIdx - 1 ) instanceof GXCategoryTreeNode )
      {
        minIdx -= 1;
      }
      _list.scrollRectToVisible( _list.getCellBounds( minIdx, minIdx ) );
    }
  }

  public JList getList()
  {
    return _list;
  }

  public boolean isAddButtonEnabled()
  {
    return _addButton.isEnabled();
  }

  /**
   * Lists every default inclusion type in a popup. Choosing one sends the source's current
   * transferable to the view with that type as the target.
   */
  private class CategorySelectionActionListener implements ActionListener
  {
    private CategorySelectionActionListener( GXTransferableSource source )
    {
      _source = source;
    }

    public void actionPerformed( ActionEvent e )
    {
      JPopupMenu popup = new JPopupMenu();
      for( GXPropertyInclusionType type : GXPropertyInclusionType.getDefaultTypes() )
      {
        JMenuItem menuItem = new JMenuItem( GXBundle.message( "GXPropertyInclusionType." + type.getId() ) );
        menuItem.setForeground( _list.getForeground() );
        menuItem.setBackground( _list.getBackground() );
        menuItem.setFont( menuItem.getFont().deriveFont( Font.BOLD | Font.ITALIC ) );
        menuItem.addActionListener( e1 -> _view.handleTransfer( _source.getTransferable(), false, type ) );
        popup.add( menuItem );
      }
      Component component = (Component)e.getSource();
      int pWidth = popup.getPreferredSize().width;
      int pHeight = popup.getPreferredSize().height;
      // Makes the popup at least as wide as the clicked button, then opens it just below the
      // button.
      popup.setPreferredSize( new Dimension( Math.max( component.getWidth(), pWidth ), pHeight ) );
      popup.show( component, 0, component.getHeight() );
    }

    private final GXTransferableSource _source;
  }

  private String getAppVersion()
  {
    // A system property, when set, takes the place of the application's reported version.
    return System.getProperty( "gw.studio.app-version-for-test",
                               StudioApplication.getInstance( _view.getProject() ).getAppVersion() );
  }

  /**
   * Compared with VersionNumberUtil, so any version at or above this one shows the Edit Labels
   * button.
   */
  private static final String MIN_VERSION_FOR_LABEL_EDIT = "9.0.2";
  /**
   * Declared before _list because field initializers run in order, and the list is built from this
   * model.
   */
  private GXSelectedPathsListModel _listModel = new GXSelectedPathsListModel();
  private final JBList _list = new StudioJList( _listModel );
  private final GXView _view;
  private boolean _dragging = false;
  private GXPropertyInclusionType _hoverCategory;
  private GXListCellRenderer _listRenderer;
  private JButton _removeButton = new JButton( "<< " + GXBundle.message( "GXSelectedPathsList.RemoveButton" ) );
  private JButton _addButton = new JButton( GXBundle.message( "GXSelectedPathsList.AddButton" ) + " >>" );
  private JButton _recategorizeButton = new JButton( GXBundle.message( "GXSelectedPathsList.RecategorizeButton" ) );
  private JButton _labelEditButton = new JButton( GXBundle.message( "GXSelectedPathsList.EditLabels" ) );
}
