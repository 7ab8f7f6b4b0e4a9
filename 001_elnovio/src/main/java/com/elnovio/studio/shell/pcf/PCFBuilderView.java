/*
 * Builds the Swing editing surface for a PCF builder: a scrollable canvas above a collapsible
 * tabbed pane that holds a searchable widget toolbox, a structure tree and a translations list.
 * The view owns these components, while the PCFBuilder controller owns selection, hover, drag and
 * verification state. Listeners on the canvas, the toolbox buttons and the tree forward events to
 * the controller, which calls back here for hit-testing, drop-target search and popup placement. A
 * content popup sits on the canvas root pane's modal layer with its own glass pane. Two glass-pane
 * overlays paint hover and selection frames, shared-section tints, error and warning highlights
 * and a custom tooltip, one over the canvas and one over the popup, while the canvas layout hands
 * sizing and placement to the controller's root panel.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.commons.util.CollectionUtil;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.AbstractIteratorNode;
import com.elnovio.pl.web.schema.current.ListDetailPanelNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.SearchPanelNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.IRefreshOnLocaleChange;
import com.elnovio.studio.shell.pcf.manager.DropShadowBorder;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.shell.pcf.manager.WidgetCategory;
import com.elnovio.studio.shell.pcf.manager.XMLNodeTab;
import com.elnovio.studio.shell.pcf.manager.XMLNodeTabView;
import com.elnovio.studio.shell.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.widgets.IWidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.NodePanelProxy;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.studio.shell.pcf.manager.widgets.PaletteToolbarHeader;
import com.elnovio.studio.shell.pcf.manager.widgets.TitledBorderWithVariables;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.ScrollablePanel;
import com.elnovio.studio.util.ScrollableRootPane;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.WatermarkFocusListener;
import com.elnovio.studio.util.XPToolBarButton;

import gw.xml.parser2.IVerificationError;
import gw.xml.parser2.PLXMLNode;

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
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class PCFBuilderView extends JPanel implements IRefreshOnLocaleChange {
  /**
   * Background shared by the canvas, palette, toolbar and category containers, read from the look
   * and feel's "control" color when the class loads.
   */
  private final static Color VERY_LIGHT_GREY = UIManager.getColor( "control" );
  /**
   * Three alpha steps that drawSelectionRect draws from the inside out, each one pixel further
   * out, giving a soft blue edge; the faded set below replaces it while a widget is being dragged.
   */
  private static final Color[] SELECTION_RECT_COLOR = {new Color( 0, 0, 255, 255 ), new Color( 0, 0, 255, 175 ), new Color( 0, 0, 255, 110 )};
  private static final Color[] FADE_SELECTION_RECT_COLOR = {new Color( 0, 0, 255, 50 ), new Color( 0, 0, 255, 30 ), new Color( 0, 0, 255, 10 )};
  private static final Color HOVER_RECT_COLOR = new Color( 150, 150, 240 );
  /**
   * Color of the first tooltip line when the tooltip reports a warning.
   */
  private static final Color WARNING_TEXT = new Color( 195, 182, 16 );
  /**
   * Distance in pixels the mouse must travel from the first drag point before handleDrag hands the
   * drag to the controller.
   */
  private static final int DRAG_SENSITIVITY = 5;

  /**
   * Non-null only while a search has no matches; it then takes _toolbar's place in the palette's
   * center.
   */
  private Component _noWidgetsFoundLabel;
  private PCFBuilder _controller;
  private JPanel _canvasPanel;
  private ScrollableRootPane _canvasRootPane;
  private JScrollPane _paletteScroll;
  /**
   * One header per category and subcategory, in creation order; restorePaletteState pairs this
   * list index by index with _savedPalletState, so both must keep the same order.
   */
  private List<PaletteToolbarHeader> _toolboxHeaders = new ArrayList<PaletteToolbarHeader>();
  private JTextField _searchField;
  /**
   * Toolbox buttons for the edited config class; createToolboxCategory filters this one list per
   * category and doSearch scans all of it.
   */
  private ArrayList<WidgetPalletteToolBarButton> _widgetsInPallet;
  /**
   * Expanded state of each header, captured when a search starts; null means no search is active,
   * which is the test refreshToolbox uses.
   */
  private ArrayList<Boolean> _savedPalletState;
  private ScrollablePanel _palette;
  private JPanel _toolbar;
  /**
   * Point of the first drag event since the last release, or null between drags.
   */
  private Point _dragStart = null;
  private PCFContentPopupView _contentPopup;
  /**
   * Action key bound to Escape; the action clears the controller's state.
   */
  private static final String CLEAR_STATE = "_clearState";
  private TabPane _palettePane;
  /**
   * Canvas viewport position stored by saveScrollPosition and cleared again by
   * restoreScrollPosition.
   */
  private Point _scrollPos;
  private JScrollPane _canvasScrollPane;
  private JTree _widgetTree;
  private DisplayKeyList _displayKeyList;
  private CollapsibleSplitPane _splitPane;
  private PCFCanvasGlassPane _canvasGlassPane;
  /**
   * The controller's canvas mouse listener, kept so the popup's glass pane can forward converted
   * events to the same handler.
   */
  private MouseInputAdapter _mouseListener;


  public PCFBuilderView( PCFBuilder controller, AbstractPCFXMLNode cfg )
  {
    _controller = controller;
    setFocusable( true );
    // Escape is bound in all three input maps so it reaches CLEAR_STATE whether focus is on this
    // panel, inside it, or anywhere else in the window.
    getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), CLEAR_STATE );
    getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), CLEAR_STATE );
    getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), CLEAR_STATE );
    getActionMap().put( CLEAR_STATE, new AbstractAction() {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        _controller.clear();
      }
    } );
    // The canvas sits in a nested JRootPane so a glass pane can paint above the node panels; that
    // root pane sits inside a ScrollableRootPane whose layered pane later also holds the content
    // popup.
    _canvasRootPane = new PCFEditorScrollableRootPane();
    _canvasRootPane.setUnit( 10 );
    _canvasPanel = new JPanel();
    _canvasPanel.setBackground( VERY_LIGHT_GREY );
    _canvasPanel.setLayout( new BuilderLayout() );

    // One controller listener instance handles both clicks and motion on the canvas, so press,
    // drag and release share its state.
    _mouseListener = controller.new BuilderViewMouseListener();
    _canvasPanel.addMouseListener( _mouseListener );
    // A second mouse listener opens the context menu; it runs alongside the controller listener
    // and does not replace it.
    _canvasPanel.addMouseListener( new PCFBuilderPopupHandler( this, PCFBuilderContextMenuHandler.INSTANCE ) );
    _canvasPanel.addMouseMotionListener( _mouseListener );
    _canvasPanel.setAutoscrolls( true );

    JRootPane canvasPanelPane = new JRootPane();
    _canvasGlassPane = new PCFCanvasGlassPane();
    canvasPanelPane.setGlassPane( _canvasGlassPane );
    // The glass pane must be visible to paint. This canvas glass pane registers no mouse listeners
    // of its own, so Swing still delivers clicks to the canvas beneath it.
    canvasPanelPane.getGlassPane().setVisible( true );
    canvasPanelPane.setContentPane( _canvasPanel );
    _canvasRootPane.setContentPane( canvasPanelPane );

    _canvasScrollPane = new JScrollPane( _canvasRootPane );
    _canvasScrollPane.setForeground( Color.WHITE );
    // buildPallete also creates the search field, the structure tree and the translation list, so
    // it has to run before any method that uses those fields.
    _palettePane = buildPallete( cfg );

    _splitPane = new CollapsibleSplitPane( JSplitPane.VERTICAL_SPLIT, _canvasScrollPane, _palettePane );
    _splitPane.setPosition( 75 );

    setLayout( new BorderLayout() );
    add( _splitPane, BorderLayout.CENTER );
  }

  /**
   * Puts the popup view on the canvas root pane's modal layer, above the canvas content and inside
   * the same scrolled area. It must run before any method that shows, hides, sizes or tests
   * _contentPopup.
   */
  void addContentPopupLayer( final PCFBuilder.PCFContentPopup contentPopup )
  {
    _contentPopup = contentPopup.getView();
    _canvasRootPane.getLayeredPane().add( _contentPopup, JLayeredPane.MODAL_LAYER );
  }

  /**
   * Filters the toolbox case-insensitively: the query is upper-cased and passed to each button's
   * matches. Empty text restores the saved layout. Otherwise all headers are hidden and shown
   * again only for categories that hold a match. For example, typing "but" searches for "BUT"; a
   * matching button stays visible, and its category and every enclosing category header reappear
   * expanded.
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
      // The snapshot is taken only on the first keystroke of a search, so later keystrokes do not
      // overwrite the user's pre-search expansion state with the state the search itself produced.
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

      // With no match the toolbar is swapped for a red message label; the label is built once and
      // kept while further keystrokes still match nothing.
      if( !matchFound )
      {
        if( _noWidgetsFoundLabel == null )
        {
          _palette.remove( _toolbar );
          _noWidgetsFoundLabel = new JLabel( "<html><font color='red'><b>" +
                                             StudioDisplayKeys.instance().resolve( "PCFBuilderView.No_match" ) + "</b></font></html>" );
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
        // Adding _toolbar again is harmless when it is already the center child, because
        // Container.add first removes a component from its current parent.
        _palette.add( _toolbar, BorderLayout.CENTER );
      }
    }
  }

  /**
   * Undoes a search: puts the toolbar back, shows every button and header, and re-expands or
   * collapses each header from the snapshot. It expects _savedPalletState to have been filled by
   * maybeSavePaletteState, with one entry per header.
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
      if( expanded )
      {
        header.showComponent();
      }
      else
      {
        header.hideComponent();
      }
    }
    // Null marks the search as finished for refreshToolbox and lets the next search take a fresh
    // snapshot.
    _savedPalletState = null;
  }

  /**
   * Records, per header, whether its category component is visible, i.e. expanded; does nothing if
   * a snapshot already exists.
   */
  private void maybeSavePaletteState()
  {
    if( _savedPalletState == null )
    {
      _savedPalletState = new ArrayList<Boolean>();
      for( PaletteToolbarHeader header : _toolboxHeaders )
      {
        _savedPalletState.add( header.getComponent().isVisible() );
      }
    }
  }

  /**
   * Walks from the button's nearest CategoryContainer up through enclosing ones, so a match in a
   * subcategory also reveals and expands its parent category. Each container is matched to its
   * header by comparing it with the header's component.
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

  /**
   * While a search is active, the full layout is restored first so refreshVisibility sees every
   * header, and the search is then applied again on top of it. Afterwards the palette scroll
   * position is restored from the project options, where the scrollbar's release listener stores
   * it.
   */
  void refreshToolbox()
  {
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
    _paletteScroll.getVerticalScrollBar().setValue( ProjectProperties.getInstance().getPCFEditorOptions().getPCFEditorToolboxScrollPosition() );
  }

  /**
   * Builds the toolbox tab with its search bar and category tree, plus the structure and
   * translations tabs, and returns the tab pane with the toolbox selected. Top-level categories
   * get containers at indent 0; their subcategories nest inside at indent 7.
   */
  private TabPane buildPallete( AbstractPCFXMLNode cfg )
  {
    JPanel palettePanel = new JPanel( new BorderLayout() );
    _palette = new ScrollablePanel();
    _palette.setUnit( 10 );
    _palette.setLayout( new BorderLayout() );
    _palette.setBackground( VERY_LIGHT_GREY );
    _palette.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );

    ButtonGroup selectedWidgetGroup = new ButtonGroup();
    _toolbar = new JPanel( new GridBagLayout() );
    _toolbar.setBackground( VERY_LIGHT_GREY );

    JPanel searchPanel = new JPanel();
    searchPanel.setOpaque( false );
    searchPanel.setLayout( new BorderLayout() );
    searchPanel.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    JLabel searchLabel = new JLabel();
    searchPanel.add( searchLabel, BorderLayout.WEST );
    _searchField = new JTextField();
    final WatermarkFocusListener watermark = new WatermarkFocusListener( StudioDisplayKeys.instance().resolve( "PCFBuilderView.Search_PCF_elements__Alt___" ), _searchField );
    _searchField.addFocusListener( watermark );
    _searchField.getDocument().addDocumentListener( new DocumentListener() {
      @Override
      public void insertUpdate( DocumentEvent e )
      {
        // The watermark listener is given the search field and shows a text in
        // SEARCH_WATERMARK_COLOR. Comparing the foreground by reference skips document events
        // fired while that color is set, so only user text runs a search.
        if( _searchField.getForeground() != WatermarkFocusListener.SEARCH_WATERMARK_COLOR )
          doSearch();
      }

      @Override
      public void removeUpdate( DocumentEvent e )
      {
        if( _searchField.getForeground() != WatermarkFocusListener.SEARCH_WATERMARK_COLOR )
          doSearch();
      }

      // Plain text fields raise no attribute changes worth searching on.
      @Override
      public void changedUpdate( DocumentEvent e )
      {
      }
    } );
    searchPanel.add( _searchField, BorderLayout.CENTER );
    searchLabel.setLabelFor( _searchField );
    // The label carries the '/' mnemonic so the key combination moves focus into the search field.
    searchLabel.setDisplayedMnemonic( '/' );

    JButton clear = new XPToolBarButton( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/delete_small.png" ) );
    clear.addActionListener( new ActionListener() {
      @Override
      public void actionPerformed( ActionEvent actionEvent )
      {
        // Emptying the text fires removeUpdate, which runs doSearch and restores the toolbox; the
        // watermark's focusLost is then invoked directly with no event.
        _searchField.setText( "" );
        watermark.focusLost( null );
      }
    } );
    searchPanel.add( clear, BorderLayout.EAST );
    palettePanel.add( searchPanel, BorderLayout.NORTH );

    // Buttons are chosen by the config node's class, so different root config types get different
    // toolboxes.
    _widgetsInPallet = StudioPCFRenderingKit.instance().getWidgetsForPallette( cfg.getClass() );

    for( WidgetCategory category : WidgetCategory.values() )
    {
      if( !category.hasParent() )
      {
        Container container = createToolboxCategory( _widgetsInPallet, category, _toolbar, selectedWidgetGroup, 0 );
        for( WidgetCategory subCategory : category.getSubCategories() )
        {
          Container subContainer = createToolboxCategory( _widgetsInPallet, subCategory, container, selectedWidgetGroup, 7 );
          // createToolboxCategory adds a header and then its container, so once the empty
          // container is removed, its header is the last child and is removed next.
          if( !hasWidget( subContainer ) )
          {
            container.remove( subContainer );
            container.remove( container.getComponentCount() - 1 );
          }
        }
        // hasWidget looks at direct children only, so a top-level category is kept only when it
        // has buttons of its own; buttons inside its subcategories do not count.
        if( !hasWidget( container ) )
        {
          _toolbar.remove( container );
          _toolbar.remove( _toolbar.getComponentCount() - 1 );
        }
      }
    }
    _palette.add( _toolbar, BorderLayout.CENTER );

    TabPane tabPane = new TabPane( SwingConstants.TOP );
    tabPane.setFocusable( false );

    // Horizontal scrolling is disabled, so the palette follows the pane's width and only scrolls
    // vertically.
    _paletteScroll = new JScrollPane( _palette, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
    _paletteScroll.setBorder( BorderFactory.createMatteBorder( 1, 0, 0, 0, UIManager.getColor( "controlShadow" ) ) );

    MouseAdapter updateScrollAdapter = new MouseAdapter() {
      @Override
      public void mouseReleased( MouseEvent mouseEvent )
      {
        // Each mouse release on the scrollbar stores its value in the project options, which
        // refreshToolbox reads back.
        ProjectProperties.getInstance().getPCFEditorOptions().setPCFEditorToolboxScrollPosition( _paletteScroll.getVerticalScrollBar().getValue() );
      }
    };
    // The same adapter is handed to the scrollbar's UI here and, after refreshToolbox, added to
    // the scrollbar itself.
    _paletteScroll.getVerticalScrollBar().setUI( new MouseListeningScrollBarUI( updateScrollAdapter ) );
    palettePanel.add( _paletteScroll, BorderLayout.CENTER );

    tabPane.addTab( "PCFBuilderView.Toolbox", null, palettePanel );
    // refreshToolbox needs _palette and _paletteScroll to exist, and it restores the stored scroll
    // position before the release listener is attached.
    refreshToolbox();
    _paletteScroll.getVerticalScrollBar().addMouseListener( updateScrollAdapter );

    // The tree starts empty and gets real content only when setWidgetTreeRoot installs a
    // WidgetTreeModel.
    _widgetTree = new JTree( new Object[0] );
    _widgetTree.setRootVisible( true );
    _widgetTree.setCellRenderer( new WidgetTreeCellRenderer() );
    _widgetTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
    _widgetTree.addTreeSelectionListener( new TreeSelectionListener() {
      @Override
      public void valueChanged( TreeSelectionEvent e )
      {
        if( _widgetTree.getSelectionPath() != null )
        {
          // WidgetTreeModel hands out PLXMLNode instances, so with that model the cast holds.
          PLXMLNode selected = (PLXMLNode)_widgetTree.getSelectionPath().getLastPathComponent();
          _controller.setSelection( selected );
        }
      }
    } );
    _widgetTree.addMouseMotionListener( new MouseMotionListener() {
      @Override
      public void mouseDragged( MouseEvent e )
      {
        //ignore
      }

      @Override
      public void mouseMoved( MouseEvent e )
      {
        Point pt = SwingUtilities.convertPoint( e.getComponent(), e.getPoint(), _widgetTree );
        // getClosestPathForLocation returns the nearest row even when the pointer is below the
        // last one, so hover follows the nearest node; it is null only when the tree has no rows.
        TreePath path = _widgetTree.getClosestPathForLocation( pt.x, pt.y );
        if( path != null )
        {
          PLXMLNode hover = (PLXMLNode)path.getLastPathComponent();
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
    _widgetTree.addMouseListener( new MouseAdapter() {
      @Override
      public void mouseExited( MouseEvent e )
      {
        // Leaving the tree clears hover so the canvas stops highlighting the node last pointed at.
        _controller.setHover( null );
      }
    } );
    JScrollPane treeScroll = new JScrollPane( _widgetTree );
    tabPane.addTab( "PCFBuilderView.Structure", null, treeScroll );

    _displayKeyList = new DisplayKeyList( _controller.getTypeName(), _controller );
    JScrollPane transScroll = new JScrollPane( _displayKeyList );
    tabPane.addTab( "PCFBuilderView.Translations", null, transScroll );
    // The translations list is registered as a tab selection listener, so it is told when tabs
    // change.
    tabPane.addSelectionListener( _displayKeyList );

    tabPane.selectTabWithContent( palettePanel, true );

    return tabPane;
  }

  /**
   * True as soon as one direct child is a toolbox button; nested containers are not searched.
   */
  private boolean hasWidget( Container container )
  {
    boolean hasWidget = false;
    for( Component component : container.getComponents() )
    {
      if( component instanceof WidgetPalletteToolBarButton )
      {
        hasWidget = true;
        break;
      }
    }
    return hasWidget;
  }

  /**
   * One column, each component in the next row (RELATIVE), stretched across the full width.
   * Callers reuse a single constraints object for several adds, which works because GridBagLayout
   * keeps a copy of the constraints for each component.
   */
  private GridBagConstraints getPaletteContainerConstraints()
  {
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.WEST;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = GridBagConstraints.RELATIVE;
    c.insets = new Insets( 0, 0, 0, 0 );
    c.weightx = 1;
    c.weighty = 0;
    return c;
  }

  /**
   * Picks the buttons whose manager category equals the given category and sorts them by their
   * text with String.compareTo, so capital letters sort first ("Zeta" before "alpha"). It adds a
   * header and then a container to the parent, registers the header in _toolboxHeaders, and
   * returns the container. buildPallete relies on that add order when it removes empty categories.
   */
  private Container createToolboxCategory( ArrayList<WidgetPalletteToolBarButton> widgets, final WidgetCategory category, Container container,
                                           ButtonGroup selectedWidgetGroup,
                                           int indent )
  {
    List categoryWidgets = ( List )CollectionUtil.getFilteredAndSortedItems(
      widgets, new Predicate()
      {
        @Override
        public boolean evaluate( final Object object )
        {
          // The cast assumes every list element is a WidgetPalletteToolBarButton.
          return category.equals( ( ( WidgetPalletteToolBarButton )object ).getManager().getCategory() );
        }
      }, new Comparator()
    {
      @Override
      public int compare( final Object o, final Object o1 )
      {
        return ( ( WidgetPalletteToolBarButton )o ).getText().compareTo( ( ( WidgetPalletteToolBarButton )o1 ).getText() );
      }
    } );

    JComponent categoryContainer = new CategoryContainer();
    categoryContainer.setBackground( VERY_LIGHT_GREY );
    categoryContainer.setLayout( new GridBagLayout() );
    // The indent becomes an empty left border, so subcategories, created with 7, sit inset under
    // their parent.
    categoryContainer.setBorder( BorderFactory.createEmptyBorder( 0, indent, 0, 0 ) );
    PaletteToolbarHeader label = new PaletteToolbarHeader( category, categoryContainer, indent );
    _toolboxHeaders.add( label );

    label.setFont( label.getFont().deriveFont( Font.BOLD ) );
    GridBagConstraints c = getPaletteContainerConstraints();
    container.add( label, c );

    for( Object widget : categoryWidgets )
    {
      WidgetPalletteToolBarButton btn = ( WidgetPalletteToolBarButton )widget;
      btn.setClrBkgnd( VERY_LIGHT_GREY );
      // Each button gets its own controller listener, created for that button, for both clicks and
      // motion; this is where dragging a widget out of the palette begins.
      MouseInputAdapter adapter = _controller.new WidgetPaletteToolbarButtonMouseListener( btn );
      btn.addMouseListener( adapter );
      btn.addMouseMotionListener( adapter );
      btn.setSearchBox( _searchField );
      categoryContainer.add( btn, c );
      // The button group lets only one toolbox button be selected at a time.
      selectedWidgetGroup.add( btn );
    }

    container.add( categoryContainer, c );

    return categoryContainer;
  }

  /**
   * False before addContentPopupLayer has run and whenever the popup is hidden.
   */
  boolean isContentPopupVisible()
  {
    return _contentPopup != null && _contentPopup.isVisible();
  }

  JPanel getActiveDropTargetRoot( Point point )
  {
    // Not sure what to do about the case in which you have a menu but the mouse is not currently in it.
    // For now we'll just say the active drop target root is the root of the content popup.
    // Users will have to move the mouse into the drop target to fill out the rest of the drag interaction.
    if( isContentPopupVisible() )
    {
      return ( JPanel )_contentPopup.getContentPane();
    }
    return _canvasPanel;
  }

  /**
   * Leaves the canvas empty; callers must add the new node panels themselves.
   */
  void clearCanvas()
  {
    _canvasPanel.removeAll();
  }

  public JPanel getCanvas()
  {
    return _canvasPanel;
  }

  /**
   * Walks up the parent chain and returns the first match among three kinds of component. A drop
   * target maps to the panel before it, or to the panel after it when there is none before, so a
   * click in a gap between panels picks a neighbour. Returns null when no ancestor matches.
   */
  private XMLNodePanel getContainingXMLNodePanel( Component component )
  {
    while( component != null )
    {
      if( component instanceof WidgetDropTargetView )
      {
        WidgetDropTarget widgetDropTarget = ( ( WidgetDropTargetView )component ).getController();
        XMLNodePanel node = widgetDropTarget.getPreviousXMLNodePanel();
        if( node == null )
        {
          node = widgetDropTarget.getNextXMLNodePanel();
        }
        return node;
      }
      if( component instanceof NodePanelProxy )
      {
        return ( ( NodePanelProxy )component ).getTargetNode();
      }
      if( component instanceof XMLNodePanelView )
      {
        return ( ( XMLNodePanelView )component ).getController();
      }

      component = component.getParent();
    }
    return null;
  }

  /**
   * False when no node panel contains the component.
   */
  private boolean isWithinSharedSection( Component component )
  {
    XMLNodePanel xmlNodePanel = getContainingXMLNodePanel( component );
    return xmlNodePanel != null && xmlNodePanel.isInSharedSection();
  }

  /**
   * While the popup is visible the popup is hit-tested first; the canvas is tried only when
   * nothing selectable is found there. The returned panel is selectable, or null.
   */
  XMLNodePanel getClosestEnclosingXMLNodePanel( Point point )
  {
    JPanel activeDropTargetRoot = getActiveDropTargetRoot( point );
    XMLNodePanel xmlNodePanel = innerGetEnclosingXMLNodePanel( point, activeDropTargetRoot );
    if( activeDropTargetRoot != _canvasPanel && xmlNodePanel == null )
    {
      // Hit-test menus first, then the canvas.  Otherwise, if the hit-target is hidden somewhere in the menu,
      // it can be hard to click those areas of the canvas to select them.  This tells them to go check if the menu area is
      // a better fit.
      return innerGetEnclosingXMLNodePanel( point, _canvasPanel );
    }
    return xmlNodePanel;
  }

  private XMLNodePanel innerGetEnclosingXMLNodePanel( Point point, JPanel activeDropTargetRoot )
  {
    // The point arrives in canvas coordinates and is converted into the chosen root's space before
    // the deepest-component lookup.
    point = SwingUtilities.convertPoint( _canvasPanel, point, activeDropTargetRoot );
    Component componentAt = SwingUtilities.getDeepestComponentAt( activeDropTargetRoot, point.x, point.y );
    XMLNodePanel xmlNodePanel = getContainingXMLNodePanel( componentAt );
    while( xmlNodePanel != null )
    {
      // Some panels are not selectable. e.g. shared sections from InputSets.
      // If not selectable we bubble up through ancestors until we find one that is selectable.
      if( xmlNodePanel.isSelectable() )
      {
        break;
      }
      xmlNodePanel = xmlNodePanel.getParent();
    }
    return xmlNodePanel;
  }

  /***
   * @param silent passed on to the controller when setting the selection.
   */
  public void selectNodeAt( Point point, boolean silent )
  {
    @SuppressWarnings( {"ConstantConditions"} )
    final XMLNodePanel closestXMLNodePanel = getClosestEnclosingXMLNodePanel( point );
    _controller.setSelection( closestXMLNodePanel, silent );
    if( closestXMLNodePanel != null )
    {
      Border border = getTitledBorderWithVariables( closestXMLNodePanel.getView() );
      if( border instanceof TitledBorderWithVariables )
      {
        final String clickedVar = ( ( TitledBorderWithVariables )border ).getVariableAt( point, closestXMLNodePanel.getView().getX(), closestXMLNodePanel.getView().getY() );
        if( clickedVar != null && !StringUtils.equals( clickedVar, ( String )closestXMLNodePanel.getNode().getAttributeValue( "elementName" ) ) )
        {
          final XMLNodePanel panel = closestXMLNodePanel;
          SwingUtilities.invokeLater( new Runnable()
          {
            public void run()
            {
              _controller.selectVariableOrRequire( clickedVar, panel.getNode() );
            }
          } );
        }
      }
    }
  }

  /**
   * Looks one level into a CompoundBorder, inside first and then outside; in any other case it
   * returns the panel's border unchanged, so callers still need their own instanceof check.
   */
  private Border getTitledBorderWithVariables( final XMLNodePanelView panel )
  {
    Border border = panel.getBorder();
    if( border instanceof CompoundBorder )
    {
      if( ( ( CompoundBorder )border ).getInsideBorder() instanceof TitledBorderWithVariables )
      {
        border = ( ( CompoundBorder )border ).getInsideBorder();
      }
      else if( ( ( CompoundBorder )border ).getOutsideBorder() instanceof TitledBorderWithVariables )
      {
        border = ( ( CompoundBorder )border ).getOutsideBorder();
      }
    }
    return border;
  }

  /**
   * When the field holds typed text, emptying it fires removeUpdate, which runs doSearch and
   * restores the toolbox.
   */
  public void clearSearchField()
  {
    _searchField.setText( "" );
    repaint();
  }

  /***
   * Convenience method for content popup manipulation
   */
  public void resizeContentPopupIfNeeded()
  {
    if( isContentPopupVisible() )
    {
      resizeContentPopup();
    }
  }

  /**
   * Worked example: a 200x100 content panel inside a border with insets left 2, right 6, top 2,
   * bottom 6 gives 208x108; the content pane's matte border has zero width, so it adds nothing.
   */
  void resizeContentPopup()
  {
    // An empty popup is hidden; otherwise it is sized to its content plus the borders.
    if( _controller._contentPopup.getContentPanel().getChildren().isEmpty() )
    {
      hideContentPopup();
    }
    else
    {
      // The tree is laid out again first so the content panel's size reflects its current children
      // before it is read.
      StudioUtilities.relayoutTree( _contentPopup );
      Dimension d = _controller._contentPopup.getContentPanel().getSize();

      Border border = _contentPopup.getBorder();
      if( border != null )
      {
        Insets borderInsets = border.getBorderInsets( _contentPopup );
        d.setSize( d.width + borderInsets.left + borderInsets.right,
                   d.height + borderInsets.top + borderInsets.bottom );
      }

      JComponent contentPane = ( JComponent )_contentPopup.getContentPane();
      border = contentPane.getBorder();
      if( border != null )
      {
        Insets borderInsets = border.getBorderInsets( contentPane );
        d.setSize( d.width + borderInsets.left + borderInsets.right,
                   d.height + borderInsets.top + borderInsets.bottom );
      }

      _contentPopup.setSize( d );
      _contentPopup.setVisible( true );
    }
  }

  /**
   * Will also return true if node is content popup root node
   */
  boolean isInPCFContentPopup( XMLNodePanelView newSelection )
  {
    return newSelection != null && SwingUtilities.isDescendingFrom( newSelection, _contentPopup );
  }

  /**
   * Event is in parent coordinates
   */
  IWidgetDropTarget findNearestDropTarget( StudioPCFConfigManager activeManager, Component component, Point point )
  {
    // Not sure what to do about the case in which you have a menu but the mouse is not currently in it.
    // For now we'll just say the active drop target root is the root of the content popup.
    // Users will have to move the mouse into the drop target to fill out the rest of the drag interaction.
    JPanel activeDropTargetRoot = getActiveDropTargetRoot( point );

    // A note about findNearestDropTarget()
    // Sometimes using the bound we can end up with the wrong DropTarget if two widgets border one another.
    // The two widgets are a different configManager (one yellow, one green).  One is inside the other:
    //
    //        Green
    // ------------------
    //| Yellow 1         |
    //|                  |
    //|                  |
    // ------------------
    //|Yellow 2          |
    // -------------------
    // We want to check the yellow drop target first only if we're within the bounds of Yellow 1.
    // Otherwise we use the deepest component at to choose our widget, making sure its the correct configManager type.
    // We always prefer components bound to what we drag (otherwise they could end up inside the green if we are
    // over the border of yellow 1);
    Point pointInConfigUI = SwingUtilities.convertPoint( component, point, activeDropTargetRoot );
    Component boundingComponent = SwingUtilities.getDeepestComponentAt( activeDropTargetRoot, pointInConfigUI.x, pointInConfigUI.y );
    // Inside a shared section the bounded search is skipped and the whole active root is searched
    // instead.
    if( boundingComponent != null && !isWithinSharedSection( boundingComponent ) )
    {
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
    return findNearestDropTargetWithin( activeManager, getActiveDropTargetRoot( point ), component, point );
  }

  /**
   * Gets the acceptable drop targets under boundingComponent from the controller's drop root for
   * this screen point, excluding the prohibited panel, and keeps the one whose edge is nearest.
   * Ties keep the first, because the comparison is strict: distances 12, 4, 4 pick the second. A
   * menu-item drop point closer than that distance then wins. Returns null when activeManager is
   * null and no menu candidate is found.
   */
  private IWidgetDropTarget findNearestDropTargetWithin( StudioPCFConfigManager activeManager, Component boundingComponent, Component sourceComponent, Point point )
  {
    IWidgetDropTarget closestTarget = null;
    double minDistance = Double.MAX_VALUE;
    XMLNodePanel prohibitedNodePanel = _controller.getProhibitedDropPanel();
    Point absPoint = new Point( point );
    // getActiveDropRoot takes an absolute point, so the point is converted to screen coordinates
    // first.
    SwingUtilities.convertPointToScreen( absPoint, sourceComponent );
    List<WidgetDropTarget> components = _controller.getActiveDropRoot( absPoint ).getAcceptableDescendantDropTargets( prohibitedNodePanel, activeManager, boundingComponent, new ArrayList<WidgetDropTarget>() );
    for( WidgetDropTarget dropTarget : components )
    {
      if( activeManager != null && dropTarget.accepts( activeManager ) )
      {
        // Distance is measured in the coordinates of the target view's parent, the space its
        // bounds are given in.
        Point convertedPoint = SwingUtilities.convertPoint( sourceComponent, point, dropTarget.getView().getParent() );
        double dist = dropTarget.computeEdgeDistanceToPoint( convertedPoint );
        if( dist < minDistance )
        {
          closestTarget = dropTarget;
          minDistance = dist;
        }
      }
    }

    // Attempt to find the closest new location where this mouse points to
    // Returns null if none found that is closer than the current minDistance
    XMLNodePanel closestDropCandidatePanel = _controller.getActiveDropRoot( absPoint ).findNearestMenuItemDropPoint( sourceComponent, point, activeManager, minDistance );
    if( closestDropCandidatePanel != null )
    {
      closestTarget = closestDropCandidatePanel;
    }

    return closestTarget;
  }

  /**
   * The popup is only positioned when the origin lies within the canvas root pane
   */
  void positionAndResizeContentPopup( XMLNodePanel origin )
  {
    if( SwingUtilities.isDescendingFrom( origin.getView(), _canvasRootPane ) )
    {
      origin.positionPopup( _contentPopup, _canvasRootPane );
    }

    resizeContentPopup();
  }

  /**
   * The first drag event only records a start point. Later events go to the controller once the
   * mouse is more than 5 px from it: from (100,100), (103,104) is exactly 5.0 and ignored,
   * (104,104) is about 5.66 and forwarded. The start point stays until release, so once the
   * threshold is passed, moving back closer does not stop forwarding.
   */
  public void handleDrag( MouseEvent e )
  {
    if( _dragStart == null )
    {
      _dragStart = e.getPoint();
    }
    else if( _dragStart.distance( e.getPoint() ) > DRAG_SENSITIVITY )
    {
      _controller.handleDrag( e );
    }
    repaint();
  }

  /**
   * Resetting makes the next drag measure from its own start.
   */
  public void handleRelease( MouseEvent e )
  {
    _dragStart = null;
  }

  /**
   * Event is in parent (PCFBuilderView) coordinates
   */
  XMLNodePanel getTargetPanel( MouseEvent e )
  {
    JPanel activeDropTargetRoot = getActiveDropTargetRoot( e.getPoint() ); // not sure.  what if we're in menu but not over it?
    Point point = SwingUtilities.convertPoint( _canvasPanel, e.getPoint(), activeDropTargetRoot );
    Component deepestComponentAt = SwingUtilities.getDeepestComponentAt( activeDropTargetRoot, point.x, point.y );
    XMLNodePanel targetPanel = getContainingXMLNodePanel( deepestComponentAt );
    return targetPanel;
  }

  void hideContentPopup()
  {
    _contentPopup.setVisible( false );
    getController().verificationResultsUpdated(); // resolve errors/not dialog
    repaint();
  }

  public void showContentPopup()
  {
    _contentPopup.setVisible( true );
    // Scrolls the canvas so the whole popup comes into view.
    _contentPopup.scrollRectToVisible( new Rectangle( 0, 0, _contentPopup.getWidth(), _contentPopup.getHeight() ) );
    getController().verificationResultsUpdated(); // resolve errors/not dialog
    repaint();
  }

  PCFCanvasGlassPane getCanvasGlassPane()
  {
    return _canvasGlassPane;
  }

  /**
   * Preferred size is the content plus a 5 px margin, widened to reach the popup's right and
   * bottom edges plus 5, so the scroll pane can reach a popup that extends past the canvas.
   * Example: content 800x600 gives 805x605; a 300x200 popup at (700,500) raises this to 1005x705.
   */
  private class PCFEditorScrollableRootPane extends ScrollableRootPane
  {

    public PCFEditorScrollableRootPane()
    {
      super( true );
    }

    @Override
    public Dimension getPreferredSize()
    {
      Dimension dimension = _canvasRootPane.getContentPane().getPreferredSize();
      dimension.width += 5;
      dimension.height += 5;
      if( isContentPopupVisible() )
      {
        // Account for the popup menu if it falls to the right or below.
        int x = _contentPopup.getX() + _contentPopup.getWidth() + 5;
        dimension.width = Math.max( dimension.width, x );
        int y = _contentPopup.getY() + _contentPopup.getHeight() + 5;
        dimension.height = Math.max( dimension.height, y );
      }
      return dimension;
    }
  }

  /**
   * Adding and removing components is ignored because positions come from the controller's root
   * panel, whose layout() places every child. Preferred size is the larger of the root's preferred
   * size and the enclosing scroll pane's size, so the canvas background fills the view: a 400x300
   * root in a 900x700 scroll pane gives 900x700.
   */
  private class BuilderLayout implements LayoutManager
  {
    public void addLayoutComponent( String name, Component comp )
    {
    }

    public void removeLayoutComponent( Component comp )
    {
    }

    public Dimension preferredLayoutSize( Container parent )
    {
      Dimension contentSize = _controller.getRootController().getPreferredSize();
      // The layout fills at least the size of the enclosing scroll pane.
      Component c = parent;
      // Takes the first JScrollPane ancestor; with none, for example before the canvas is
      // attached, the minimum is 0x0.
      while( c != null && !( c instanceof JScrollPane ) )
      {
        c = c.getParent();
      }
      int minWidth = c == null ? 0 : c.getWidth();
      int minHeight = c == null ? 0 : c.getHeight();
      return new Dimension( Math.max( minWidth, contentSize.width ), Math.max( minHeight, contentSize.height ) );
    }

    public Dimension minimumLayoutSize( Container parent )
    {
      return _controller.getRootController().getPreferredSize();
    }

    public void layoutContainer( Container parent )
    {
      _controller.getRootController().layout();
    }
  }

  /**
   * Painting helpers shared by the canvas and popup glass panes. Component bounds are converted
   * into the pane's own coordinates so overlays line up with panels nested at any depth.
   */
  public abstract class BasePCFGlassPane extends JComponent
  {
    protected Rectangle getAbsoluteBounds( Component component )
    {
      // getBounds is in the parent's coordinates, hence the conversion starts from the parent.
      return SwingUtilities.convertRectangle( component.getParent(), new Rectangle( component.getBounds() ), this );
    }

    /**
     * Recurses through the whole component tree and tints, at 10% alpha, each node panel view
     * whose containing panel reports isSharedSection.
     */
    protected void paintSharedSectionOverlays( Component component, Graphics2D g2 )
    {
      if( component instanceof XMLNodePanelView )
      {
        if( getContainingXMLNodePanel( component ).isSharedSection() )
        {
          Rectangle bounds = getAbsoluteBounds( component );
          paintAlphaRect( g2, bounds, .1f, new Color( 0, 0, 255 ), new Color( 0x55, 0x55, 0xFF ), true );
        }
      }
      if( component instanceof Container )
      {
        for( Component child : ( ( Container )component ).getComponents() )
        {
          paintSharedSectionOverlays( child, g2 );
        }
      }
    }

    protected abstract PLXMLNode getRootNode();

    /**
     * Starts from the whole builder view with the controller's error and warning maps. The popup
     * flag limits painting to panels inside or outside the popup, so each glass pane paints only
     * its own layer.
     */
    protected void paintErrorOverlays( Graphics2D g2, boolean popup )
    {
      paintErrorOverlays( PCFBuilderView.this, g2, getController().getErrors(), new Color( 0xFF, 0, 0 ), new Color( 0xFF, 0x55, 0x55 ), getController().getWarnings(), new Color( 0xFF, 0xF5, 0x32 ), new Color( 0xFF, 0xF5, 0 ), popup );
    }

    /**
     * Returns an empty string for a null or empty set. Otherwise it builds a resolved header line
     * and then one error, the first the set's iterator returns, with its tab location and its
     * message wrapped at 75 characters.
     */
    private String createErrorText( AbstractPCFXMLNode node, Set<IVerificationError> errors, String header )
    {
      StringBuffer textBuffer = new StringBuffer( "" );
      if( errors == null || errors.isEmpty() ) return textBuffer.toString();
      textBuffer.append( StudioDisplayKeys.instance().resolve( header ) + ":\n" );
      IVerificationError error = errors.iterator().next();
      textBuffer.append( getTabContainingError( node, error ) ).
                 append( StudioUtilities.insertPlaintextLineBreaks( error.getMessage(), 75 ) ).append( '\n' );
      return textBuffer.toString();
    }

    /**
     * Tooltip text comes from errors first, then warnings, then the node's comment, then its
     * "desc" attribute; details of a hovered border variable are appended. The box is filled at
     * 80% opacity, and only the first line is coloured for errors or warnings.
     */
    protected void paintTooltip( Graphics2D g2 )
    {
      XMLNodePanelView hoverPanel = getController().getHoverNodePanelView();

      // getMousePosition is null when the pointer is not over the view, which suppresses the
      // tooltip.
      Point mousePos = PCFBuilderView.this.getMousePosition();
      Point transMousePos = mousePos;

      // Mouse tracking is relative to the PCFBuilderView, so convert the position into this overlay's coordinates.
      //noinspection ConstantConditions
      if( mousePos != null )
      {
        transMousePos = SwingUtilities.convertPoint( PCFBuilderView.this, mousePos, this );
        mousePos = transMousePos;
      }

      boolean isError = false;
      boolean isWarning = false;

      // only paint while a panel is hovered and the mouse is over the view
      if( hoverPanel != null && mousePos != null )
      {
        Set<IVerificationError> errors = getController().getErrors( hoverPanel.getController() );
        Set<IVerificationError> warnings = getController().getWarnings( hoverPanel.getController() );
        // For a tab whose content is not showing, errors and warnings anywhere in the hidden
        // content are merged in, so the tab's tooltip reports them; empty sets are created when
        // the controller returns null.
        if( hoverPanel instanceof XMLNodeTabView &&
            !( ( XMLNodeTab )hoverPanel.getController() ).getContentPanel().getView().isShowing() )
        {
          if( errors == null )
          {
            errors = new HashSet<IVerificationError>();
          }
          if( warnings == null )
          {
            warnings = new HashSet<IVerificationError>();
          }
          errors.addAll( errorsInTab( ( ( XMLNodeTab )hoverPanel.getController() ).getContentPanel(), getController().getErrors() ) );
          warnings.addAll( errorsInTab( ( ( XMLNodeTab )hoverPanel.getController() ).getContentPanel(), getController().getWarnings() ) );
        }
        AbstractPCFXMLNode node = hoverPanel.getController().getNode();
        // If we have an error or a warning on this node or panel, we ignore the nodes description or comment
        String text;
        // An error or warning replaces the comment and description entirely.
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
          String comment = node.getComment();
          if( comment != null )
          {
            text = comment;
          }
          else
          {
            text = ( String )node.getAttributeValue( "desc" );
          }
        }
        Border border = getTitledBorderWithVariables( hoverPanel );
        if( border instanceof TitledBorderWithVariables )
        {
          Point varMousePos = SwingUtilities.convertPoint( this, mousePos, hoverPanel );
          String hoverVar = ( ( TitledBorderWithVariables )border ).getVariableAt( varMousePos, hoverPanel.getX(), hoverPanel.getY() );
          if( hoverVar != null )
          {
            if( text != null )
            {
              text += ( '\n' );
            }
            else
            {
              text = "";
            }
            // Iterator nodes show just the name; search panels show the results variable with its
            // type or the criteria variable with its value; list-detail panels show the selection
            // type; other nodes look up a matching require or variable child.
            if( node instanceof AbstractIteratorNode )
            {
              text += ( hoverVar );
            }
            else if( node instanceof SearchPanelNode )
            {
              if( hoverVar.equals( node.getAttributeValue( SearchPanelNode.RESULTS_NAME ) ) )
              {
                text += ( hoverVar + " : " + node.getAttributeValue( SearchPanelNode.SEARCH_RESULTS_TYPE ) );
              }
              else if( hoverVar.equals( node.getAttributeValue( SearchPanelNode.CRITERIA_NAME ) ) )
              {
                text += ( hoverVar + " = " + node.getAttributeValue( SearchPanelNode.SEARCH_CRITERIA ) );
              }
            }
            else if( node instanceof ListDetailPanelNode )
            {
              text += ( hoverVar + " : " + node.getAttributeValue( ListDetailPanelNode.SELECTION_TYPE ) );
            }
            else
            {
              // Try to use the VAR's initialValue & type as well
              for( Object childNodeObject : node.getChildren() )
              {
                PLXMLNode child = ( PLXMLNode )childNodeObject;
                // Type and initial value are read with the same constants for both child kinds.
                // Example: variable "count" with type "int" and initial value "0" gives "count :
                // int = 0"; a require "item" of type "Foo" gives "item : Foo" followed by the
                // resolved required text.
                if( ( child instanceof RequireNode && StringUtils.equals( child.getAttributeValue( RequireNode.NAME ), hoverVar ) ) ||
                    ( child instanceof VariableNode && StringUtils.equals( child.getAttributeValue( VariableNode.NAME ), hoverVar ) ) )
                {
                  text += ( hoverVar );
                  if( child.getAttributeValue( RequireNode.TYPE ) != null )
                  {
                    text += ( " : " + child.getAttributeValue( RequireNode.TYPE ) );
                  }
                  if( child.getAttributeValue( VariableNode.INITIAL_VALUE ) != null )
                  {
                    text += ( " = " + child.getAttributeValue( VariableNode.INITIAL_VALUE ) );
                  }
                  if( child instanceof RequireNode )
                  {
                    text += ( " " + StudioDisplayKeys.instance().resolve( "PCFBuilderView.__required_" ) );
                  }
                  break;
                }
              }
            }
          }
        }
        if( text != null )
        {
          // Each line advances by the font's leading plus its height.
          int leading = g2.getFontMetrics().getLeading() + g2.getFontMetrics().getHeight();
          // Explicit newlines split the text first; each piece is then wrapped to the canvas
          // width.
          List<String> lines = truncateLines( g2, text.split( "\n" ) );
          Rectangle bounds = new Rectangle();
          for( String line : lines )
          {
            Rectangle2D lineBounds = g2.getFontMetrics().getStringBounds( line, g2 );
            bounds.width = Math.max( bounds.width, ( int )lineBounds.getWidth() );
            bounds.height += leading;
          }
          // The box is as wide as the widest line and as tall as the line count times the step;
          // getTooltipRect adds 6 px of width.
          Rectangle tooltipRect = getTooltipRect( mousePos, bounds );
          Composite oldComposite = g2.getComposite();
          g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, .8f ) );
          g2.setColor( DesktopProperties.TOOLTIP_BACKGROUND.get() );
          g2.fill( tooltipRect );
          g2.setColor( Color.BLACK );
          g2.draw( tooltipRect );
          // Text starts at the box top plus the ascent, so the first baseline sits inside the box.
          int y = tooltipRect.y + g2.getFontMetrics().getAscent();
          for( int i = 0; i < lines.size(); i++ )
          {
            String line = lines.get( i );
            if( i == 0 )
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
            if( i == 0 )
            {
              g2.setColor( Color.BLACK );
            }
          }
          g2.setComposite( oldComposite );
        }
      }
    }

    /**
     * By default the box sits 20 px below the pointer and 3 px to its left. If it does not fit the
     * visible canvas area, shrunk by 5 px, it flips above when the bottom overflows and there is
     * room, then shifts to fit. Example: visible (5,5,490,390), mouse (100,380), text 120x40:
     * below would end at 440, past 395, so the box moves to (97,320) and fits.
     */
    protected Rectangle getTooltipRect( final Point mousePos, Rectangle bounds )
    {
      Rectangle viewRect = _canvasScrollPane.getViewport().getViewRect().intersection( _canvasPanel.getBounds() );
      viewRect.grow( -5, -5 );

      Rectangle tooltipRect = new Rectangle( mousePos.x - 3, mousePos.y + 20, ( int )bounds.getWidth() + 6, ( int )bounds.getHeight() );
      Rectangle aboveRect = new Rectangle( mousePos.x - 3, ( int )( mousePos.y - bounds.getHeight() - 20 ), ( int )bounds.getWidth() + 6, ( int )bounds.getHeight() );

      if( !viewRect.contains( tooltipRect ) && !( this instanceof PCFMenuGlassPane ) )
      {
        if( viewRect.getMaxY() < tooltipRect.getMaxY() && aboveRect.y > viewRect.y )
        {
          tooltipRect = aboveRect;
        }
        int xTrans = 0;
        int yTrans = 0;
        if( viewRect.x > tooltipRect.x )
        {
          xTrans = viewRect.x - tooltipRect.x;
        }
        else if( viewRect.getMaxX() < tooltipRect.getMaxX() )
        {
          xTrans = ( int )( viewRect.getMaxX() - tooltipRect.getMaxX() );
        }
        if( viewRect.y > tooltipRect.y )
        {
          yTrans = viewRect.y - tooltipRect.y;
        }
        else if( viewRect.getMaxY() < tooltipRect.getMaxY() )
        {
          yTrans = ( int )( viewRect.getMaxY() - tooltipRect.getMaxY() );
        }
        tooltipRect.translate( xTrans, yTrans );
      }
      tooltipRect.x = Math.max( tooltipRect.x, 0 );
      return tooltipRect;
    }

    /**
     * Returns "" when the error is on the node itself. Otherwise it searches depth-first: a direct
     * child at the error's location with a properties pane yields the resolved " in" text naming
     * that pane and the child. A matching child without a pane is not descended into. Returns ""
     * when nothing matches.
     */
    private String getTabContainingError( PLXMLNode node, IVerificationError error )
    {
      if( ObjectUtils.equals( error.getFileNameAndLineNumber(), node.getLocation() ) )
        return "";

      for( PLXMLNode child : node.getChildren() )
      {
        if( error.getFileNameAndLineNumber().equals( child.getLocation() ) )
        {
          AdditionalPCFPropertiesPane tab = StudioPCFRenderingKit.instance().getPropertiesPanel( child.getClass() );
          if( tab != null )
            return " " + StudioDisplayKeys.instance().resolve( "PCFBuilderView._in_", tab.getDisplayName(), String.valueOf( child ) );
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

    /**
     * For node panel views on the requested layer, errors take precedence over warnings. Panels
     * without children are filled at 40% alpha, while panels with children get a 60% outline so
     * their children stay visible. Tabs whose content is hidden are filled when anything in that
     * content has an error or warning.
     */
    @SuppressWarnings( {"unchecked"} )
    private void paintErrorOverlays( Component component, Graphics2D g2, Map<XMLNodePanel, Set<IVerificationError>> errors, Color errorColor1, Color errorColor2, Map<XMLNodePanel, Set<IVerificationError>> warnings, Color warningColor1, Color warningColor2, boolean popup )
    {
      if( component instanceof XMLNodePanelView )
      {
        XMLNodePanel p = ( ( XMLNodePanelView )component ).getController();
        if( getController().isInPCFContentPopup( p ) == popup )
        {
          if( errors.get( p ) != null )
          {
            Rectangle bounds = getAbsoluteBounds( component );
            boolean fill = p.getChildren().isEmpty();
            paintAlphaRect( g2, bounds, fill ? .4f : .6f, errorColor1, errorColor2, fill );
          }
          else if( warnings.get( p ) != null )
          {
            Rectangle bounds = getAbsoluteBounds( component );
            boolean fill = p.getChildren().isEmpty();
            paintAlphaRect( g2, bounds, fill ? .4f : .6f, warningColor1, warningColor2, fill );
          }
        }
      }
      if( component instanceof XMLNodeTabView )
      {
        XMLNodeTab tab = ( XMLNodeTab )( ( XMLNodeTabView )component ).getController();
        if( !tab.getContentPanel().getView().isShowing() )
        {
          if( !errorsInTab( tab.getContentPanel(), errors ).isEmpty() )
          {
            Rectangle bounds = getAbsoluteBounds( component );
            paintAlphaRect( g2, bounds, .4f, errorColor1, errorColor2, true );
          }
          else if( !errorsInTab( tab.getContentPanel(), warnings ).isEmpty() )
          {
            Rectangle bounds = getAbsoluteBounds( component );
            paintAlphaRect( g2, bounds, .4f, warningColor1, warningColor2, true );
          }
        }
      }
      if( component instanceof Container )
      {
        for( Component child : ( ( Container )component ).getComponents() )
        {
          paintErrorOverlays( child, g2, errors, errorColor1, errorColor2, warnings, warningColor1, warningColor2, popup );
        }
      }
    }

    /**
     * Collects the errors of the panel and all its descendants into a new set, which is empty,
     * never null, when there are none.
     */
    private Set<IVerificationError> errorsInTab( XMLNodePanel tab, Map<XMLNodePanel, Set<IVerificationError>> errors )
    {
      Set<IVerificationError> errorsInTab = new HashSet<IVerificationError>();
      if( errors.get( tab ) != null )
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
     * The gradient runs from startColor at the bottom-right corner to endColor at 60% across and
     * down, and stays endColor beyond that point. Outlines use a stroke of the shorter side
     * divided by 12 (integer division), clamped to 2..5: a 120x30 panel gives 2, a 600x120 panel
     * gives 5.
     */
    protected void paintAlphaRect( Graphics2D g2, Rectangle bounds, float alpha, Color endColor, Color startColor, boolean fill )
    {
      g2.setPaint( new GradientPaint( ( float )bounds.getMaxX(), ( float )bounds.getMaxY(), startColor, ( float )( bounds.getMinX() + bounds.getWidth() * 3 / 5 ), ( float )( bounds.getMinY() + bounds.getHeight() * 3 / 5 ), endColor ) );
      Composite oldComposite = g2.getComposite();
      g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, alpha ) );

      if( fill )
      {
        g2.fill( bounds );
      }
      else
      {
        Stroke oldStroke = g2.getStroke();
        g2.setStroke( new BasicStroke( Math.max( 2, Math.min( 5, Math.min( bounds.width, bounds.height ) / 12 ) ) ) );
        g2.draw( bounds );
        g2.setStroke( oldStroke );
      }
      g2.setComposite( oldComposite );
    }

    /**
     * Width and height drop by one so the right and bottom edges fall inside the panel; each
     * colour then draws one pixel further out. While a widget is dragged, the faded colours let
     * the drop highlight dominate.
     */
    protected void drawSelectionRect( XMLNodePanelView selected, Graphics2D g2 )
    {
      Rectangle bounds = getAbsoluteBounds( selected );
      bounds.width--;
      bounds.height--;
      Color[] colors = _controller.isDraggingWidget() ? FADE_SELECTION_RECT_COLOR : SELECTION_RECT_COLOR;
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
      bounds.width--;
      bounds.height--;
      g2.draw( bounds );
      // While dragging, a green fill inset by 1 px marks the hovered panel as the drop area.
      if( _controller.isDraggingWidget() )
      {
        bounds.grow( -1, -1 );
        paintAlphaRect( g2, bounds, .1f, new Color( 0x55, 0xFF, 0x55 ), new Color( 0, 0xFF, 0 ), true );
      }
    }
  }

  /**
   * Wrapped pieces are kept in their original order.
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
   * The width limit is the canvas scroll pane's width minus its vertical scrollbar minus 5. Each
   * pass cuts at the index from splitLine. Example: "aaa bbb ccc" too wide, with "aaa bbb"
   * fitting, gives "aaa bbb " (trailing space kept) and then "ccc". A line with no usable space is
   * kept whole.
   */
  private List<String> truncateLine( Graphics2D g, String line )
  {
    List<String> newLines = new ArrayList<String>();
    while( g.getFontMetrics().getStringBounds( line, g ).getWidth() >= _canvasScrollPane.getWidth() - _canvasScrollPane.getVerticalScrollBar().getWidth() - 5 )
    {
      int i = splitLine( g, line );
      // no space to split at; keep the rest of the line as it is
      if( i > line.length() )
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
   * Drops trailing words at the last space until the rest fits, then returns its length plus one,
   * which skips the separating space in the simple case.
   */
  private int splitLine( Graphics2D g, String line )
  {
    String newLine = line;
    while( g.getFontMetrics().getStringBounds( newLine, g ).getWidth() >= _canvasScrollPane.getWidth() - _canvasScrollPane.getVerticalScrollBar().getWidth() - 5 )
    {
      int i = newLine.lastIndexOf( ' ' );
      if( i < 0 )
        break;
      newLine = newLine.substring( 0, i ).trim();
    }
    return newLine.length() + 1;
  }

  /**
   * Paints, in order, the hover and selection frames, shared-section tints, menu-item drop
   * targets, error overlays, and finally the tooltip so it lies on top.
   */
  private class PCFCanvasGlassPane extends BasePCFGlassPane
  {
    private PCFCanvasGlassPane()
    {
    }

    @Override
    protected void paintComponent( Graphics graphics )
    {
      super.paintComponent( graphics );

      Graphics2D g2 = ( Graphics2D )graphics;
      Stroke oldStroke = g2.getStroke();
      // A 1 px stroke draws the frames; the old stroke is restored before the overlays, which set
      // their own.
      g2.setStroke( new BasicStroke( 1 ) );
      XMLNodePanelView hover = _controller.getHoverNodePanelView();
      if( hover != null )
      {
        drawHoverRect( hover, g2 );
      }
      XMLNodePanelView selected = _controller.getSelectedNodePanelView();
      if( selected != null )
      {
        drawSelectionRect( selected, g2 );
      }
      g2.setStroke( oldStroke );

      paintSharedSectionOverlays( PCFBuilderView.this, g2 );
      paintMenuItemDropTargets( g2 );
      paintErrorOverlays( g2, false );
      paintTooltip( g2 );
    }

    /**
     * Every candidate menu-item drop node is filled at 20%, and the nearest one is filled again at
     * 40% so it stands out.
     */
    private void paintMenuItemDropTargets( final Graphics2D g2 )
    {
      for( XMLNodePanel panel : _controller.getPossibleMenuItemAcceptingNodes() )
      {
        paintAlphaRect( g2, getAbsoluteBounds( panel.getView() ), .2f, new Color( 0x55, 0xFF, 0x55 ), new Color( 0, 0xFF, 0 ), true );
      }

      final XMLNodePanelView nearestMenuItemAcceptingNode = _controller.getNearestMenuItemAcceptingNodeView();
      if( nearestMenuItemAcceptingNode != null )
      {
        paintAlphaRect( g2, getAbsoluteBounds( nearestMenuItemAcceptingNode ), .4f, new Color( 0x55, 0xFF, 0x55 ), new Color( 0, 0xFF, 0 ), true );
      }
    }

    @Override
    protected PLXMLNode getRootNode()
    {
      return getController().getRootController().getNode();
    }
  }

  /**
   * Glass pane of the content popup. Unlike the canvas pane it registers mouse listeners, so it
   * takes every mouse event over the popup, converts it into the scrollable root pane's
   * coordinates, passes it to the canvas's controller listener and consumes it. Clicks in the
   * popup thus go through the same hit-testing, which picks the popup first while it is visible.
   */
  private class PCFMenuGlassPane extends BasePCFGlassPane
  {
    /**
     * Holds the canvas glass pane passed in, used to place tooltips; it shadows the outer field of
     * the same name.
     */
    PCFCanvasGlassPane _canvasGlassPane;

    private PCFMenuGlassPane( PCFCanvasGlassPane canvasGlassPane )
    {
      _canvasGlassPane = canvasGlassPane;
      addMouseListener( new MouseListener() {

        public void mouseClicked( MouseEvent e )
        {
          _mouseListener.mouseClicked( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          e.consume();
        }

        public void mousePressed( MouseEvent e )
        {
          _mouseListener.mousePressed( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          e.consume();
        }

        public void mouseReleased( MouseEvent e )
        {
          _mouseListener.mouseReleased( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          e.consume();
        }

        public void mouseEntered( MouseEvent e )
        {
          _mouseListener.mouseEntered( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          e.consume();
        }

        public void mouseExited( MouseEvent e )
        {
          _mouseListener.mouseExited( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          e.consume();
        }

      } );
      addMouseMotionListener( new MouseMotionListener() {
        public void mouseDragged( MouseEvent e )
        {
          _mouseListener.mouseDragged( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          e.consume();
        }

        public void mouseMoved( MouseEvent e )
        {
          _mouseListener.mouseMoved( SwingUtilities.convertMouseEvent( PCFMenuGlassPane.this, e, _canvasRootPane ) );
          e.consume();
        }
      } );
    }

    @Override
    protected void paintComponent( Graphics graphics )
    {
      super.paintComponent( graphics );

      if( isContentPopupVisible() )
      {
        Graphics2D g2 = ( Graphics2D )graphics;

        Stroke oldStroke = g2.getStroke();
        g2.setStroke( new BasicStroke( 1 ) );
        XMLNodePanelView hover = _controller.getHoverNodePanelView();
        if( hover != null && isInPCFContentPopup( hover ) )
        {
          drawHoverRect( hover, g2 );
        }
        // Frames of a selection inside the popup are drawn with a 3 px stroke, heavier than on the
        // canvas.
        g2.setStroke( new BasicStroke( 3 ) );
        XMLNodePanelView selected = _controller.getSelectedNodePanelView();
        if( selected != null && isInPCFContentPopup( selected ) )
        {
          drawSelectionRect( selected, g2 );
        }
        g2.setStroke( oldStroke );

        paintSharedSectionOverlays( _contentPopup, g2 );
        paintErrorOverlays( g2, true );
        paintTooltip( g2 );
      }
    }

    @Override
    protected Rectangle getTooltipRect( final Point mousePos, Rectangle bounds )
    {
      // The point is copied so the caller's point is not changed. It is moved into canvas
      // coordinates by the popup's origin, fitted there and moved back: with the popup at
      // (200,150), the mouse at (10,20) is fitted as (210,170) and the result shifted by
      // (-200,-150).
      Point mousePosCopy = ( Point )mousePos.clone();
      mousePosCopy.translate( _contentPopup.getX(), _contentPopup.getY() );

      Rectangle rect = _canvasGlassPane.getTooltipRect( mousePosCopy, bounds );
      rect.translate( -_contentPopup.getX(), -_contentPopup.getY() );
      return rect;
    }

    @Override
    protected PLXMLNode getRootNode()
    {
      return getController().getActiveDropRoot( null ).getNode();
    }
  }

  /**
   * The popup itself: a root pane with a drop-shadow border, a content pane laid out by
   * WrapperLayout, and a menu glass pane given the builder view's bounds when it is built.
   */
  class PCFContentPopupView extends JRootPane
  {
    public PCFContentPopupView( PCFCanvasGlassPane canvasGlassPane )
    {
      int debugBorderSize = 0;
      Border border = new DropShadowBorder();
      setBorder( border );
      JComponent contentPane = new JPanel( new WrapperLayout() );
      // The size variable is 0, so this matte border has zero insets and adds nothing to
      // resizeContentPopup's size sum.
      contentPane.setBorder( BorderFactory.createMatteBorder( debugBorderSize, debugBorderSize, debugBorderSize, debugBorderSize, Color.GREEN ) );
      setContentPane( contentPane );
      setGlassPane( new PCFMenuGlassPane( canvasGlassPane ) );
      getGlassPane().setVisible( true );
      getGlassPane().setBounds( PCFBuilderView.this.getBounds() );
    }

    /**
     * Clears the content pane, then has the view's controller reparent its view into it.
     */
    public void setContent( PCFWidgetContainerPanelView view )
    {
      getContentPane().removeAll();
      view.getController().reparentView( getContentPane(), null );
    }
  }

  public PCFBuilder getController()
  {
    return _controller;
  }

  /**
   * Returns whether the event's point lies within the palette pane
   */
  public boolean isInPalette( MouseEvent event )
  {
    Point point = new Point( event.getPoint() );
    SwingUtilities.convertPointToScreen( point, event.getComponent() );
    SwingUtilities.convertPointFromScreen( point, _palettePane );
    return _palettePane.contains( point );
  }

  public void saveScrollPosition()
  {
    _scrollPos = _canvasScrollPane.getViewport().getViewPosition();
  }

  /**
   * Clears the stored position, so a second restore without a new save does nothing.
   */
  public void restoreScrollPosition()
  {
    if( _scrollPos != null )
    {
      _canvasScrollPane.getViewport().setViewPosition( _scrollPos );
    }
    _scrollPos = null;
  }

  /**
   * Read-only adapter over PLXMLNode children. It keeps no listeners and fires no events, so the
   * tree learns of structural changes only when setWidgetTreeRoot installs a new model, which
   * makes the JTree reload.
   */
  private class WidgetTreeModel implements TreeModel
  {
    private AbstractPCFXMLNode _root;

    public WidgetTreeModel( AbstractPCFXMLNode rootConfig )
    {
      _root = rootConfig;
    }

    public Object getRoot()
    {
      return _root;
    }

    public Object getChild( Object parent, int index )
    {
      return ( ( PLXMLNode )parent ).getChildren().get( index );
    }

    public int getChildCount( Object parent )
    {
      return ( ( PLXMLNode )parent ).getNumChildren();
    }

    public boolean isLeaf( Object node )
    {
      return getChildCount( node ) == 0;
    }

    public void valueForPathChanged( TreePath path, Object newValue )
    {
      // do nothing
    }

    public int getIndexOfChild( Object parent, Object child )
    {
      // indexOf gives -1 for a child that is not present, as TreeModel expects.
      return ( ( PLXMLNode )parent ).getChildren().indexOf( child );
    }

    public void addTreeModelListener( TreeModelListener l )
    {
      // do nothing
    }

    public void removeTreeModelListener( TreeModelListener l )
    {
      // do nothing
    }
  }

  public void setWidgetTreeRoot( AbstractPCFXMLNode rootConfig )
  {
    _widgetTree.setModel( new WidgetTreeModel( rootConfig ) );
  }

  /**
   * Keeps the node being rendered in a field so the overridden getText and getIcon, which JLabel
   * reads when painting, show the node's ID string and its config manager's icon instead of the
   * superclass text.
   */
  private class WidgetTreeCellRenderer extends DefaultTreeCellRenderer
  {

    private PLXMLNode _node;

    @Override
    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus )
    {
      if( value instanceof PLXMLNode )
      {
        _node = ( PLXMLNode )value;
      }
      return super.getTreeCellRendererComponent( tree, value, sel, expanded, leaf, row, hasFocus );
    }


    @Override
    public String getText()
    {
      return _node == null ? "" : XMLNodePanel.getBaseIDString( _node );
    }

    @Override
    public Icon getIcon()
    {
      return _node == null ? null : StudioPCFRenderingKit.getConfigManager( _node ).getIcon();
    }
  }

  /**
   * The search is cleared first so the toolbox returns to its full layout. The translations are
   * refreshed, and the palette tabs are rebuilt from the root node with the new locale's texts and
   * put in as the split pane's bottom.
   */
  @Override
  public void localeChanged()
  {
    clearSearchField();

    refreshDisplayKeyList();

    _palettePane = buildPallete( getController().getRootController().getNode() );
    _splitPane.clearBottom();
    _splitPane.setBottom( _palettePane );
  }

  public void refreshDisplayKeyList()
  {
    // Rebuilds the translation entries.
    _displayKeyList.populateDisplayKeyList();
  }
}
