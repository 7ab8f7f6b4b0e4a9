/*
 * Builds the visual editor for one PCF configuration: a canvas inside a scroll pane, split against
 * a tabbed pane that holds a searchable widget toolbox and a structure tree of the XML tags. Mouse
 * input on the canvas goes to the controller's BuilderViewMouseListener and to a
 * PCFBuilderPopupHandler. A content popup lives on the canvas root pane's modal layer, and its own
 * glass pane forwards mouse events, converted to canvas root pane coordinates, to those same two
 * listeners. Two glass panes, one over the canvas and one over the popup, share drawing code that
 * paints hover, selection, link, shared-section, drop-target and error or warning overlays plus a
 * tooltip. Palette search and drop-target lookup both keep state in this view that later calls
 * depend on.
 */
package com.elnovio.studio.pcf;

import com.google.common.collect.Collections2;
import com.google.common.collect.Multimap;
import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.schema.pl.elements.AbstractIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ListDetailPanelNode;
import com.elnovio.pcf.schema.pl.elements.RequireNode;
import com.elnovio.pcf.schema.pl.elements.SearchPanelNode;
import com.elnovio.pcf.schema.pl.elements.VariableNode;
import com.elnovio.simplexml.ParseLocation;
import com.elnovio.simplexml.api.IXmlElement;
import com.elnovio.studio.actions.CutCopyPasteDeleteProvider;
import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.pcf.manager.DropShadowBorder;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.pcf.manager.WidgetCategory;
import com.elnovio.studio.pcf.manager.XMLNodeTab;
import com.elnovio.studio.pcf.manager.XMLNodeTabView;
import com.elnovio.studio.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.studio.pcf.manager.widgets.IWidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.NodePanelProxy;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.studio.pcf.manager.widgets.PaletteToolbarHeader;
import com.elnovio.studio.pcf.manager.widgets.TitledBorderWithVariables;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.studio.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.studio.pcf.validator.PCFEditorVerificationError;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.splitpane.SplitPane;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.ScrollablePanel;
import com.elnovio.studio.util.StudioTextField;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.panels.NonOpaquePanel;
import com.intellij.ui.treeStructure.Tree;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NonNls;

public class PCFBuilderView extends NonOpaquePanel implements DataProvider
{

  /**
   * Looked up once when the class loads. paintTooltip colours any tooltip line that starts with
   * this text, red for errors and WARNING_TEXT for warnings.
   */
  public static final String ERROR_MESSAGE_PREFIX = PCFBundle.message( "PCFBuilderView.Error" );

  /**
   * Non-null only while a search has no match; while it is shown, _toolbar is detached from
   * _palette and this label takes its BorderLayout.CENTER slot.
   */
  private Component _noWidgetsFoundLabel;
  private PCFBuilder _controller;
  private NonOpaquePanel _canvasPanel;
  private ScrollableRootPane _canvasRootPane;
  private JBScrollPane _paletteScroll;
  private List<PaletteToolbarHeader> _toolboxHeaders = new ArrayList<PaletteToolbarHeader>();
  private JTextField _searchField;
  /**
   * Full copy of the palette buttons. buildPallete consumes its working list while filling
   * categories, so search needs this separate copy.
   */
  private ArrayList<WidgetPalletteToolBarButton> _widgetsInPallet;
  /**
   * Null means no search is active. Otherwise it holds each header's expanded flag as it was
   * before the search started, at the same index as in _toolboxHeaders.
   */
  private ArrayList<Boolean> _savedPalletState;
  private ScrollablePanel _palette;
  private NonOpaquePanel _toolbar;
  /**
   * First point of the current drag gesture; handleRelease resets it so the next drag measures
   * from a new start.
   */
  private Point _dragStart = null;
  private PCFContentPopupView _contentPopup;
  private static final String CLEAR_STATE = "_clearState";
  private JTabbedPane _palettePane;
  /**
   * Viewport position held by saveScrollPosition; restoreScrollPosition uses it at most once and
   * then clears it.
   */
  private Point _scrollPos;
  private JBScrollPane _canvasScrollPane;
  private Tree _widgetTree;
  private PCFCanvasGlassPane _canvasGlassPane;
  private MouseInputAdapter _mouseListener;
  private PCFBuilderPopupHandler _popupListener;

  public PCFBuilderView( PCFBuilder controller, XmlTag cfg )
  {
    _controller = controller;

    //<editor-fold desc="Main panel">
    setFocusable( true );

    // ESCAPE is bound under all three input-map conditions, so the clear action runs whether this
    // panel, one of its descendants or any other component in the window has focus.
    getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( "ESCAPE" ), CLEAR_STATE );
    getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( "ESCAPE" ), CLEAR_STATE );
    getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( "ESCAPE" ), CLEAR_STATE );
    getActionMap().put( CLEAR_STATE, new AbstractAction()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        // Delegates to the controller's clear(); the view itself keeps no state to reset here.
        _controller.clear();
      }
    } );
    //</editor-fold>


    //<editor-fold desc="Editor canvas">
    _canvasRootPane = new PCFEditorScrollableRootPane();
    _canvasRootPane.setUnit( 10 );
    _canvasPanel = new NonOpaquePanel();
    _canvasPanel.setBackground( VERY_LIGHT_GREY );
    // BuilderLayout passes layout to the controller's root panel, so child bounds on the canvas
    // are set there and not by a Swing layout.
    _canvasPanel.setLayout( new BuilderLayout() );
    // Inner-class instance bound to this controller. The same object is registered for button and
    // motion events, and PCFMenuGlassPane forwards popup events to it as well.
    _mouseListener = controller.new BuilderViewMouseListener();
    _canvasPanel.addMouseListener( _mouseListener );
    _popupListener = new PCFBuilderPopupHandler( this, PCFBuilderContextMenuHandler.INSTANCE );
    // The popup handler gets button events only, after the controller's listener; it is not
    // registered for motion.
    _canvasPanel.addMouseListener( _popupListener );
    _canvasPanel.addMouseMotionListener( _mouseListener );
    _canvasPanel.setAutoscrolls( true );
    _canvasGlassPane = new PCFCanvasGlassPane();
    // The glass pane is made visible so that its paintComponent draws the overlays above the
    // canvas content on every repaint.
    _canvasRootPane.setGlassPane( _canvasGlassPane );
    _canvasRootPane.getGlassPane().setVisible( true );
    _canvasRootPane.setContentPane( _canvasPanel );
    // The scroll pane wraps the root pane and not the canvas, so its preferred size (see
    // PCFEditorScrollableRootPane) also covers the content popup.
    _canvasScrollPane = new JBScrollPane( _canvasRootPane );
    _canvasScrollPane.setForeground( Color.WHITE );
    //</editor-fold>


    //<editor-fold desc="Editor's right-side utility pane">
    _palettePane = buildPallete( cfg );
    //</editor-fold>

    //<editor-fold desc="Splitter pane with the canvas and the right-side pane">
    SplitPane _splitPane = new SplitPane( JSplitPane.VERTICAL_SPLIT, _canvasScrollPane, _palettePane );
    _splitPane.setPosition( 75 );
    //</editor-fold>

    //<editor-fold desc="Show the splitter pane">
    setFocusCycleRoot( true );
    // Being a focus cycle root keeps Tab traversal inside this panel, in the order the layout
    // gives.
    setFocusTraversalPolicy( new LayoutFocusTraversalPolicy() );
    setLayout( new BorderLayout() );
    add( _splitPane, BorderLayout.CENTER );
    //</editor-fold>
  }

  /**
   * Sets _contentPopup and puts it on the modal layer, above the canvas content. showContentPopup,
   * hideContentPopup and resizeContentPopup use _contentPopup directly and expect this to have run
   * first; isContentPopupVisible checks for null.
   */
  void addContentPopupLayer( PCFBuilder.PCFContentPopup contentPopup )
  {
    _contentPopup = contentPopup.getView();
    _canvasRootPane.getLayeredPane().add( _contentPopup, JLayeredPane.MODAL_LAYER );
  }


  /**
   * Searching upper-cases the query. Empty text restores the palette. Otherwise every header is
   * hidden, buttons that match are shown and their category chain is re-expanded, and non-matching
   * buttons are hidden. For example, typing "in" and then "inp" runs two passes over the same
   * saved state.
   */
  void doSearch()
  {
    String searchText = _searchField.getText().toUpperCase();

    if( StringUtils.isEmpty( searchText ) )
    {
      restorePaletteState();
    }
    else
    {
      // The expanded flags must be saved before the headers are hidden. This only writes when
      // nothing is saved yet, so later keystrokes in the same search keep the state from before
      // the search.
      maybeSavePaletteState();

      for( PaletteToolbarHeader header : _toolboxHeaders )
      {
        header.setVisible( false );
      }

      boolean matchFound = false;

      for( WidgetPalletteToolBarButton btn : _widgetsInPallet )
      {
        if( btn.matches( searchText ) )
        {
          btn.setVisible( true );
          makeCategoryVisible( btn );
          matchFound = true;
        }
        else
        {
          btn.setVisible( false );
        }
      }
      if( !matchFound )
      {
        // The red label is created once per no-match period. Removing _toolbar first keeps only
        // one component in the palette's CENTER slot.
        if( _noWidgetsFoundLabel == null )
        {
          _palette.remove( _toolbar );
          _noWidgetsFoundLabel = new JLabel( "<html><font color='red'><b>" + PCFBundle.message( "PCFBuilderView.No_match" ) + "</b></font></html>" );
          _palette.add( _noWidgetsFoundLabel, BorderLayout.CENTER );
        }
      }
      else
      {
        if( _noWidgetsFoundLabel != null )
        {
          _palette.remove( _noWidgetsFoundLabel );
          _noWidgetsFoundLabel = null;
        }
        // Re-adding _toolbar moves it back into CENTER after a no-match period; if it is already
        // there it stays the CENTER component.
        _palette.add( _toolbar, BorderLayout.CENTER );
      }
    }
  }

  /**
   * Undoes a search by putting _toolbar back, showing every button and re-applying each header's
   * saved expanded flag by index. It reads _savedPalletState without a null check, so it relies on
   * maybeSavePaletteState having run for the same header list.
   */
  private void restorePaletteState()
  {
    if( _noWidgetsFoundLabel != null )
    {
      _palette.remove( _noWidgetsFoundLabel );
      _noWidgetsFoundLabel = null;
    }
    _palette.add( _toolbar, BorderLayout.CENTER );
    for( WidgetPalletteToolBarButton btn : _widgetsInPallet )
    {
      btn.setVisible( true );
    }

    for( int i = 0; i < _toolboxHeaders.size(); i++ )
    {
      PaletteToolbarHeader header = _toolboxHeaders.get( i );
      header.setVisible( true );
      Boolean expanded = _savedPalletState.get( i );
      // The Boolean saved at the same index is unboxed here; true shows the category's component
      // and false hides it.
      if( expanded )
      {
        header.showComponent();
      }
      else
      {
        header.hideComponent();
      }
    }

    // Clearing the saved list marks search as inactive for refreshToolbox and lets the next search
    // save fresh state.
    _savedPalletState = null;
  }

  private void maybeSavePaletteState()
  {
    if( _savedPalletState == null )
    {
      _savedPalletState = new ArrayList<Boolean>();
      for( PaletteToolbarHeader header : _toolboxHeaders )
      {
        // A header's expanded state is the visibility of the component it controls, so that
        // visibility is what gets recorded.
        _savedPalletState.add( header.getComponent().isVisible() );
      }
    }
  }

  /**
   * Starts at the nearest CategoryContainer at or above the button and climbs through enclosing
   * ones. At each level it shows and expands the header whose component is that container. A match
   * in a subcategory therefore also reveals the top-level category around it.
   */
  private void makeCategoryVisible( WidgetPalletteToolBarButton btn )
  {
    CategoryContainer catContainer = StudioUtilities.findAtOrAbove( btn, CategoryContainer.class );

    while( catContainer != null )
    {
      for( PaletteToolbarHeader toolboxHeader : _toolboxHeaders )
      {
        if( toolboxHeader.getComponent().equals( catContainer ) )
        {
          toolboxHeader.setVisible( true );
          toolboxHeader.showComponent();
          break;
        }
      }
      catContainer = StudioUtilities.findAncestor( catContainer, CategoryContainer.class );
    }
  }

  void refreshToolbox()
  {
    // When a search is active, the palette is restored first so that refreshVisibility runs on
    // unfiltered headers; the same query is then applied again.
    boolean isSearchActive = _savedPalletState != null;
    if( isSearchActive )
    {
      restorePaletteState();
    }
    for( PaletteToolbarHeader header : _toolboxHeaders )
    {
      header.refreshVisibility();
    }

    if( isSearchActive )
    {
      doSearch();
    }

    _palette.revalidate();
    // Applies the toolbox scroll position stored in StudioSettings; the mouse-release adapter
    // built in buildPallete writes that setting.
    _paletteScroll.getVerticalScrollBar().setValue( StudioSettings.getInstance().getPCFEditorToolboxScrollPosition() );
  }

  private JTabbedPane buildPallete( XmlTag cfg )
  {
    // Toolbox tab: search bar on top, scrolling category list in the centre. The second tab is the
    // structure tree.
    JPanel palettePanel = new JPanel( new BorderLayout() );

    _palette = new ScrollablePanel();
    _palette.setUnit( 10 );
    _palette.setLayout( new BorderLayout() );
    _palette.setBackground( VERY_LIGHT_GREY );
    _palette.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

    ButtonGroup selectedWidgetGroup = new ButtonGroup();
    _toolbar = new NonOpaquePanel( new GridBagLayout() );
    _toolbar.setBackground( VERY_LIGHT_GREY );

    //<editor-fold desc="Search box">
    JPanel searchPanel = new JPanel();
    searchPanel.setOpaque( false );
    searchPanel.setLayout( new BorderLayout() );
    searchPanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );

    JLabel searchLabel = new JLabel();
    searchPanel.add( searchLabel, BorderLayout.WEST );

    _searchField = new StudioTextField();
    // Insert and remove events are skipped while the field shows the watermark colour, compared by
    // reference, so adding or removing the placeholder text never runs a search.
    final WatermarkFocusListener watermark = new WatermarkFocusListener( PCFBundle.message( "PCFBuilderView.Search_PCF_elements__Alt___" ), _searchField );
    _searchField.addFocusListener( watermark );
    _searchField.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( DocumentEvent e )
      {
        if( _searchField.getForeground() != WatermarkFocusListener.SEARCH_WATERMARK_COLOR )
        {
          doSearch();
        }
      }

      public void removeUpdate( DocumentEvent e )
      {
        if( _searchField.getForeground() != WatermarkFocusListener.SEARCH_WATERMARK_COLOR )
        {
          doSearch();
        }
      }

      public void changedUpdate( DocumentEvent e )
      {
      }
    } );
    searchPanel.add( _searchField, BorderLayout.CENTER );

    searchLabel.setLabelFor( _searchField );
    // Alt+'/' moves focus to the search field through the label's setLabelFor link.
    searchLabel.setDisplayedMnemonic( '/' );

    JButton clear = new XPToolBarButton( StudioIcons.CLEAR_BUTTON );
    // Emptying the text makes removeUpdate run doSearch with an empty query, which restores the
    // palette; focusLost(null) then brings the watermark back.
    clear.addActionListener( actionEvent -> {
        _searchField.setText( "" );
        watermark.focusLost( null );
    } );
    searchPanel.add( clear, BorderLayout.EAST );

    palettePanel.add( searchPanel, BorderLayout.NORTH );
    //</editor-fold>

    //<editor-fold desc="Widget Palette Categories">

    ArrayList<WidgetPalletteToolBarButton> widgetsForPalletteTemp = StudioPCFRenderingKit.getInstance( _controller.getProject() ).getWidgetsForPallette( cfg.getName() );
    _widgetsInPallet = new ArrayList<WidgetPalletteToolBarButton>( widgetsForPalletteTemp );
    for( WidgetCategory category : WidgetCategory.values() )
    {
      if( !category.hasParent() )
      {
        // Top-level categories get indent 0 in _toolbar; their subcategories are nested in the
        // parent's category container with indent 7.
        Container container = createToolboxCategory( widgetsForPalletteTemp, category, _toolbar, selectedWidgetGroup, 0 );
        for( WidgetCategory subCategory : category.getSubCategories() )
        {
          Container subContainer = createToolboxCategory( widgetsForPalletteTemp, subCategory, container, selectedWidgetGroup, 7 );
          if( !hasWidget( subContainer ) )
          {
            // createToolboxCategory adds a header and then its container, so after the empty
            // container is removed the last child is that header, and it is removed too. The
            // header stays in _toolboxHeaders.
            container.remove( subContainer );
            container.remove( container.getComponentCount() - 1 );
          }
        }
        if( !hasWidget( container ) )
        {
          _toolbar.remove( container );
          _toolbar.remove( _toolbar.getComponentCount() - 1 );
        }
      }
    }

    _palette.add( _toolbar, BorderLayout.CENTER );

    //</editor-fold>

    JTabbedPane tabPane = new JTabbedPane();
    tabPane.setFocusable( false );
    // With no horizontal scrollbar, the palette width follows the viewport and only vertical
    // scrolling is possible.
    _paletteScroll = new JBScrollPane( _palette, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
    _paletteScroll.setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, UIManager.getColor( "controlShadow" ) ) );

    // Stores the scrollbar value whenever a mouse button is released on it. The same adapter is
    // also given to the scrollbar's UI.
    MouseAdapter updateScrollAdapter = new MouseAdapter()
    {
      public void mouseReleased( MouseEvent e )
      {
        StudioSettings.getInstance().setPCFEditorToolboxScrollPosition( _paletteScroll.getVerticalScrollBar().getValue() );
      }
    };
    _paletteScroll.getVerticalScrollBar().setUI( new MouseListeningScrollBarUI( updateScrollAdapter ) );
    palettePanel.add( _paletteScroll, BorderLayout.CENTER );
    tabPane.addTab( PCFBundle.message( "PCFBuilderView.Toolbox" ), null, palettePanel );
    // Runs once the scroll pane exists, to set initial header visibility and the stored scroll
    // position.
    refreshToolbox();
    _paletteScroll.getVerticalScrollBar().addMouseListener( updateScrollAdapter );

    //<editor-fold desc="Widget Palette Structure">
    _widgetTree = new Tree();
    _widgetTree.setRootVisible( true );
    _widgetTree.setCellRenderer( new WidgetTreeCellRenderer() );
    _widgetTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    // Tree selection is sent to the controller only for a PSI tag that is still valid, since tags
    // can be invalidated by edits while the tree still shows them.
    _widgetTree.addTreeSelectionListener( e -> {
        if( _widgetTree.getSelectionPath() != null )
        {
          XmlTag selected = (XmlTag)_widgetTree.getSelectionPath().getLastPathComponent();
          if (selected.isValid()) {
            _controller.setSelection( selected );
          }
        }
    } );
    _widgetTree.addMouseMotionListener( new MouseMotionListener()
    {
      public void mouseDragged( MouseEvent e )
      {
      }

      public void mouseMoved( MouseEvent e )
      {
        Point pt = SwingUtilities.convertPoint( e.getComponent(), e.getPoint(), _widgetTree );
        // getClosestPathForLocation returns the nearest row even below the last one, so moving
        // over empty tree space still hovers a node.
        TreePath path = _widgetTree.getClosestPathForLocation( pt.x, pt.y );
        if( path != null )
        {
          XmlTag hover = (XmlTag)path.getLastPathComponent();
          if( hover != null )
          {
            _controller.setHover( hover );
          }
          else
          {
            _controller.setHover( null );
          }
        }
      }
    } );
    _widgetTree.addMouseListener( new MouseAdapter()
    {
      public void mouseExited( MouseEvent e )
      {
        // Leaving the tree clears the hover so the canvas stops highlighting the last node under
        // the pointer.
        _controller.setHover( null );
      }
    } );
    JBScrollPane treeScroll = new JBScrollPane( _widgetTree );
    tabPane.addTab( PCFBundle.message( "PCFBuilderView.Structure" ), null, treeScroll );
    //</editor-fold>
    return tabPane;
  }

  /**
   * Depth-first search that returns true at the first palette button found directly in the
   * container or in any nested CategoryContainer. A container with neither gives false.
   */
  private boolean hasWidget( Container container )
  {
    boolean hasWidget = false;
    for( Component component : container.getComponents() )
    {
      if( component instanceof WidgetPalletteToolBarButton )
      {
        return true;
      }
      else if( component instanceof CategoryContainer )
      {
        hasWidget = hasWidget( (CategoryContainer)component );
        if( hasWidget )
        {
          return true;
        }
      }
    }
    return hasWidget;
  }

  private GridBagConstraints getPaletteContainerConstraints()
  {
    // One column. gridy RELATIVE puts each added component on the next row, and weightx 1 with
    // HORIZONTAL fill stretches it across. GridBagLayout copies constraints on add, so one
    // instance can be reused for many components.
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    c.insets = new Insets( 0, 0, 0, 0 );
    c.weightx = 1.0;
    c.weighty = 0;
    return c;
  }

  /**
   * Creates a header and an indented CategoryContainer inside container, holding the buttons of
   * this category sorted by their text with case-sensitive String.compareTo. Each button is wired
   * for drag start and search, joined to one ButtonGroup so at most one stays selected, and
   * removed from widgets. Returns the new container so subcategories can nest in it.
   */
  private Container createToolboxCategory( ArrayList<WidgetPalletteToolBarButton> widgets, WidgetCategory category, Container container, ButtonGroup selectedWidgetGroup, int indent )
  {
    // Collections2.filter gives a live view of widgets. Copying it into a list is needed because
    // the loop below removes from widgets while going through these buttons.
    List categoryWidgets = new ArrayList( Collections2.filter( widgets, button -> button.getManager().getCategories().contains( category ) ) );
    Collections.sort( categoryWidgets, new Comparator<WidgetPalletteToolBarButton>()
    {
      public int compare( WidgetPalletteToolBarButton o1, WidgetPalletteToolBarButton o2 )
      {
        return o1.getText().compareTo( o2.getText() );
      }
    } );

    JComponent categoryContainer = new CategoryContainer();
    categoryContainer.setBackground( VERY_LIGHT_GREY );
    categoryContainer.setLayout( new GridBagLayout() );
    categoryContainer.setBorder( BorderFactory.createEmptyBorder( 0, indent, 0, 0 ) );
    PaletteToolbarHeader label = new PaletteToolbarHeader( category, categoryContainer, indent );
    // Every header is registered, including ones whose category turns out empty, so search and
    // refresh index headers in creation order.
    _toolboxHeaders.add( label );
    label.setFont( label.getFont().deriveFont( Font.BOLD ) );

    GridBagConstraints c = getPaletteContainerConstraints();
    container.add( label, c );

    for( Object widget : categoryWidgets )
    {
      WidgetPalletteToolBarButton btn = (WidgetPalletteToolBarButton)widget;
      btn.setClrBkgnd( VERY_LIGHT_GREY );

      //<editor-fold desc="Widget Palette Toolbar Mouse Handling: start drag & drop on mouse down">
      MouseInputAdapter adapter = _controller.new WidgetPaletteToolbarButtonMouseListener( btn );
      btn.addMouseListener( adapter );
      btn.addMouseMotionListener( adapter );
      //</editor-fold>

      btn.setSearchBox( _searchField );
      categoryContainer.add( btn, c );
      selectedWidgetGroup.add( btn );
      widgets.remove( btn );
    }

    container.add( categoryContainer, c );
    return categoryContainer;
  }

  //<editor-fold desc="Editor Canvas / Layered Panes">

  //<editor-fold desc="Layered panes">
  boolean isContentPopupVisible()
  {
    return _contentPopup != null && _contentPopup.isVisible();
  }

  /**
   * The point is not used. The popup's content pane is the drop root while the popup is visible,
   * and the canvas otherwise.
   */
  JPanel getActiveDropTargetRoot( Point point )
  {
    if( isContentPopupVisible() )
    {
      return (JPanel)_contentPopup.getContentPane();
    }
    return _canvasPanel;
  }
  //</editor-fold>

  void clearCanvas()
  {
    _canvasPanel.removeAll();
  }

  public JPanel getCanvas()
  {
    return _canvasPanel;
  }

  //<editor-fold desc="Helpers for finding XMLNodePanels on the canvas">
  private XMLNodePanel getContainingXMLNodePanel( Component component )
  {
    while( component != null )
    {
      if( component instanceof WidgetDropTargetView )
      {
        WidgetDropTarget widgetDropTarget = ((WidgetDropTargetView)component).getController();
        XMLNodePanel node = widgetDropTarget.getPreviousXMLNodePanel();
        if( node == null )
        {
          node = widgetDropTarget.getNextXMLNodePanel();
        }
        return node;
      }

      if( component instanceof NodePanelProxy )
      {
        return ((NodePanelProxy)component).getTargetNode();
      }

      if( component instanceof XMLNodePanelView )
      {
        return ((XMLNodePanelView)component).getController();
      }
      component = component.getParent();
    }
    return null;
  }

  private boolean isWithinSharedSection( Component component )
  {
    XMLNodePanel xmlNodePanel = getContainingXMLNodePanel( component );
    return xmlNodePanel != null && xmlNodePanel.isInSharedSection();
  }

  /**
   * Looks first in the active root (the popup when visible); if that finds nothing, it tries the
   * canvas, so clicks outside the popup still resolve.
   */
  XMLNodePanel getClosestEnclosingXMLNodePanel( Point point, boolean mustBeSelectable )
  {
    JPanel activeDropTargetRoot = getActiveDropTargetRoot( point );
    XMLNodePanel xmlNodePanel = innerGetEnclosingXMLNodePanel( point, activeDropTargetRoot, mustBeSelectable );

    //if we tried resolving within the popup, and we failed, default to the canvas panel
    if( activeDropTargetRoot != _canvasPanel && xmlNodePanel == null )
    {
      return innerGetEnclosingXMLNodePanel( point, _canvasPanel, mustBeSelectable );
    }
    else
    {
      return xmlNodePanel;
    }
  }

  private XMLNodePanel innerGetEnclosingXMLNodePanel( Point point, JPanel activeDropTargetRoot, boolean mustBeSelectable )
  {
    // The point is in canvas coordinates and is converted into the chosen root before the
    // deepest-component lookup.
    point = SwingUtilities.convertPoint( _canvasPanel, point, activeDropTargetRoot );
    Component componentAt = SwingUtilities.getDeepestComponentAt( activeDropTargetRoot, point.x, point.y );
    XMLNodePanel xmlNodePanel = getContainingXMLNodePanel( componentAt );
    // With mustBeSelectable, it climbs XMLNodePanel parents until one is selectable, so a click on
    // a non-selectable child picks the nearest selectable ancestor. Without the flag the first
    // panel found is returned.
    while( xmlNodePanel != null )
    {
      if( !mustBeSelectable || xmlNodePanel.isSelectable() )
      {
        return xmlNodePanel;
      }
      xmlNodePanel = xmlNodePanel.getParent();
    }
    return null;
  }
  //</editor-fold>

  public void selectNodeAt( Point point, boolean silent )
  {
    XMLNodePanel closestXMLNodePanel = getClosestEnclosingXMLNodePanel( point, true );
    // Selection is set even when no panel is found, so clicking empty canvas passes null to
    // setSelection.
    _controller.setSelection( closestXMLNodePanel, silent, false );
    if( closestXMLNodePanel != null )
    {
      Border border = getTitledBorderWithVariables( closestXMLNodePanel.getView() );
      if( border instanceof TitledBorderWithVariables )
      {
        final String clickedVar = ((TitledBorderWithVariables)border).getVariableAt( point, closestXMLNodePanel.getView().getX(), closestXMLNodePanel.getView().getY() );
        if( clickedVar != null )
        {
          final XMLNodePanel panel = closestXMLNodePanel;
          // A variable name under the click in the node's titled border is selected as well,
          // unless it equals the node's own elementName attribute. invokeLater runs that selection
          // after the current event has been handled.
          if (!StringUtils.equals(clickedVar, PCFPsiUtil.getAttributeValue(panel.resolveXmlNode(), "elementName"))) {
            SwingUtilities.invokeLater(() -> getController().selectVariableOrRequire(clickedVar, panel.resolveXmlNode()));
          }
        }
      }
    }
  }

  /**
   * Checks the inside of a compound border first and then the outside. Any other border is
   * returned unchanged, so callers must still test for TitledBorderWithVariables.
   */
  private Border getTitledBorderWithVariables( XMLNodePanelView panel )
  {
    Border border = panel.getBorder();
    if( border instanceof CompoundBorder )
    {
      if( (((CompoundBorder)border).getInsideBorder()) instanceof TitledBorderWithVariables )
      {
        border = (((CompoundBorder)border).getInsideBorder());
      }
      else if( (((CompoundBorder)border).getOutsideBorder()) instanceof TitledBorderWithVariables )
      {
        border = (((CompoundBorder)border).getOutsideBorder());
      }
    }
    return border;
  }

  public void clearSearchField()
  {
    // Setting empty text fires the document listener, so an active search is undone through
    // doSearch.
    _searchField.setText( "" );
    repaint();
  }

  public void resizeContentPopupIfNeeded()
  {
    if( isContentPopupVisible() )
    {
      resizeContentPopup();
    }
  }

  /**
   * With no children in the controller's popup content panel, the popup is hidden. Otherwise it is
   * sized to the laid-out content plus the insets of the popup's border and of its content pane's
   * border. For example, 200x100 content with borders adding 4 left, 8 right, 4 top and 8 bottom
   * gives 212x112.
   */
  void resizeContentPopup()
  {
    if( _controller._contentPopup.getContentPanel().getChildren().isEmpty() )
    {
      hideContentPopup();
    }
    else
    {
      StudioUtilities.relayoutTree( _contentPopup );
      Dimension d = _controller._contentPopup.getContentPanel().getSize();
      Border border = _contentPopup.getBorder();
      if( border != null )
      {
        Insets borderInsets = border.getBorderInsets( _contentPopup );
        d.setSize( d.width + borderInsets.left + borderInsets.right, d.height + borderInsets.top + borderInsets.bottom );
      }
      JComponent contentPane = (JComponent)_contentPopup.getContentPane();
      border = contentPane.getBorder();
      if( border != null )
      {
        Insets borderInsets = border.getBorderInsets( contentPane );
        d.setSize( d.width + borderInsets.left + borderInsets.right, d.height + borderInsets.top + borderInsets.bottom );
      }
      _contentPopup.setSize( d );
      _contentPopup.setVisible( true );
    }
  }

  boolean isInPCFContentPopup( XMLNodePanelView newSelection )
  {
    // False for null. Otherwise true only when the view sits inside the content popup component.
    return newSelection != null && SwingUtilities.isDescendingFrom( newSelection, _contentPopup );
  }

  /**
   * The point is in the coordinates of component. It climbs from the deepest component under the
   * point towards the canvas and returns the first acceptable target found at any level.
   * Components inside a shared section skip that local search. If nothing turns up, the whole
   * active root is searched.
   */
  IWidgetDropTarget findNearestDropTarget( StudioPCFConfigManager activeManager, Component component, Point point )
  {
    JPanel activeDropTargetRoot = getActiveDropTargetRoot( point );

    //try to resolve within the component under the point first
    Point pointInConfigUI = SwingUtilities.convertPoint( component, point, activeDropTargetRoot );
    Component boundingComponent = SwingUtilities.getDeepestComponentAt( activeDropTargetRoot, pointInConfigUI.x, pointInConfigUI.y );
    if( boundingComponent != null && !isWithinSharedSection( boundingComponent ) )
    {
      //we found a potentially bounding container; look for some enclosed nodes within that container
      while( boundingComponent != _canvasPanel && boundingComponent != null )
      {
        IWidgetDropTarget dropTargetWithin = findNearestDropTargetWithin( activeManager, boundingComponent, component, point );
        if( dropTargetWithin != null )
        {
          return dropTargetWithin;
        }
        boundingComponent = boundingComponent.getParent();
      }
    }

    //if we haven't found anything then search the whole active root
    return findNearestDropTargetWithin( activeManager, getActiveDropTargetRoot( point ), component, point );
  }

  /**
   * Picks the accepting target whose edge is nearest to the point, measured in each target's
   * parent coordinates. A strict less-than keeps the first of equal distances. With a null manager
   * no target is picked here. A menu-item drop point nearer than the best distance then replaces
   * the result.
   */
  private IWidgetDropTarget findNearestDropTargetWithin( StudioPCFConfigManager activeManager, Component boundingComponent, Component sourceComponent, Point point )
  {
    IWidgetDropTarget closestTarget = null;
    double minDistance = Double.MAX_VALUE;

    XMLNodePanel prohibitedNodePanel = _controller.getProhibitedDropPanel();
    Point absPoint = new Point( point );
    // The active drop root is looked up by screen position, so the point is copied and converted
    // to screen coordinates first.
    SwingUtilities.convertPointToScreen(absPoint, sourceComponent);
    List<WidgetDropTarget> components = _controller.getActiveDropRoot(absPoint).getAcceptableDescendantDropTargets(prohibitedNodePanel, activeManager, boundingComponent, new ArrayList<>());
    for( WidgetDropTarget dropTarget : components )
    {
      if( activeManager != null && dropTarget.accepts( activeManager ) )
      {
        Point convertedPoint = SwingUtilities.convertPoint( sourceComponent, point, dropTarget.getView().getParent() );
        double dist = dropTarget.computeEdgeDistanceToPoint( convertedPoint );
        if( dist < minDistance )
        {
          closestTarget = dropTarget;
          minDistance = dist;
        }
      }
    }


    // A MenuItem drop point nearer than the closest drop target takes precedence

    XMLNodePanel closestDropCandidatePanel = _controller.getActiveDropRoot(absPoint).findNearestMenuItemDropPoint(sourceComponent, point, activeManager, minDistance);
    if (closestDropCandidatePanel != null) {
      closestTarget = closestDropCandidatePanel;
    }
    return closestTarget;
  }

  void positionAndResizeContentPopup( XMLNodePanel origin )
  {
    // Only an origin inside the canvas root pane (which includes its layered popup) moves the
    // popup. The popup is then resized either way.
    if( SwingUtilities.isDescendingFrom( origin.getView(), _canvasRootPane ) )
    {
      origin.positionPopup( _contentPopup, _canvasRootPane );
    }
    resizeContentPopup();
  }
  //</editor-fold>

  //<editor-fold desc="MouseListener events">
  public void handleDrag( MouseEvent e )
  {
    // The first drag event only records the start point. Later events reach the controller once
    // they are more than DRAG_SENSITIVITY (5) pixels away: from (10,10), (13,14) is exactly 5 and
    // ignored, while (14,14) is about 5.66 and forwarded.
    if( _dragStart == null )
    {
      _dragStart = e.getPoint();
    }
    else if( _dragStart.distance( e.getPoint() ) > DRAG_SENSITIVITY )
    {
      _controller.handleDrag( e );
    }
    // Repaints on every drag event, including ignored ones, so the overlays follow the pointer.
    repaint();
  }

  public void handleRelease( MouseEvent e )
  {
    _dragStart = null;
  }

  XMLNodePanel getTargetPanel( MouseEvent e )
  {
    // Resolves the node under a canvas mouse event, inside the popup when it is showing. There is
    // no fallback to the canvas here, unlike getClosestEnclosingXMLNodePanel.
    JPanel activeDropTargetRoot = getActiveDropTargetRoot( e.getPoint() );
    Point point = SwingUtilities.convertPoint( _canvasPanel, e.getPoint(), activeDropTargetRoot );
    Component deepestComponentAt = SwingUtilities.getDeepestComponentAt( activeDropTargetRoot, point.x, point.y );
    return getContainingXMLNodePanel( deepestComponentAt );
  }
  //</editor-fold>

  //<editor-fold desc="Content Popup">

  void hideContentPopup()
  {
    _contentPopup.setVisible( false );
    // Both hide and show call the PCF view's verificationResultsUpdated with null before
    // repainting.
    getController().getPCFView().verificationResultsUpdated( null );
    repaint();
  }

  public void showContentPopup()
  {
    _contentPopup.setVisible( true );
    // Scrolls the canvas so that the whole popup rectangle, from its own origin, is in view.
    _contentPopup.scrollRectToVisible( new Rectangle( 0, 0, _contentPopup.getWidth(), _contentPopup.getHeight() ) );
    getController().getPCFView().verificationResultsUpdated( null );
    repaint();
  }

  /**
   * Root pane that hosts the popup. It has a drop-shadow border, a content pane laid out by
   * WrapperLayout, and a glass pane that forwards mouse input and paints popup overlays.
   */
  class PCFContentPopupView extends JRootPane
  {
    public PCFContentPopupView( PCFCanvasGlassPane canvasGlassPane )
    {
      int debugBorderSize = 0;
      setBorder( new DropShadowBorder() );
      JComponent contentPane = new JPanel( new WrapperLayout() );
      // With debugBorderSize at 0, this green matte border has zero width and draws nothing;
      // resizeContentPopup still adds its insets.
      contentPane.setBorder( BorderFactory.createMatteBorder( debugBorderSize, debugBorderSize, debugBorderSize, debugBorderSize, Color.GREEN ) );
      setContentPane( contentPane );
      setGlassPane( new PCFMenuGlassPane( canvasGlassPane ) );
      getGlassPane().setVisible( true );
      // The glass pane's bounds are copied from the builder view once, at construction.
      getGlassPane().setBounds( PCFBuilderView.this.getBounds() );
    }

    public void setContent( PCFWidgetContainerPanelView view )
    {
      // Clears the previous content before the view is reparented into the content pane.
      getContentPane().removeAll();
      view.getController().reparentView( getContentPane(), null );
    }
  }

  //</editor-fold>

  public PCFBuilder getController()
  {
    return _controller;
  }

  public PCFCanvasGlassPane getCanvasGlassPane()
  {
    return _canvasGlassPane;
  }

  //<editor-fold desc="GlassPanes">

  private class PCFMenuGlassPane extends BasePCFGlassPane
  {
    PCFCanvasGlassPane _canvasGlassPane;

    private PCFMenuGlassPane( PCFCanvasGlassPane canvasGlassPane )
    {
      super();
      _canvasGlassPane = canvasGlassPane;
      addMouseListener( new MouseListener()
      {
        public void mouseClicked( MouseEvent e )
        {
          _mouseListener.mouseClicked( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          _popupListener.mouseClicked( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
        }

        public void mousePressed( MouseEvent e )
        {
          _mouseListener.mousePressed( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          _popupListener.mousePressed( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
        }

        public void mouseReleased( MouseEvent e )
        {
          _mouseListener.mouseReleased( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          _popupListener.mouseReleased( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
        }

        public void mouseEntered( MouseEvent e )
        {
          _mouseListener.mouseEntered( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          _popupListener.mouseEntered( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
        }

        public void mouseExited( MouseEvent e )
        {
          _mouseListener.mouseExited( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          _popupListener.mouseExited( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
        }
      } );

      addMouseMotionListener( new MouseMotionListener()
      {
        public void mouseDragged( MouseEvent e )
        {
          _mouseListener.mouseDragged( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
        }

        public void mouseMoved( MouseEvent e )
        {
          _mouseListener.mouseMoved( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
        }
      } );
    }

    /**
     * Paints only while the popup is visible, and only for panels inside it. The selection outline
     * is drawn with a 3-pixel stroke, unlike the 1-pixel one on the canvas.
     */
    @Override
    protected void paintComponent( Graphics graphics )
    {
      super.paintComponent( graphics );
      if( isContentPopupVisible() )
      {
        //Don't paint if the popup is not showing.
        Graphics2D g2 = (Graphics2D)graphics;
        Stroke oldStroke = g2.getStroke();
        g2.setStroke( new BasicStroke( 1 ) );

        //Highlight popup
        XMLNodePanelView hover = _controller.getHoverNodePanelView();
        if( hover != null && isInPCFContentPopup( hover ) )
        {
          drawHoverRect( hover, g2 );
        }

        //Selection rectangle
        g2.setStroke( new BasicStroke( 3 ) );
        XMLNodePanelView selected = _controller.getSelectedNodePanelView();

        if( selected != null && isInPCFContentPopup( selected ) )
        {
          drawSelectionRect( selected, g2 );
        }

        g2.setStroke( oldStroke );

        //Shared section selection
        paintSharedSectionOverlays( _contentPopup, g2 );

        //Error overlay
        paintMenuItemDropTargets( g2, true );
        paintErrorOverlays( g2, true );
        paintTooltip( g2 );
      }
    }

    /**
     * Moves the mouse point into canvas glass pane coordinates, lets that pane place the tooltip
     * and moves the result back. With the popup at (100,50), mouse (10,20) becomes (110,70), and
     * the returned rectangle is shifted by (-100,-50).
     */
    @Override
    protected Rectangle getTooltipRect( Point mousePos, Rectangle bounds )
    {
      Point mousePosCopy = (Point)mousePos.clone();
      mousePosCopy.translate( _contentPopup.getX(), _contentPopup.getY() );
      Rectangle rect = _canvasGlassPane.getTooltipRect( mousePosCopy, bounds );
      rect.translate( -_contentPopup.getX(), -_contentPopup.getY() );
      return rect;
    }

    @Override
    protected XmlTag getRootNode()
    {
      // Passes a null point to getActiveDropRoot for the root tag.
      return getController().getActiveDropRoot(null).resolveXmlNode();
    }
  }

  /**
   * Glass pane over the canvas. Draws the hover outline, the selection, link start and end
   * outlines, shared sections across the whole view, drop targets and error overlays for panels
   * outside the popup, and the tooltip.
   */
  private class PCFCanvasGlassPane extends BasePCFGlassPane
  {
    private PCFCanvasGlassPane()
    {
      super();
    }

    @Override
    protected void paintComponent( Graphics graphics )
    {
      super.paintComponent( graphics );

      Graphics2D g2 = (Graphics2D)graphics;
      Stroke oldStroke = g2.getStroke();
      g2.setStroke( new BasicStroke( 1 ) );

      //Highlight
      XMLNodePanelView hover = _controller.getHoverNodePanelView();
      if( hover != null )
      {
        drawHoverRect( hover, g2 );
      }

      //Selection rectangle
      XMLNodePanelView selected = _controller.getSelectedNodePanelView();
      if( selected != null )
      {
        drawSelectionRect( selected, g2 );
      }

      //Link rectangles
      XMLNodePanelView linkStart = _controller.getLinkStartNodePanelView();
      if( linkStart != null )
      {
        drawLinkRect( linkStart, g2 );
      }

      XMLNodePanelView linkEnd = _controller.getLinkEndNodePanelView();
      if( linkEnd != null )
      {
        drawLinkRect( linkEnd, g2 );
      }

      g2.setStroke( oldStroke );

      //Shared section selection
      paintSharedSectionOverlays( PCFBuilderView.this, g2 );

      //Error overlay
      paintMenuItemDropTargets( g2, false );
      paintErrorOverlays( g2, false );
      paintTooltip( g2 );
    }

    @Override
    protected XmlTag getRootNode()
    {
      // For the canvas the root tag comes from the controller's root panel, while the popup pane
      // uses the active drop root.
      return getController().getRootController().resolveXmlNode();
    }
  }

  /**
   * Drawing shared by both glass panes. All rectangles are converted into the glass pane's own
   * coordinates before painting.
   */
  public abstract class BasePCFGlassPane extends JComponent
  {

    protected Rectangle getAbsoluteBounds( Component component )
    {
      // Component bounds are relative to the parent, so they are converted from the parent into
      // this pane's coordinates.
      return SwingUtilities.convertRectangle( component.getParent(), new Rectangle( component.getBounds() ), this );
    }

    /**
     * Walks the whole component tree under component. Each node view whose panel is a shared
     * section gets a light blue fill at 10% alpha.
     */
    protected void paintSharedSectionOverlays( Component component, Graphics2D g2 )
    {
      if( component instanceof XMLNodePanelView )
      {
        XMLNodePanel xmlNodePanel = getContainingXMLNodePanel( component );
        if( xmlNodePanel.isSharedSection() )
        {
          Rectangle bounds = getAbsoluteBounds( component );
          paintAlphaRect( g2, bounds, .1f, new Color( 0, 0, 255 ), new Color( 85, 85, 255 ), true );
        }
      }

      if( component instanceof Container )
      {
        for( Component child : ((Container)component).getComponents() )
        {
          paintSharedSectionOverlays( child, g2 );
        }
      }
    }

    protected abstract XmlTag getRootNode();

    protected void paintErrorOverlays( Graphics2D g2, boolean popup )
    {
      // Red gradients are used for errors and yellow for warnings. The walk starts at the whole
      // builder view and is filtered by popup membership.
      paintErrorOverlays( PCFBuilderView.this, g2, getController().getErrors(), new Color( 255, 0, 0 ), new Color( 255, 85, 85 ), getController().getWarnings(), new Color( 255, 245, 50 ), new Color( 255, 245, 0 ), popup );
    }

    /**
     * For each error: a header line with the line and column, or -1 when the element has no parse
     * location; then, on the next line, the " in tab" locator if any, followed by the message
     * wrapped at 75 characters.
     */
    private String createErrorText( XmlTag node, Set<IVerificationError> errors, String header )
    {
      StringBuilder textBuffer = new StringBuilder( "" );
      for( IVerificationError error : errors )
      {
        ParseLocation parseLocation = error.getElement().getParseLocation();
        textBuffer.append( PCFBundle.message( header, parseLocation != null ? parseLocation.getLineNumber() : -1, parseLocation != null ? parseLocation.getColumnNumber() : -1 ) + "\n" );
        textBuffer.append( getTabContainingError( node, error ) ).append( StudioUtilities.insertPlaintextLineBreaks( error.getFullMessage(), 75 ) ).append( "\n" );
      }
      return textBuffer.toString();
    }

    protected void paintTooltip( Graphics2D g2 )
    {
      //Tooltip
      XMLNodePanelView hoverPanel = getController().getHoverNodePanelView();
      // getMousePosition is null when the pointer is outside the view, and then no tooltip is
      // painted.
      Point mousePos = PCFBuilderView.this.getMousePosition();
      Point transMousePos = mousePos;
      if( mousePos != null )
      {
        transMousePos = SwingUtilities.convertPoint( PCFBuilderView.this, mousePos, this );
        mousePos = transMousePos;
      }

      boolean isError = false;
      boolean isWarning = false;
      if( hoverPanel != null && mousePos != null )
      {
        Set<IVerificationError> errors = getController().getErrors( hoverPanel.getController() );
        Set<IVerificationError> warnings = getController().getWarnings( hoverPanel.getController() );

        // A tab whose content is not showing also collects the errors and warnings of everything
        // inside that content, so the tooltip reports problems hidden behind it.
        if( hoverPanel instanceof XMLNodeTabView && !((XMLNodeTab)hoverPanel.getController()).getContentPanel().getView().isShowing() )
        {
          if( errors == null )
          {
            errors = new HashSet<IVerificationError>();
          }
          if( warnings == null )
          {
            warnings = new HashSet<IVerificationError>();
          }
          errors.addAll( errorsInTab( ((XMLNodeTab)hoverPanel.getController()).getContentPanel(), getController().getErrors() ) );
          warnings.addAll( errorsInTab( ((XMLNodeTab)hoverPanel.getController()).getContentPanel(), getController().getWarnings() ) );
        }

        XmlTag node = hoverPanel.getController().resolveXmlNode();
        String text;
        // Text is chosen in this order: errors, then warnings, then the tag's comment, then its
        // desc attribute.
        if( errors != null && !errors.isEmpty() )
        {
          text = createErrorText( node, errors, "PCFBuilderView.Error" );
          isError = true;
        }
        else if( warnings != null && !warnings.isEmpty() )
        {
          text = createErrorText( node, warnings, "PCFBuilderView.Warning" );
          isWarning = true;
        }
        else
        {
          String comment = PCFPsiUtil.getComment( node );
          if( comment != null )
          {
            text = comment;
          }
          else
          {
            text = PCFPsiUtil.getAttributeValue( node, "desc" );
          }
        }

        Border border = getTitledBorderWithVariables( hoverPanel );
        if( border instanceof TitledBorderWithVariables )
        {
          // When the pointer is over a variable name in the border, a description of that variable
          // is appended on a new line, in a form that depends on the node type.
          Point varMousePos = SwingUtilities.convertPoint( this, mousePos, hoverPanel );
          final String hoverVar = ((TitledBorderWithVariables)border).getVariableAt( varMousePos, hoverPanel.getX(), hoverPanel.getY() );
          if( hoverVar != null )
          {
            if( text != null )
            {
              text += "\n";
            }
            else
            {
              text = "";
            }
            if( PCFPsiUtil.instanceOf( node, AbstractIteratorNode.class ) )
            {
              text += hoverVar;
            }
            else if( PCFPsiUtil.instanceOf( node, SearchPanelNode.class ) )
            {
              // For a search panel only the results and criteria names get a description, with the
              // results type or the criteria expression; any other name adds nothing.
              if( hoverVar.equals( PCFPsiUtil.getAttributeValue( node, SearchPanelNode.RESULTS_NAME.getAttributeName() ) ) )
              {
                text += hoverVar + " : " + PCFPsiUtil.getAttributeValue( node, SearchPanelNode.SEARCH_RESULTS_TYPE.getAttributeName() );
              }
              else if( hoverVar.equals( PCFPsiUtil.getAttributeValue( node, SearchPanelNode.CRITERIA_NAME.getAttributeName() ) ) )
              {
                text += hoverVar + " = " + PCFPsiUtil.getAttributeValue( node, SearchPanelNode.SEARCH_CRITERIA.getAttributeName() );
              }
            }
            else if( !PCFPsiUtil.instanceOf( node, ListDetailPanelNode.class ) )
            {
              for( XmlTag child : node.getSubTags() )
              {
                // && binds tighter than ||, so a child matches when it is a Require with that name
                // or a Variable with that name.
                if( PCFPsiUtil.instanceOf( child, RequireNode.class ) &&
                    StringUtils.equals( PCFPsiUtil.getAttributeValue( child, RequireNode.NAME.getAttributeName() ), hoverVar )
                    ||
                    PCFPsiUtil.instanceOf( child, VariableNode.class ) &&
                    StringUtils.equals( PCFPsiUtil.getAttributeValue( child, VariableNode.NAME.getAttributeName() ), hoverVar ) )
                {
                  text += hoverVar;
                  // The TYPE and INITIAL_VALUE attribute names are read on whichever child
                  // matched, so each part is appended only when the attribute is present.
                  if( PCFPsiUtil.getAttributeValue( child, RequireNode.TYPE.getAttributeName() ) != null )
                  {
                    text += " : " + PCFPsiUtil.getAttributeValue( child, RequireNode.TYPE.getAttributeName() );
                  }
                  if( PCFPsiUtil.getAttributeValue( child, VariableNode.INITIAL_VALUE.getAttributeName() ) != null )
                  {
                    text += " = " + PCFPsiUtil.getAttributeValue( child, VariableNode.INITIAL_VALUE.getAttributeName() );
                  }
                  if( PCFPsiUtil.instanceOf( child, RequireNode.class ) )
                  {
                    text += " " + PCFBundle.message( "PCFBuilderView.__required_" );
                  }
                  break;
                }
              }
            }
            else // ListDetailPanelNode
            {
              text += hoverVar + " : " + PCFPsiUtil.getAttributeValue( node, ListDetailPanelNode.SELECTION_TYPE.getAttributeName() );
            }
          }
        }

        if( text != null )
        {
          // Each line steps down by the font height plus its leading.
          int leading = g2.getFontMetrics().getLeading() + g2.getFontMetrics().getHeight();
          // Lines are split on newlines and then wrapped to the canvas width by truncateLines
          // before the box is measured.
          List<String> lines = truncateLines( g2, text.split( "\n" ) );

          //Compute the size of the tooltip text
          Rectangle bounds = new Rectangle();
          for( String line : lines )
          {
            Rectangle2D lineBounds = g2.getFontMetrics().getStringBounds( line, g2 );
            // Width is that of the widest line and height is one step per line; getTooltipRect
            // adds 6 pixels of horizontal padding.
            bounds.width = Math.max( bounds.width, (int)lineBounds.getWidth() );
            bounds.height += leading;
          }

          // getTooltipRect() is overridden in PCFMenuGlassPane to handle a content popup
          Rectangle tooltipRect = getTooltipRect( mousePos, bounds );

          Composite oldComposite = g2.getComposite();
          // The background is drawn at 80% opacity; the composite is restored after the text.
          g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, 0.8f ) );
          g2.setColor( DesktopProperties.TOOLTIP_BACKGROUND.get() );
          g2.fill( tooltipRect );
          g2.setColor( Color.BLACK );
          g2.draw( tooltipRect );

          //Draw the tooltip text
          int y = tooltipRect.y + g2.getFontMetrics().getAscent();
          for( String line : lines )
          {
            boolean redErrorStr = line.startsWith( ERROR_MESSAGE_PREFIX );
            if( redErrorStr )
            {
              if( isError )
              {
                g2.setColor( Color.RED );
              }
              else if( isWarning )
              {
                g2.setColor( WARNING_TEXT );
              }
            }
            g2.drawString( line, tooltipRect.x + 3, y );
            y += leading;
            // Only a coloured line switches the colour back, so plain lines stay black.
            if( redErrorStr )
            {
              g2.setColor( Color.BLACK );
            }
          }
          g2.setComposite( oldComposite );
        }
      }
    }

    /**
     * The box goes 20 pixels below the cursor and 3 to its left. If it leaves the view inset by 5
     * (checked only for the canvas pane), it moves above the cursor when it runs off the bottom
     * and there is room above. For example, with view maximum y 295, mouse (100,280) and a 150x40
     * text block, the box below ends at 340, so the box above at y 220 is used. It is then shifted
     * into view, left and top first.
     */
    protected Rectangle getTooltipRect( Point mousePos, Rectangle bounds )
    {
      // Compute where to display the tooltip (below the cursor, or above if there's no room)
      Rectangle viewRect = _canvasScrollPane.getViewport().getViewRect().intersection( _canvasPanel.getBounds() );
      viewRect.grow( -5, -5 );

      Rectangle tooltipRect = new Rectangle( mousePos.x - 3, mousePos.y + 20, (int)bounds.getWidth() + 6, (int)bounds.getHeight() );
      Rectangle aboveRect = new Rectangle( mousePos.x - 3, (int)(mousePos.y - bounds.getHeight() - 20), (int)bounds.getWidth() + 6, (int)bounds.getHeight() );

      if( !viewRect.contains( tooltipRect ) && !(this instanceof PCFMenuGlassPane) )
      {
        // The bottom of the below-the-cursor tooltip would be off screen, try to show it above the cursor
        // Only do this if the top of the above-the-cursor box fits on the screen
        if( viewRect.getMaxY() < tooltipRect.getMaxY() && aboveRect.y > viewRect.y )
        {
          tooltipRect = aboveRect;
        }

        // If tooltip is still off the view rect, translate it to fit (top priority on the top-left)
        int xTrans = 0;
        int yTrans = 0;
        if( viewRect.x > tooltipRect.x )
        {
          xTrans = viewRect.x - tooltipRect.x;
        }
        else if( viewRect.getMaxX() < tooltipRect.getMaxX() )
        {
          xTrans = (int)(viewRect.getMaxX() - tooltipRect.getMaxX());
        }
        if( viewRect.y > tooltipRect.y )
        {
          yTrans = viewRect.y - tooltipRect.y;
        }
        else if( viewRect.getMaxY() < tooltipRect.getMaxY() )
        {
          yTrans = (int)(viewRect.getMaxY() - tooltipRect.getMaxY());
        }
        tooltipRect.translate( xTrans, yTrans );
      }
      // x is kept at zero or more after all shifts.
      tooltipRect.x = Math.max( tooltipRect.x, 0 );
      return tooltipRect;
    }

    /**
     * Returns "" when the error is on node itself or cannot be mapped to a tag. Otherwise it
     * searches node's subtags depth first: a direct child equal to the error tag gives the
     * properties-tab phrase for node's name and that child; other children are searched
     * recursively, and the first non-empty result wins.
     */
    private String getTabContainingError( XmlTag node, IVerificationError error )
    {
      IXmlElement errorElement = error.getElement();
      XmlTag errorXmlTag = PCFPsiUtil.toXmlTag( errorElement, _controller.getPCFView().getPsiFile(), _controller.getPCFView().getDocument() );
      if( errorXmlTag != null && !node.equals( errorXmlTag ) )
      {
        for( XmlTag child : node.getSubTags() )
        {
          if( errorXmlTag.equals( child ) )
          {
            AdditionalPCFPropertiesPane tab = StudioPCFRenderingKit.getInstance( node.getProject() ).getPropertiesPanel( node.getName() );
            if( tab != null )
            {
              return " " + PCFBundle.message( "PCFBuilderView._in_", tab.getDisplayName(), String.valueOf( child.getName() ) );
            }
          }
          else
          {
            String rtn = getTabContainingError( child, error );
            if( !StringUtils.isEmpty( rtn ) )
            {
              return rtn;
            }
          }
        }
        return "";
      }
      return "";
    }

    /**
     * Walks every component under component. A node view whose popup membership equals popup gets
     * an error overlay, or a warning overlay when it has no errors. Leaf panels are filled at 0.4
     * alpha and panels with children are outlined at 0.6. A tab whose content is hidden is filled
     * when anything inside that content has a problem.
     */
    private void paintErrorOverlays( Component component, Graphics2D g2, Multimap<XMLNodePanel, PCFEditorVerificationError> errors, Color errorColor1, Color errorColor2, Multimap<XMLNodePanel, PCFEditorVerificationError> warnings, Color warningColor1, Color warningColor2, boolean popup )
    {
      if( component instanceof XMLNodePanelView )
      {
        XMLNodePanel nodePanel = ((XMLNodePanelView)component).getController();
        if( getController().isInPCFContentPopup( nodePanel ) == popup )
        {
          if( !errors.get( nodePanel ).isEmpty() )
          {
            Rectangle bounds = getAbsoluteBounds( component );
            boolean fill = nodePanel.getChildren().isEmpty();
            paintAlphaRect( g2, bounds, fill ? 0.4f : 0.6f, errorColor1, errorColor2, fill );
          }
          else if( !warnings.get( nodePanel ).isEmpty() )
          {
            Rectangle bounds = getAbsoluteBounds( component );
            boolean fill = nodePanel.getChildren().isEmpty();
            paintAlphaRect( g2, bounds, fill ? 0.4f : 0.6f, warningColor1, warningColor2, fill );
          }
        }
      }
      if( component instanceof XMLNodeTabView )
      {
        XMLNodeTab tab = ((XMLNodeTab)((XMLNodeTabView)component).getController());
        if( !tab.getContentPanel().getView().isShowing() )
        {
          if( !errorsInTab( tab.getContentPanel(), errors ).isEmpty() )
          {
            Rectangle bounds = getAbsoluteBounds( component );
            paintAlphaRect( g2, bounds, 0.4f, errorColor1, errorColor2, true );
          }
          else if( !errorsInTab( tab.getContentPanel(), warnings ).isEmpty() )
          {
            Rectangle bounds = getAbsoluteBounds( component );
            paintAlphaRect( g2, bounds, 0.4f, warningColor1, warningColor2, true );
          }
        }
      }
      if( component instanceof Container )
      {
        for( Component child : ((Container)component).getComponents() )
        {
          paintErrorOverlays( child, g2, errors, errorColor1, errorColor2, warnings, warningColor1, warningColor2, popup );
        }
      }
    }

    /**
     * Gathers the errors of the panel and all its descendants. Multimap.get returns an empty
     * collection for absent keys, so no null checks are needed.
     */
    private Set<PCFEditorVerificationError> errorsInTab( XMLNodePanel tab, Multimap<XMLNodePanel, PCFEditorVerificationError> errors )
    {
      Set<PCFEditorVerificationError> errorsInTab = new HashSet<PCFEditorVerificationError>();
      if( !errors.get( tab ).isEmpty() )
      {
        errorsInTab.addAll( errors.get( tab ) );
      }
      for( XMLNodePanel child : tab.getChildren() )
      {
        errorsInTab.addAll( errorsInTab( child, errors ) );
      }
      return errorsInTab;
    }

    /**
     * The gradient runs from startColor at the bottom-right corner to endColor 60% of the way
     * across; past that point it stays endColor. Outline width is the smaller side divided by 12
     * (integer), kept between 2 and 5: 30x100 gives 2, 60x300 gives 5, 100x100 gives 5.
     */
    protected void paintAlphaRect( Graphics2D g2, Rectangle bounds, float alpha, Color endColor, Color startColor, boolean fill )
    {
      g2.setPaint( new GradientPaint( (float)bounds.getMaxX(), (float)bounds.getMaxY(),
                                      startColor,
                                      (float)(bounds.getMinX() + (bounds.getWidth() * 3 / 5.0)),
                                      (float)(bounds.getMinY() + (bounds.getHeight() * 3 / 5.0)),
                                      endColor ) );

      Composite oldComposite = g2.getComposite();
      g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, alpha ) );
      if( fill )
      {
        g2.fill( bounds );
      }
      else
      {
        Stroke oldStroke = g2.getStroke();
        g2.setStroke( new BasicStroke( Math.max( 2, Math.min( 5, Math.min( bounds.width, bounds.height ) / 12 ) ) ));
        g2.draw( bounds );
        g2.setStroke( oldStroke );
      }
      g2.setComposite( oldComposite );
    }

    protected void drawSelectionRect( XMLNodePanelView selected, Graphics2D g2 )
    {
      Rectangle bounds = getAbsoluteBounds( selected );
      // draw() covers width+1 pixels, so shrinking by one keeps the first outline on the
      // component's own edge; each later colour grows by one pixel outward.
      bounds.width -= 1;
      bounds.height -= 1;

      // The faded colours are used while a widget is being dragged, so the selection does not
      // compete with drop feedback.
      Color[] colors = _controller.isDraggingWidget() ?
                       FADE_SELECTION_RECT_COLOR :
                       SELECTION_RECT_COLOR;
      for( Color color : colors )
      {
        g2.setColor( color );
        g2.draw( bounds );
        bounds.grow( 1, 1 );
      }
    }

    protected void drawLinkRect( XMLNodePanelView link, Graphics2D g2 )
    {
      Rectangle bounds = getAbsoluteBounds( link );
      bounds.width -= 1;
      bounds.height -= 1;

      Color[] colors = LINK_RECT_COLOR;
      for( Color color : colors )
      {
        g2.setColor( color );
        g2.draw( bounds );
        bounds.grow( 1, 1 );
      }

    }

    protected void drawHoverRect( XMLNodePanelView hover, Graphics2D g2 )
    {
      g2.setColor( HOVER_RECT_COLOR );
      Rectangle bounds = getAbsoluteBounds( hover );
      bounds.width -= 1;
      bounds.height -= 1;
      g2.draw( bounds );

      // During a drag the hovered node also gets a faint green fill inset one pixel inside its
      // outline.
      if( _controller.isDraggingWidget() )
      {
        bounds.grow( -1, -1 );
        paintAlphaRect( g2, bounds, .1f, new Color( 85, 255, 85 ), new Color( 0, 255, 0 ), true );
      }
    }

    protected void paintMenuItemDropTargets( Graphics2D g2, boolean popup )
    {
      // Every possible target is tinted at 0.2; the nearest menu-item target gets a stronger 0.4
      // tint painted on top.
      for( XMLNodePanel panel : _controller.getPossibleTargetNodes() )
      {
        if( getController().isInPCFContentPopup( panel ) == popup )
        {
          paintAlphaRect( g2, getAbsoluteBounds( panel.getView() ), .2f, new Color( 85, 255, 85 ), new Color( 0, 255, 0 ), true );
        }
      }

      XMLNodePanelView nearestMenuItemAcceptingNode = _controller.getNearestMenuItemAcceptingNodeView();
      if( nearestMenuItemAcceptingNode != null && getController().isInPCFContentPopup( nearestMenuItemAcceptingNode.getController() ) == popup )
      {
        paintAlphaRect( g2, getAbsoluteBounds( nearestMenuItemAcceptingNode ), .4f, new Color( 85, 255, 85 ), new Color( 0, 255, 0 ), true );
      }
    }
  }
  //</editor-fold>

  //<editor-fold desc="Helpers">
  private class PCFEditorScrollableRootPane extends ScrollableRootPane
  {
    public PCFEditorScrollableRootPane()
    {
      super( true );
    }

    @Override
    public Dimension getPreferredSize()
    {
      // Adds a 5-pixel margin to the content size. When the popup is visible, the size also
      // stretches to 5 pixels past its far edges: content 800x600 becomes 805x605, and a popup at
      // (700,500) sized 300x200 raises this to 1005x705.
      Dimension dimension = _canvasRootPane.getContentPane().getPreferredSize();
      // Leave a small margin around the canvas content
      dimension.width += 5;
      dimension.height += 5;

      if( isContentPopupVisible() )
      {
        int x = _contentPopup.getX() + _contentPopup.getWidth() + 5;
        dimension.width = Math.max( dimension.width, x );
        int y = _contentPopup.getY() + _contentPopup.getHeight() + 5;
        dimension.height = Math.max( dimension.height, y );
      }
      return dimension;
    }
  }

  /**
   * Positions come from the root controller's layout(), so adding or removing components needs no
   * work here.
   */
  private class BuilderLayout implements LayoutManager
  {
    public BuilderLayout()
    {
    }

    public void addLayoutComponent( String name, Component comp )
    {
    }

    public void removeLayoutComponent( Component comp )
    {
    }

    public Dimension preferredLayoutSize( Container parent )
    {
      // Gives 0x0 until a controller with a root panel exists.
      if( _controller == null || _controller.getRootController() == null )
      {
        return new Dimension( 0, 0 );
      }
      Dimension contentSize = _controller.getRootController().getPreferredSize();
      Component c = parent;
      // The canvas is at least as large as the nearest enclosing JScrollPane, so it fills the
      // visible area when the content is smaller.
      while( c != null && !(c instanceof JScrollPane) )
      {
        c = c.getParent();
      }
      int minWidth = c == null ? 0 : c.getWidth();
      int minHeight = c == null ? 0 : c.getHeight();
      return new Dimension( Math.max( minWidth, contentSize.width ), Math.max( minHeight, contentSize.height ) );
    }

    public Dimension minimumLayoutSize( Container parent )
    {
      // No null check here, unlike preferredLayoutSize, so it needs the root controller to exist.
      return _controller.getRootController().getPreferredSize();
    }

    public void layoutContainer( Container parent )
    {
      _controller.getRootController().layout();
    }
  }


  /**
   * Keeps the tag from the latest render call. getText and getIcon are overridden to build the
   * label from it, using the base ID string and the config manager's icon for a valid tag.
   */
  private class WidgetTreeCellRenderer extends DefaultTreeCellRenderer
  {
    private XmlTag _node;

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      if (value instanceof XmlTag) {
        _node = (XmlTag) value;
      }
      return super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
    }

    public String getText() {
      return _node == null ? "" : XMLNodePanel.getBaseIDString( _node );
    }

    public Icon getIcon() {
      return _node != null && _node.isValid() ? StudioPCFRenderingKit.getConfigManager( _node ).getIcon() : null;
    }
  }

  /**
   * Live view over PSI subtags with no cache. Listener registration is ignored, so the tree gets
   * no change events; a new root is shown by replacing the model through setWidgetTreeRoot.
   */
  private class WidgetTreeModel implements TreeModel
  {
    private XmlTag _root;

    public WidgetTreeModel( XmlTag rootConfig )
    {
      _root = rootConfig;
    }

    public Object getRoot()
    {
      return _root;
    }

    public Object getChild( Object parent, int index )
    {
      return ((XmlTag)parent).getSubTags()[index];
    }

    public int getChildCount( Object parent )
    {
      XmlTag xmlTag = (XmlTag)parent;
      // Invalid tags report no children, which also makes them leaves through isLeaf.
      if( !xmlTag.isValid() ) {
        return 0;
      }
      return xmlTag.getSubTags().length;
    }

    public boolean isLeaf( Object node )
    {
      return getChildCount( node ) == 0;
    }

    public void valueForPathChanged( TreePath path, Object newValue )
    {
    }

    public int getIndexOfChild( Object parent, Object child )
    {
      return PCFPsiUtil.getIndexOfChild( (XmlTag)parent, (XmlTag)child );
    }

    public void addTreeModelListener( TreeModelListener l )
    {
    }

    public void removeTreeModelListener( TreeModelListener l )
    {
    }
  }

  public boolean isInPalette( MouseEvent event )
  {
    // Goes through screen coordinates because the event's component may be anywhere in the window;
    // contains() then tests in the tabbed pane's own coordinates.
    Point point = new Point( event.getPoint() );
    SwingUtilities.convertPointToScreen( point, event.getComponent() );
    SwingUtilities.convertPointFromScreen( point, _palettePane );
    JTabbedPane palette = _palettePane;
    return palette.contains( point );
  }

  public void saveScrollPosition()
  {
    _scrollPos = _canvasScrollPane.getViewport().getViewPosition();
  }

  //</editor-fold>

  public void restoreScrollPosition()
  {
    if( _scrollPos != null )
    {
      _canvasScrollPane.getViewport().setViewPosition( _scrollPos );
    }
    // Cleared after use, so a second restore without a new save does nothing.
    _scrollPos = null;
  }

  //<editor-fold desc="Colors">
  private static final Color VERY_LIGHT_GREY = UIManager.getColor( "control" );
  /**
   * Three outline colours from strongest to weakest; drawSelectionRect draws them growing outward
   * one pixel each.
   */
  private static final Color[] SELECTION_RECT_COLOR = new Color[]{new Color( 0, 0, 255, 255 ), new Color( 0, 0, 255, 175 ), new Color( 0, 0, 255, 110 )};
  private static final Color[] FADE_SELECTION_RECT_COLOR = new Color[]{new Color( 0, 0, 255, 50 ), new Color( 0, 0, 255, 30 ), new Color( 0, 0, 255, 10 )};
  private static final Color HOVER_RECT_COLOR = new Color( 150, 150, 240 );
  private static final Color[] LINK_RECT_COLOR = new Color[]{new Color( 0, 122, 63 ), new Color( 0, 122, 30 ), new Color( 0, 122, 0 )};
  private static final Color WARNING_TEXT = new Color( 195, 182, 16 );
  /**
   * Distance in pixels a drag must exceed before handleDrag passes it to the controller.
   */
  private static final int DRAG_SENSITIVITY = 5;
  //</editor-fold>

  public void setWidgetTreeRoot( XmlTag rootConfig )
  {
    _widgetTree.setModel( new WidgetTreeModel( rootConfig ) );
  }

  @Override
  public Object getData( @NonNls String dataId ) {
    // A new provider on the PCF view is created for each cut, copy, paste or delete request; other
    // keys give null.
    if (PlatformDataKeys.CUT_PROVIDER.is( dataId ) || PlatformDataKeys.COPY_PROVIDER.is( dataId ) ||
        PlatformDataKeys.PASTE_PROVIDER.is( dataId ) || PlatformDataKeys.DELETE_ELEMENT_PROVIDER.is( dataId )) {
      return new CutCopyPasteDeleteProvider(_controller.getPCFView());
    }
    return null;
  }

  /**
   * Flattens each wrapped input line into one list, keeping the order.
   */
  private List<String> truncateLines( Graphics2D g, String[] lines )
  {
    List<String> newLines = new ArrayList<String>();
    for( String oldLine : lines )
    {
      for( String s : truncateLine( g, oldLine ) )
      {
        newLines.add( s );
      }
    }
    return newLines;
  }

  /**
   * While the line is wider than the canvas scroll pane minus its scrollbar and 5 pixels, it cuts
   * at the index from splitLine and continues with the rest. When the cut index reaches the end of
   * the line (no space to break at), the long line is kept as it is.
   */
  private List<String> truncateLine( Graphics2D g, String line )
  {
    List<String> newLines = new ArrayList<String>();
    while( g.getFontMetrics().getStringBounds( line, g ).getWidth() >= _canvasScrollPane.getWidth() - _canvasScrollPane.getVerticalScrollBar().getWidth() - 5 )
    {
        int i = splitLine( g, line );
        if( i >= line.length() )
        {
          break;
        }
        newLines.add( line.substring( 0, i ) );
        line = line.substring( i );
    }
    newLines.add( line );
    return newLines;
  }

  /**
   * Drops words from the end at the last space, trimming each time, until the prefix fits or no
   * space remains. Returns its length plus one so the cut moves past the space: if "alpha beta"
   * fits but "alpha beta gamma" does not, it returns 11, giving "alpha beta " and "gamma".
   */
  private int splitLine( Graphics2D g, String line )
  {
    String newLine = line;
    while( g.getFontMetrics().getStringBounds( newLine, g ).getWidth() >= _canvasScrollPane.getWidth() - _canvasScrollPane.getVerticalScrollBar().getWidth() - 5 )
    {
      int i = newLine.lastIndexOf( ' ' );
      if( i < 0 )
      {
        break;
      }
      newLine = newLine.substring( 0, i ).trim();
    }
    return newLine.length() + 1;
  }

}
