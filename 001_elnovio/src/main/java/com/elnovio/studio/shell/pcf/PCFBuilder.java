/*
 * Drives the visual editor for one page-configuration tree. It holds the root XML node being
 * edited, the XMLNodePanel tree rendered from it, the current selection and hover, and a
 * BuilderMode that the mouse listeners move between EDIT and the widget-carrying modes. A mouse
 * release in a carrying mode goes to one of the handle*Drop methods. Each wraps its change in one
 * undo atom, finds the target container on the canvas or in the menu content popup, and selects
 * the resulting panel. setRootNode re-renders the panels for a new root and then posts
 * resetPCFTypeSystem to the parser thread, which rebuilds the node-to-config and local type maps
 * that the registered LocalResourceLoader serves to the type system. verificationResultsUpdated
 * maps verification errors and warnings onto panels, and selection and comment changes are
 * recorded as undoable edits that re-find their panels when they are replayed.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.system.util.INonStateEdit;
import com.elnovio.pl.web.config.AnonymousMethod;
import com.elnovio.pl.web.config.CodeBlockFeature;
import com.elnovio.pl.web.config.IPCFIndexableFeature;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.LocationConstructorDefinition;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.PCFVarSymbolFromCodeBlock;
import com.elnovio.pl.web.config.PCFVariableSymbol;
import com.elnovio.pl.web.config.SectionWidgetConfig;
import com.elnovio.pl.web.config.SharedSectionConfig;
import com.elnovio.pl.web.config.codegen.GeneratesClassCode;
import com.elnovio.pl.web.config.loader.PCFConfigFactory;
import com.elnovio.pl.web.config.loader.PCFFileParser;
import com.elnovio.pl.web.config.metadata.LocalResourceLoader;
import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.CodeNode;
import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.pl.web.schema.current.ReflectConditionNode;
import com.elnovio.pl.web.schema.current.ReflectNode;
import com.elnovio.pl.web.schema.current.RequireNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.editor.IGotoLineSupportingEditor;
import com.elnovio.studio.api.shell.ILabeledComponent;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.AutomationFailureException;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.StringPopup;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.property.PropertiesEditorPanel;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.shell.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.ChildListEditorPanel;
import com.elnovio.studio.shell.pcf.manager.property.CodePropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.ReflectEditorPanel;
import com.elnovio.studio.shell.pcf.manager.property.RequiresPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.property.VariablesPropertiesPane;
import com.elnovio.studio.shell.pcf.manager.widgets.IWidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanelView;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.PanelWithWorkspace;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.ConditionalActionHandler;
import com.elnovio.studio.util.actions.UpdateNotifier;
import com.elnovio.studio.util.menus.StudioMenuItem;
import com.elnovio.studio.util.ExceptionUtil;
import com.elnovio.util.SearchLocation;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeRef;
import gw.lang.reflect.LazyType;
import gw.lang.reflect.TypeSystem;
import gw.lang.tidb.IFeatureInfoId;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.xml.AbstractXMLNode;
import gw.xml.FileNameAndLineNumber;
import gw.xml.IXMLNodeFormat;
import gw.xml.XMLNodePredicate;
import gw.xml.XMLNodeWriter;
import gw.xml.parser2.IVerificationError;
import gw.xml.parser2.NewNodeToOldNodeConverter;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.PLXMLParser;
import gw.xml.parser2.XMLNodeConvertible;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.xml.namespace.QName;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MultiMap;
import org.apache.commons.collections.map.MultiValueMap;
import org.apache.commons.lang.StringUtils;

/**
 * Implements IAutomatable so scripted callers can drive the builder through getAutomator, and
 * IGotoLineSupportingEditor so the shell's go-to-line command reaches displayGotoLinePopup.
 * Selection and mode fields are updated from Swing listeners. The local type and node maps are
 * rebuilt on the parser thread under TypeSystem.lock.
 */
public class PCFBuilder implements IAutomatable, IGotoLineSupportingEditor {
  /**
   * Root of the node tree being edited. It is replaced by setRootNode and read by the type-system
   * refresh, the verification lookups and setFile.
   */
  private AbstractPCFXMLNode _rootConfig;

  /**
   * Panel rendered for _rootConfig. Panel searches outside the content popup start here, so it
   * must be set before findNodePanel, findNode, refreshSharedSections or getAllWidgetsSortedById
   * run.
   */
  private XMLNodePanel _rootController;

  /**
   * Maps a generated class name to its element config. Null means the map must be rebuilt, which
   * getLocalTypeMap does lazily. It is volatile so that a map written on the parser thread is
   * visible to readers on other threads.
   */
  private volatile Map<String, PCFElementConfig> _localTypeMap;
  /**
   * Maps each uncommented XML node to the config the converter built for it. It is replaced as a
   * whole on every refreshNodeToConfigMap, so nodes from an earlier tree are no longer found in
   * it.
   */
  private volatile Map<PLXMLNode, PCFElementConfig> _localNodeToConfigMap;

  /**
   * True only while initLocalPCFService precompiles the root config. During that window the local
   * resource loader answers null, so type lookups made by precompilation do not re-enter
   * getLocalTypeMap.
   */
  private boolean _precompilingLocals;

  private IUndoableEditor _pcfEditor;

  /**
   * Current interaction mode. EDIT is idle. BEGIN_NON_EDIT follows a press on a palette button or
   * the first drag on the canvas. INSERT, MOVE, COPY and PASTE last while a widget is carried.
   * INSERT_FINISHED follows an insert drop until the next mouse move or click.
   */
  BuilderMode _mode = BuilderMode.EDIT;

  /**
   * Config manager of the widget kind being carried. It supplies the drag cursor and is passed to
   * drop-target searches so they can judge acceptance. setManagerState clears it whenever the
   * listeners go back to EDIT.
   */
  private StudioPCFConfigManager _activeManager = null;

  private XMLNodePanel _selectedNodePanel;
  private XMLNodePanel _hoverNodePanel;
  /**
   * The single popup that hosts a widget's menu content panel. Drops, node searches and selection
   * checks look here in addition to the main canvas.
   */
  PCFContentPopup _contentPopup;
  /**
   * Filled by highlightNearestDropTarget during a drag and emptied by clearDropPoints. The getters
   * below hand them to the view for painting.
   */
  private XMLNodePanel _nearestMenuItemAcceptingNode;
  private List<XMLNodePanel> _possibleMenuItemAcceptingNodes = new ArrayList<XMLNodePanel>();


  /**
   * Parsed clipboard node waiting to be dropped in PASTE mode. handlePasteDrop and clear set it
   * back to null.
   */
  private PLXMLNode _pastedXMLNode;
  /**
   * Multi-valued map from XMLNodePanel to a HashSet of verification errors. Repeated puts for one
   * panel add to that panel's set, and an equal error is stored only once.
   */
  private MultiMap _errors = MultiValueMap.decorate(new HashMap(), HashSet.class);
  /**
   * Same structure as _errors, but holding verification warnings.
   */
  private MultiMap _warnings = MultiValueMap.decorate(new HashMap(), HashSet.class);

  // This class mostly handles the model of the PCFBuilder.  This is the View:
  private PCFBuilderView _view;
  /**
   * Snapshot of shared-section mode choices and selected cards, taken from the old panel tree
   * before a re-render. The renderers read it through getSharedSectionMode and getSelectedCard,
   * and it is cleared once rendering is done.
   */
  private HashMap<String, String> _sharedSectionModes;
  private HashMap<String, Integer> _selectedCards;
  /**
   * Container views that get a verificationResultsUpdated callback after errors and warnings are
   * remapped. The list is emptied on every setRootNode.
   */
  private List<PCFWidgetContainerPanelView> _panelsWithVars = new ArrayList<PCFWidgetContainerPanelView>();
  /**
   * True while getLocalTypeMap builds the map. It makes refreshNodeToConfigMap skip its type
   * refresh and makes the resource loader answer null, so building the map cannot call back into
   * getLocalTypeMap.
   */
  private boolean _initializingLocalTypeMap;
  /**
   * Set once the local resource loader is removed. A property refresh queued by nodeChanged checks
   * it and does nothing for a discarded builder.
   */
  private boolean _dead;

  /**
   * Returns a JComponent[] containing the PCF-specific menu items
   *
   * @return The menu items and separators for use in a menu bar
   */
  JComponent[] getPCFMenuItems() {
    // Each menu item is passed to UpdateNotifier.addActionComponent. The actions report whether
    // they are available through the isEnabled overrides in the inner classes below.
    List<JComponent> menu = new ArrayList<JComponent>();
    JMenuItem menuItem;

    menu.add(menuItem = new StudioMenuItem( new PCFChangeElementTypeAction() ) );
    UpdateNotifier.instance().addActionComponent( menuItem );

    menu.add( new JSeparator() );

    menu.add( menuItem = new StudioMenuItem( new PCFEditCommentAction() ) );
    UpdateNotifier.instance().addActionComponent( menuItem );

    menu.add( menuItem = new StudioMenuItem( new PCFDeleteCommentAction() ) );
    UpdateNotifier.instance().addActionComponent( menuItem );

    menu.add( new JSeparator() );

    menu.add( menuItem = new PCFToggleCommentedMenuItem() );
    UpdateNotifier.instance().addActionComponent( menuItem );

    menu.add( new JSeparator() );

    menu.add( menuItem = new PCFToggleShowSharedMenuItem() );
    UpdateNotifier.instance().addActionComponent( menuItem );

    menu.add( menuItem = new StudioMenuItem( new PCFFindByIdAction() ) );
    // Ctrl+F12 opens the find-by-ID popup.
    menuItem.setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_F12, InputEvent.CTRL_MASK ) );
    UpdateNotifier.instance().addActionComponent( menuItem );

    menu.add( menuItem = new PCFShowSourceMenuItem() );
    UpdateNotifier.instance().addActionComponent( menuItem );

    return menu.toArray( new JComponent[menu.size()] );
  }

  /**
   * BEGIN_NON_EDIT marks a press or drag that has left EDIT but has not yet chosen what it
   * carries. INSERT_FINISHED lets the next mouse move or click return to EDIT after an insert.
   * isDraggingWidget treats INSERT, MOVE, COPY and PASTE as carrying a widget.
   */
  enum BuilderMode {
    EDIT,
    BEGIN_NON_EDIT,
    INSERT,  INSERT_FINISHED, MOVE, COPY, PASTE
  }

  /**
   * The order matters. The view must exist before setRootNode renders into its canvas, and the
   * local resource loader is registered before the type reset that setRootNode posts. The content
   * popup comes last because its constructor reads _view.
   */
  public PCFBuilder( IUndoableEditor pcfEditor, AbstractPCFXMLNode cfg ) {
    _pcfEditor = pcfEditor;
    _view = createView( cfg );
    initLocalResourceLoader();

    setRootNode( cfg );

    _contentPopup = new PCFContentPopup();
    if( _view != null ) {
      _view.addContentPopupLayer( _contentPopup );
    }

  }

  /**
   * Does nothing without a selection or when the editor refuses editing. If the dialog returns a
   * null comment, the node is left unchanged, so removing a comment goes through deleteComment.
   */
  public void editComment() {
    XMLNodePanel selection = getSelectedNodePanel();
    if( selection != null && _pcfEditor.shouldEdit() ) {
      AbstractPCFXMLNode node = selection.getNode();
      String comment = node.getComment();
      EditCommentDialog dialog = new EditCommentDialog( comment );
      dialog.setVisible( true );
      if( dialog.isOk() ) {
        comment = dialog.getComment();
        if( comment != null ) {
          setComment( node, comment );
        }
      }
    }
  }

  /**
   * removeComment records an undoable comment edit that sets the node's comment to null.
   */
  public void deleteComment() {
    XMLNodePanel selection = getSelectedNodePanel();
    if( selection != null && _pcfEditor.shouldEdit() ) {
      AbstractPCFXMLNode node = selection.getNode();
      removeComment( node );
    }
  }

  @Override
  public void displayGotoLinePopup() {
    StringPopup popup = new StringPopup( "", "Line number:", null );
    popup.addNodeChangeListener( new ChangeListener() {
      public void stateChanged( ChangeEvent e ) {
        try {
          int iLine = Integer.parseInt( e.getSource().toString() );
          if( iLine > 0 ) {
            goToLine( iLine );
          }
        }
        catch( NumberFormatException nfe ) {
          // ignore
        }
      }
    } );
    popup.show( getView(), 0, 0 );
    StudioUtilities.centerWindowInFrame( popup, IShell.GET.instance().getFrame() );
  }

  private void goToLine( int iLine ) {
    setSelection( new FileNameAndLineNumber( getFile(), iLine ), 0, 0 );
  }

  private PCFBuilderView createView( AbstractPCFXMLNode cfg ) {
    return new PCFBuilderView( this, cfg );
  }

  public XMLNodePanel getRootController() {
    return _rootController;
  }

  public PCFBuilderView getView() {
    return _view;
  }

  /**
   * Only a PCFEditorView has backing files, and the first file of its resource tree is used. For
   * any other editor the result is null, and verificationResultsUpdated and goToLine pass that
   * null on.
   */
  public File getFile() {
    if( _pcfEditor instanceof PCFEditorView ) {
      return ((PCFEditorView)_pcfEditor).getResourceTree().getFiles().get( 0 );
    }
    return null;
  }

  /**
   * Re-renders the whole panel tree for a new root while keeping the user's context: card and
   * shared-section choices, scroll position, selection and the open properties pane state.
   */
  public void setRootNode( AbstractPCFXMLNode cfg ) {
    // The new maps are filled from the old panel tree before it is discarded, so the new render
    // can restore each shared section's mode and each card view's selected card.
    _sharedSectionModes = new HashMap<String, String>();
    _selectedCards = new HashMap<String, Integer>();
    if( _rootController != null ) {
      _rootController.addSharedSectionModes( _sharedSectionModes );
      _rootController.addSelectedCards( _selectedCards );
    }
    _panelsWithVars.clear();
    
    _rootConfig = cfg;
    // A one-element array so the Runnable below can read a value assigned after it is declared. It
    // holds the UI state of the open properties pane.
    final Object[] propsState = {null};
    if( StudioFrame.exists() ) {
      JComponent activePropsPanel = StudioFrame.instance().getStudio().getMainPanelWithWorkspace().getSelectedBottomPanel();
      if( activePropsPanel instanceof AdditionalPCFPropertiesPane ) {
        propsState[0] = ((AdditionalPCFPropertiesPane)activePropsPanel).getUIState();
      }
    }
    // The scroll position is saved before the canvas is cleared and restored after rendering, so
    // the visible area stays where it was.
    if( _view != null ) {
      _view.saveScrollPosition();
      _view.clearCanvas();
    }
    
    if( cfg != null ) {
      // The old selection is mapped to the node at the same place in the new tree before
      // rendering. It is then reselected silently, so the re-render adds no undo entry.
      PLXMLNode selectedNode = _selectedNodePanel == null ? null : _selectedNodePanel.getNode().findUnderNewRoot( cfg );
      _rootController = StudioPCFRenderingKit.instance().render( cfg, null, _view == null ? null : _view.getCanvas(), null, this );
      restoreSelectedNodeSilently( selectedNode );
      verificationResultsUpdated();
    }
    if( _view != null ) {
      _view.restoreScrollPosition();
    }
    // The snapshots are needed only while rendering. After this, getSharedSectionMode and
    // getSelectedCard return null for every id until the next snapshot.
    _sharedSectionModes.clear();
    _selectedCards.clear();
    if( propsState[0] != null ) {
      // Restored on a later event-thread turn, and only if the selected bottom panel is still an
      // AdditionalPCFPropertiesPane by then.
      SwingUtilities.invokeLater( new Runnable() {
        @Override
        public void run() {
          JComponent activePropsPanel = StudioFrame.instance().getStudio().getMainPanelWithWorkspace().getSelectedBottomPanel();
          if( activePropsPanel instanceof AdditionalPCFPropertiesPane ) {
            ((AdditionalPCFPropertiesPane)activePropsPanel).restoreUIState(propsState[0]);
          }
        }
      } );
    }

    // From here on the view is required. The widget tree display and the canvas layout follow the
    // new root.
    _view.setWidgetTreeRoot( _rootConfig );
    _view.getCanvas().doLayout();
    // The type-system reset runs on the parser thread rather than here, so the event thread does
    // not wait for conversion and precompilation.
    GosuEditor.postTaskInParserThread( new Runnable() {
      @Override
      public void run() {
        resetPCFTypeSystem();
      }
    } );
  }

  void setRootController( XMLNodePanel controller ) {
    _rootController = controller;
  }

  /**
   * A non-null manager in any mode other than EDIT shows that manager's drag cursor. Returning to
   * EDIT removes drop highlights and restores the default cursor. A null manager outside EDIT, as
   * in BEGIN_NON_EDIT, keeps the current cursor.
   */
  void setManagerState( StudioPCFConfigManager activeManager, BuilderMode mode ) {
    _mode = mode;
    _activeManager = activeManager;
    if( _activeManager != null && _mode != BuilderMode.EDIT ) {
      Cursor c = _activeManager.getDragCursor(_activeManager);
      if ( _view != null )
        _view.setCursor( c );
    } else if( _mode == BuilderMode.EDIT ) {
      clearDropPoints();
      if ( _view != null )
        _view.setCursor( Cursor.getDefaultCursor() );
    }
  }

  /**
   * Searches with both the popup and card switching allowed, so a node inside a menu or a hidden
   * card is revealed. A null or unfound node clears the selection, and no selection edit is
   * recorded.
   */
  public void restoreSelectedNodeSilently( PLXMLNode node ) {
    XMLNodePanel nodePanel = findNodePanel( node, true, true );
    if( nodePanel != null && isInPCFContentPopup( nodePanel ) && _view != null ) {
      _view.resizeContentPopup();
    }
    setSelection( nodePanel, true );
  }


  /**
   * Find the XMLNodePanel for the given node.
   *
   * Prefers to look for the node in the non-menu areas. Only looks in the content popup
   * if showPopup is true or the popup is visible, and only if no node panel has been found in the first attempt.
   *
   * @param node        The node to look for
   * @param showPopup   If true, pop up the menu on a miss
   * @param switchCards Whether card views may be switched to reveal the node
   */
  private XMLNodePanel findNodePanel( PLXMLNode node, boolean showPopup, boolean switchCards ) {
    XMLNodePanel nodePanel = null;
    if( node != null ) {
      // The cache passed to findPanelForNode is read afterwards by resolveParentPanel, which
      // climbs from the node to the nearest ancestor that has an entry in it.
      HashMap<PLXMLNode, XMLNodePanel> missCache = new HashMap<PLXMLNode, XMLNodePanel>();
      // First pass, with the third argument false. The fallback below repeats the search with it
      // true on a fresh cache.
      nodePanel = _rootController.findPanelForNode( node, missCache, false, switchCards);
      if( nodePanel == null && (showPopup || isContentPopupVisible()) ) {
        XMLNodePanel parentPanel = resolveParentPanel( node, missCache );
        if( showPopup && parentPanel != null && (getContentPopupRoot() == null || (getContentPopupRoot().getNode() != parentPanel.getNode() || !isContentPopupVisible())) ) {
          // If we couldn't find the node in the non-menu areas, and the popup is not
          // showing or it is showing, but not for the node's parent:
          // Show the menu popup so that we can check there
          showMenuEditorForElement( parentPanel );
        }
        // At this point, if the menu popup is showing, it is probably showing for this
        // node's parent
        if( _contentPopup != null && _contentPopup.getContentPanel() != null ) {
          // If it is showing, let's check it for the node:
          nodePanel = _contentPopup.getContentPanel().findPanelForNode( node, missCache, false, switchCards);
        }
      }
      // Reached when neither the canvas nor the popup matched on the first pass. The search runs
      // again with the flag set. If that also misses, the popup is opened for the nearest cached
      // ancestor and searched.
      if( nodePanel == null ) {
        // If it wasn't found in the menu:
        missCache = new HashMap<PLXMLNode, XMLNodePanel>();
        nodePanel = _rootController.findPanelForNode( node, missCache, true, switchCards );
        if( nodePanel == null && getContentPopupRoot() != null ) {
          // If the menu didn't have it, let's see if the node has a parent that we should look for since the popup would be showing for the node's parent:
          XMLNodePanel xmlNodePanel = resolveParentPanel( node, missCache );
          if( xmlNodePanel != null && (getContentPopupRoot().getNode() != xmlNodePanel.getNode() || !isContentPopupVisible()) ) {
            showMenuEditorForElement( xmlNodePanel );
          }
          nodePanel = _contentPopup.getContentPanel().findPanelForNode( node, missCache, true, switchCards );
        }
      }
    }
    return nodePanel;
  }

  /**
   * Starts with the node itself. For example, if only the grandparent has a cache entry, the loop
   * climbs two levels and returns the grandparent's panel. Returns null when no node up to the
   * root is cached.
   */
  private XMLNodePanel resolveParentPanel( PLXMLNode node, HashMap<PLXMLNode, XMLNodePanel> missCache ) {
    XMLNodePanel xmlNodePanel = missCache.get( node );
    while( xmlNodePanel == null && node.getParent() != null ) {
      node = (PLXMLNode)node.getParent();
      xmlNodePanel = missCache.get( node );
    }
    return xmlNodePanel;
  }

  /**
   * A null panel counts as outside the popup.
   */
  boolean isInPCFContentPopup( XMLNodePanel nodePanel ) {
    return nodePanel != null && nodePanel.belongsTo( _contentPopup.getContentPanel() );
  }

  /**
   * Sets the new selected panel, handling PCF specifics, such as selection
   * removing itself after rebuild, etc.
   *
   * @param newSelection The panel to select
   * @param silent       Whether or not changes in selection should not be added to undo
   */
  public void setSelection( XMLNodePanel newSelection, boolean silent ) {
    // Both overloads that take a node or location funnel into this one, which updates the
    // properties pane and can close the popup.
    XMLNodePanel currentSelection = _selectedNodePanel;
    PLXMLNode newSelectedNode = newSelection == null ? null : newSelection.getNode();
    PLXMLNode previouslySelectedNode = currentSelection == null ? null : currentSelection.getNode();
    // Records nodes rather than panels, because panels are replaced on every re-render. Undo later
    // finds the matching panel through restoreSelectedNodeSilently.
    if( !silent ) {
      _pcfEditor.getUndoManager().addEdit( new PCFBuilderSelectionEdit( newSelectedNode, previouslySelectedNode ) );
    }

    _selectedNodePanel = newSelection;
    if( _selectedNodePanel != null ) {
      // _selectedNodePanel already holds the new panel, which is outside the popup, so
      // dismissMenuPopup only hides the popup here and does not clear the selection.
      if( isContentPopupVisible() && !isInPCFContentPopup( newSelection ) ) {
        // We selected a panel anywhere besides the popup, so the popup should go away
        dismissMenuPopup();
      }

      // The panel can hand selection to a different panel, possibly null, so the code below works
      // on the returned panel.
      _selectedNodePanel = _selectedNodePanel.getNodeToSelect( silent );

      // The properties pane is refreshed only when the node actually changed and this builder
      // belongs to the active PCF editor, so an inactive builder does not replace the shown
      // properties.
      if( newSelectedNode != previouslySelectedNode && IShell.GET.instance() != null && _pcfEditor == PCFEditorView.getActivePCFEditor() ) {
        IShell.GET.instance().showProperties( _selectedNodePanel, true, false);
        if( _selectedNodePanel != null ) {
          _selectedNodePanel.focus();
        }

        // Make the property of the first error with an attribute visible.
        Set<IVerificationError> errorsOnPanel = getErrors( _selectedNodePanel );
        if( errorsOnPanel != null && !errorsOnPanel.isEmpty() ) {
          for( IVerificationError error : errorsOnPanel ) {
            String errorAttribute = error.getAttribute();
            // Only the first error that names an attribute counts. If a property of that name
            // exists, its editor is revealed on a later turn and the method returns; if none
            // matches, the break ends the search.
            if( errorAttribute != null ) {
              PLXMLNode xmlNode = _selectedNodePanel.getNode();
              List<? extends IPropertyInfo> iPropertyInfos = xmlNode.getTypeInfo().getProperties();
              for( final IPropertyInfo iPropertyInfo : iPropertyInfos ) {
                if( iPropertyInfo.getName().equals( errorAttribute ) ) {
                  SwingUtilities.invokeLater( new Runnable() {
                    @Override
                    public void run() {
                      IShell.GET.instance().makePropertyEditorVisible( iPropertyInfo );
                    }
                  } );

                  return;
                }
              }
              break;
            }
          }
        }
      }
    }
    else {
      // Clearing the selection also closes the properties pane, when a shell exists.
      if (IShell.GET.instance() != null)
        IShell.GET.instance().closeProperties();
    }
  }

  /**
   * Sets the selection for the UI as if the user had clicked on the element
   */
  public void setSelection( final PLXMLNode node ) {
    // Unlike the panel overload, this records an undo entry and may open the menu popup or switch
    // cards to reveal the node.
    if( node == null ) {
      setSelection( null, false );
      return;
    }

    final XMLNodePanel selectedPanel = findNodePanel( node, true, true );

    setSelection( selectedPanel, false );
    // Select the node in its properties tab once the selection has been processed
    SwingUtilities.invokeLater( new Runnable() {
      @Override
      public void run() {
        if( selectedPanel != null ) {
          AdditionalPCFPropertiesPane propertiesPanel = StudioPCFRenderingKit.instance().getPropertiesPanel( node.getClass());
          if( propertiesPanel != null ) {
            String desiredPanel = propertiesPanel.getDisplayName();
            PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
            ITab[] tabs = mainPanelWithWorkspace.getWorkspacePanes();
            for( ITab tab : tabs ) {
              if( StringUtils.equals( tab.getLabel().getDisplayName(), desiredPanel) ) {
                mainPanelWithWorkspace.showWorkspacePane( (ILabeledComponent)tab.getContentPane(), true );
                JComponent panel = mainPanelWithWorkspace.getSelectedBottomPanel();
                if( panel instanceof AdditionalPCFPropertiesPane ) {
                  AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane)panel;
                  // If the node's parent has the same id string as the selected panel's node, the
                  // node is a direct child. Its index among same-class siblings is matched by id,
                  // defaulting to 0. Otherwise its index is taken from the ReflectNode child of
                  // the selected node.
                  if( StringUtils.equals( XMLNodePanel.getIDString((PLXMLNode) node.getParent()), XMLNodePanel.getIDString(selectedPanel.getNode())) ) {
                    int index = 0;
                    List<? extends PLXMLNode> childList = selectedPanel.getNode().getChildList(node.getClass());
                    for( int i = 0; i < childList.size(); i++ ) {
                      PLXMLNode child = childList.get( i );
                      if( StringUtils.equals( XMLNodePanel.getIDString(node), XMLNodePanel.getIDString(child) ) ) {
                        index = i;
                        break;
                      }
                    }
                    varPanel.selectChild( index );
                  }
                  else {
                    varPanel.selectChild( ((ReflectNode)selectedPanel.getNode().getChildElement(ReflectNode.class)).getChildList(node.getClass()).indexOf( node ) );
                  }
                }
              }
            }
          }
        }
      }
    } );
  }

  /**
   * Searches only the main canvas tree, then repaints so the hover outline follows.
   */
  public void setHover( PLXMLNode node ) {
    _hoverNodePanel = node == null ? null : getRootController().findPanelForNode( node, new HashMap<PLXMLNode, XMLNodePanel>(), true, true );
    refreshView();
  }

  boolean isContentPopupVisible() {
    return _view != null && _view.isContentPopupVisible();
  }

  public boolean isPrecompilingLocals() {
    return _precompilingLocals;
  }

  /**
   * Clears old highlights, marks the acceptable targets inside the component under the point, and
   * then highlights the nearest one. A WidgetDropTarget is highlighted itself and reports its
   * container. An XMLNodePanel target is stored in _nearestMenuItemAcceptingNode. The hover
   * becomes that container, or null when nothing is near.
   */
  void highlightNearestDropTarget( StudioPCFConfigManager activeManager, Component eventSource, Point point ) {
    XMLNodePanel containingPanel = null;
    clearDropPoints();
    _possibleMenuItemAcceptingNodes = _rootController.findAcceptableMenuDropPoints( _possibleMenuItemAcceptingNodes, activeManager );
    if( _view != null ) {
      callOutAcceptableDropPoints( activeManager, _view.getActiveDropTargetRoot( point ) );
      IWidgetDropTarget closestTarget = _view.findNearestDropTarget( activeManager, eventSource, point );
      if( closestTarget != null ) {
        if( closestTarget instanceof WidgetDropTarget ) {
          WidgetDropTarget closestDropTarget = (WidgetDropTarget)closestTarget;
          closestDropTarget.highlight();
          containingPanel = closestDropTarget.getPCFWidgetContainerPanel();
        }
        else if( closestTarget instanceof XMLNodePanel ) {
          XMLNodePanel closestPanel = (XMLNodePanel)closestTarget;
          _nearestMenuItemAcceptingNode = closestPanel;
          containingPanel = closestPanel;
        }
      }

      _view.repaint();
    }
    _hoverNodePanel = containingPanel;
  }

  /**
   * Acts on the currently active root: the popup content while the popup is visible, otherwise the
   * main canvas.
   */
  private void clearDropPoints() {
    getActiveDropRoot( null ).hideAllDropTargets();
    _possibleMenuItemAcceptingNodes.clear();
    _nearestMenuItemAcceptingNode = null;
  }

  private void callOutAcceptableDropPoints( StudioPCFConfigManager activeManager, Component boundingComponent ) {
    XMLNodePanel prohibitedNodePanel = null;
    if( _mode == BuilderMode.MOVE ) {
      // A panel being moved cannot be dropped onto itself
      prohibitedNodePanel = _selectedNodePanel;
    }
    XMLNodePanel root = getActiveDropRoot( null );
    root.callOutAcceptableDropPoints( activeManager, boundingComponent, prohibitedNodePanel );
  }

  /**
   * point is in screen coordinates and is converted in place to the popup view's coordinates, so
   * callers get it back changed. Without a point, the popup wins whenever it is visible; with a
   * point, it wins only if the point lies inside the popup.
   */
  XMLNodePanel getActiveDropRoot( Point point ) {
    XMLNodePanel root = _rootController;
    if( point != null ) {
      SwingUtilities.convertPointFromScreen( point, _contentPopup.getView() );
    }
    if( isContentPopupVisible() && _contentPopup.getContentPanel() != null &&
            ( point == null || _contentPopup.getView().contains( point ) ) ) {
      root = _contentPopup.getContentPanel();
    }
    return root;
  }

  /**
   * Clears all PCF specific UI state.
   *
   */
  public void clear() {
    // Leaving drag mode first removes the drop highlights. Then the selection is cleared with an
    // undo entry, the pending paste is dropped and the popup is hidden.
    setManagerState( null, BuilderMode.EDIT );
    setSelection( null, false );
    _pastedXMLNode = null;
    dismissMenuPopup();
    if( _view != null ) {
      _view.clearSearchField();
    }
  }

  /**
   * A selection inside the popup is cleared, with an undo entry, before the popup is hidden.
   * Selections on the canvas are kept.
   */
  void dismissMenuPopup() {
    if( isContentPopupVisible() ) {
      if( isInPCFContentPopup( _selectedNodePanel ) ) {
        setSelection( null, false );
      }
      if( _view != null ) {
        _view.hideContentPopup();
      }
    }
  }

  /**
   * Finds the target nearest the release point, with the active manager deciding which targets
   * accept the widget.
   */
  private void handleNewDrop( MouseEvent e ) {
    IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handleNewDrop( widgetDropTarget );
  }

  /**
   * The whole drop is one undo atom, so the selection changes and the insertion are undone
   * together. For a widget target, the widget is selected and its menu popup opened, and the new
   * item goes into the popup's last drop target. For a WidgetDropTarget, the item goes straight
   * into that target's container. If editing is refused, nothing happens.
   */
  private void handleNewDrop( IWidgetDropTarget widgetDropTarget ) {
    if( _pcfEditor.shouldEdit() ) {
      AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
      undoManager.beginUndoAtom( StudioDisplayKeys.instance().resolve( "PCFBuilder.New_Drop" ) );
      if( widgetDropTarget instanceof XMLNodePanel ) {
        XMLNodePanel xmlNodePanel = (XMLNodePanel)widgetDropTarget;
        setSelection( xmlNodePanel, false );
        showMenuEditorForElement( xmlNodePanel );

        PCFWidgetContainerPanel container = _contentPopup.getContentPanel();
        XMLNodePanel newNodePanel = container.acceptNewDrop( _activeManager, container.getLastDropTarget(), undoManager );
        if( _view != null ) {
          _view.resizeContentPopup();
        }
        setSelection( newNodePanel, false );
      }
      else if( widgetDropTarget instanceof WidgetDropTarget ) {
        PCFWidgetContainerPanel container = ((WidgetDropTarget)widgetDropTarget).getPCFWidgetContainerPanel();
        XMLNodePanel newNodePanel = container.acceptNewDrop( _activeManager, (WidgetDropTarget)widgetDropTarget, undoManager );
        setSelection( newNodePanel, false );
        _view.resizeContentPopupIfNeeded();
      }
      undoManager.endUndoAtom();
    }
  }

  private void handleCopyDrop( MouseEvent e ) {
    IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handleCopyDrop( widgetDropTarget );
  }

  /**
   * Same structure as handleNewDrop. The container also receives a source node to copy.
   */
  private void handleCopyDrop( IWidgetDropTarget widgetDropTarget ) {
    if( _pcfEditor.shouldEdit() ) {
      AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
      undoManager.beginUndoAtom( StudioDisplayKeys.instance().resolve( "PCFBuilder.Copy_Drop" ) );
      if( widgetDropTarget instanceof XMLNodePanel ) {
        XMLNodePanel xmlNodePanel = (XMLNodePanel)widgetDropTarget;
        setSelection( xmlNodePanel, false );
        showMenuEditorForElement( xmlNodePanel );

        PCFWidgetContainerPanel container = _contentPopup.getContentPanel();
        XMLNodePanel copiedPanel = container.acceptCopyDrop( _activeManager, container.getLastDropTarget(), _selectedNodePanel.getNode(), undoManager );
        if( _view != null ) {
          _view.resizeContentPopup();
        }
        setSelection( copiedPanel, false );
      }
      else if( widgetDropTarget instanceof WidgetDropTarget ) {
        PCFWidgetContainerPanel container = ((WidgetDropTarget)widgetDropTarget).getPCFWidgetContainerPanel();
        // Copies the node of the panel selected when the drag began. The new panel becomes the
        // selection and the popup is resized if needed.
        XMLNodePanel copiedPanel = container.acceptCopyDrop( _activeManager, (WidgetDropTarget)widgetDropTarget, _selectedNodePanel.getNode(), undoManager );
        setSelection( copiedPanel, false );
        _view.resizeContentPopupIfNeeded();
      }
      undoManager.endUndoAtom();
    }
  }

  private void handlePasteDrop( MouseEvent e ) {
    IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handlePasteDrop( widgetDropTarget );
  }

  /**
   * Same structure as handleNewDrop, inserting the pending node parsed by doPaste.
   */
  private void handlePasteDrop( IWidgetDropTarget widgetDropTarget ) {
    if( _pcfEditor.shouldEdit() ) {
      AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
      undoManager.beginUndoAtom( StudioDisplayKeys.instance().resolve( "PCFBuilder.Paste_Drop" ) );
      if( widgetDropTarget instanceof XMLNodePanel ) {
        XMLNodePanel xmlNodePanel = (XMLNodePanel)widgetDropTarget;
        setSelection( xmlNodePanel, false );
        showMenuEditorForElement( xmlNodePanel );

        PCFWidgetContainerPanel container = _contentPopup.getContentPanel();
        XMLNodePanel newNodePanel = container.acceptPasteDrop( _activeManager, container.getLastDropTarget(), _pastedXMLNode, undoManager );

        if( _view != null ) {
          _view.resizeContentPopup();
        }

        setSelection( newNodePanel, false );
      }
      else if( widgetDropTarget instanceof WidgetDropTarget ) {
        PCFWidgetContainerPanel container = ((WidgetDropTarget)widgetDropTarget).getPCFWidgetContainerPanel();
        XMLNodePanel pastedNode = container.acceptPasteDrop( _activeManager, (WidgetDropTarget)widgetDropTarget, _pastedXMLNode, undoManager );
        setSelection( pastedNode, false );
        _view.resizeContentPopupIfNeeded();
      }
      // The pending node is used up whether or not a branch ran, so a later drop cannot paste it
      // again.
      _pastedXMLNode = null;
      undoManager.endUndoAtom();
    }
  }

  private void handleMoveDrop( MouseEvent e ) {
    IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handleMoveDrop( widgetDropTarget );
  }

  /**
   * Same structure as handleNewDrop, but it moves an existing panel instead of creating one.
   */
  private void handleMoveDrop( IWidgetDropTarget widgetDropTarget ) {
    if( _pcfEditor.shouldEdit() ) {
      AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
      undoManager.beginUndoAtom( StudioDisplayKeys.instance().resolve( "PCFBuilder.Move_Drop" ) );
      if( widgetDropTarget instanceof XMLNodePanel ) {
        // The panel being moved is saved before setSelection below replaces _selectedNodePanel
        // with the target widget.
        XMLNodePanel panelToMove = _selectedNodePanel;

        XMLNodePanel xmlNodePanel = (XMLNodePanel)widgetDropTarget;
        setSelection( xmlNodePanel, false );
        showMenuEditorForElement( xmlNodePanel );

        PCFWidgetContainerPanel container = _contentPopup.getContentPanel();
        XMLNodePanel newNodePanel = container.acceptMoveDrop( _activeManager, container.getLastDropTarget(), panelToMove, undoManager );

        if( _view != null ) {
          _view.resizeContentPopup();
        }

        setSelection( newNodePanel, false );
      }
      else if( widgetDropTarget instanceof WidgetDropTarget ) {
        PCFWidgetContainerPanel container = ((WidgetDropTarget)widgetDropTarget).getPCFWidgetContainerPanel();
        XMLNodePanel movedPanel = container.acceptMoveDrop( _activeManager, (WidgetDropTarget)widgetDropTarget, _selectedNodePanel, undoManager );
        setSelection( movedPanel, false );
        _view.resizeContentPopupIfNeeded();
      }
      undoManager.endUndoAtom();
    }
  }

  /**
   * Leaves any drag mode first. Only a mutable selection whose direct parent is a widget container
   * can be duplicated, and the copy becomes the selection inside one undo atom.
   */
  public void doDuplicate() {
    if( _pcfEditor.shouldEdit() ) {
      setManagerState( null, BuilderMode.EDIT );
      if( _selectedNodePanel != null && _selectedNodePanel.isMutable() ) {
        XMLNodePanel selectedWidgetContainer = _selectedNodePanel.getParent();
        if( selectedWidgetContainer instanceof PCFWidgetContainerPanel ) {
          AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
          undoManager.beginUndoAtom( StudioDisplayKeys.instance().resolve( "PCFBuilder.Duplicate" ) );
          PCFWidgetContainerPanel container = ((PCFWidgetContainerPanel)selectedWidgetContainer);
          XMLNodePanel newComponent = container.duplicate( _selectedNodePanel, undoManager );
          setSelection( newComponent, false );
          if( _view != null ) {
            _view.resizeContentPopupIfNeeded();
          }
          undoManager.endUndoAtom();
        }
      }
    }
  }

  /**
   * Three outcomes: null when nothing mutable is selected, an empty string when editing is
   * refused, and otherwise the clipboard text. That text is still null if the panel has no parent
   * container.
   */
  public String doCut() {
    XMLNodePanel selectedNodePanel = _selectedNodePanel;
    if( selectedNodePanel != null && selectedNodePanel.isMutable() ) {
      if( _pcfEditor.shouldEdit() ) {
        AtomicUndoManager undoManager = _pcfEditor.getUndoManager();
        undoManager.beginUndoAtom( StudioDisplayKeys.instance().resolve( "PCFBuilder.Cut" ) );
        String returnXML = null;
        // If the popup is showing this widget's own menu, it is closed before the widget is
        // removed.
        if( isContentPopupVisible() && _contentPopup.getContentPanel() != null && _contentPopup.getContentPanel().getNode() == selectedNodePanel.getNode() ) {
          dismissMenuPopup();
        }
        PCFWidgetContainerPanel container = selectedNodePanel.getParentPCFWidgetContainerPanel();
        if( container != null ) {
          // The selection is cleared, with its undo entry, before the panel is removed. The
          // clipboard XML is produced from the removed panel's node afterwards.
          setSelection( (XMLNodePanel)null, false );
          container.removeNodePanel( selectedNodePanel, undoManager );
          setManagerState( null, BuilderMode.EDIT );
          returnXML = StudioUtilities.convertNodeToStringForClipboardCopy( selectedNodePanel.getNode() );
          _view.resizeContentPopupIfNeeded();
        }
        undoManager.endUndoAtom();
        // A removed panel must not remain the hover, since getHoverNodePanelView would still
        // return its view.
        if (selectedNodePanel == _hoverNodePanel) {
          _hoverNodePanel = null;
        }
        return returnXML;
      }
      else {
        return "";
      }
    }
    return null;
  }

  /**
   * Only in EDIT mode. The text is parsed with the PCF node factory under the name tmp, and parse
   * failures reach the caller.
   */
  public void doPaste( String text ) {
    if( _mode == BuilderMode.EDIT ) {
      PLXMLParser<AbstractXMLNode> parser = new PLXMLParser<AbstractXMLNode>( PCFFileParser.getXmlNodeFactory() );
      try {
        doPaste( (PLXMLNode)parser.parseString( text, "tmp" ) );
      }
      catch( RuntimeException e ) {
        throw e;
      }
    }
  }

  private void doPaste( PLXMLNode widget ) {
    if( _mode == BuilderMode.EDIT ) {
      // Reflect conditions are not placed on the canvas. If the selection's type allows a
      // ReflectNode child, the condition is added to its reflect conditions, and the Reflection
      // tab is shown with the new entry selected.
      if( widget instanceof ReflectConditionNode ) {
        if( _selectedNodePanel != null && _selectedNodePanel.getNode().getTypeInfo().getLegalChildren().contains( ReflectNode.class) ) {
          getUndoManager().beginUndoAtom();
          _selectedNodePanel.addReflectChild( ReflectNode.REFLECT_CONDITIONS, (AbstractPCFXMLNode)widget, true );
          boolean found = showTab( "Reflection" );
          if( found ) {
            PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
            JComponent panel = mainPanelWithWorkspace.getSelectedBottomPanel();
            if( panel instanceof AdditionalPCFPropertiesPane ) {
              AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane)panel;
              PropertiesEditorPanel propsPanel = varPanel.getPropertiesEditorPanel();
              if( propsPanel instanceof ReflectEditorPanel ) {
                ((ReflectEditorPanel)propsPanel).selectLastChild();
              }
            }
          }
          getUndoManager().endUndoAtom();
        }
      }
      else if( StudioPCFRenderingKit.instance().isShownInPropertiesPanel(widget.getClass())) {
        if( _selectedNodePanel != null && _selectedNodePanel.getNode().getTypeInfo().getLegalChildren().contains(widget.getClass())) {
          getUndoManager().beginUndoAtom();
          _selectedNodePanel.addNonDisplayedModelChild( _selectedNodePanel.getNode().getField(widget), (AbstractPCFXMLNode)widget, true, _selectedNodePanel.getNode() );
          boolean found = showTab( StudioPCFRenderingKit.instance().getPropertiesPanel(widget.getClass()).getDisplayName() );
          if( found ) {
            PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
            JComponent panel = mainPanelWithWorkspace.getSelectedBottomPanel();
            if( panel instanceof AdditionalPCFPropertiesPane ) {
              AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane)panel;
              PropertiesEditorPanel propsPanel = varPanel.getPropertiesEditorPanel();
              if( propsPanel instanceof ChildListEditorPanel) {
                ((ChildListEditorPanel)propsPanel).selectLastChild();
              }
            }
          }
          getUndoManager().endUndoAtom();
        }
      }
      else {
        // Any other node becomes the pending paste. Its RequireNode children are removed, and the
        // builder enters PASTE mode with the manager for its class, so the next mouse release
        // drops it.
        _pastedXMLNode = widget;
        List<RequireNode> requires = _pastedXMLNode.getChildList( RequireNode.class );
        for( RequireNode requireNode : requires ) {
          _pastedXMLNode.removeChildElement( requireNode );
        }
        StudioPCFRenderingKit pcfRenderingKit = StudioPCFRenderingKit.instance();
        setManagerState( pcfRenderingKit.getConfigManagerForClass( _pastedXMLNode.getClass() ),BuilderMode.PASTE );
      }
    }
  }

  /**
   * Returns null when nothing mutable is selected; otherwise the node's clipboard text. The model
   * is not changed.
   */
  public String doCopy() {
    if( _selectedNodePanel != null && _selectedNodePanel.isMutable() ) {
      return StudioUtilities.convertNodeToStringForClipboardCopy( _selectedNodePanel.getNode() );
    }
    return null;
  }

  /**
   * Delete reuses cut, so it records the same undo atom and throws away the returned text.
   */
  public void doDelete() {
    doCut();
  }

  /**
   * Same snapshot-then-clear pattern as setRootNode: modes are taken from the current panels so
   * the refresh can keep them, and then dropped.
   */
  public void refreshSharedSections() {
    _sharedSectionModes = new HashMap<String, String>();
    _rootController.addSharedSectionModes( _sharedSectionModes );
    _rootController.refreshSharedSections();
    _sharedSectionModes.clear();
  }

  /**
   * Walks both the canvas tree and the popup tree. The popup root may be null, which the helper
   * ignores.
   */
  public void refreshLabels() {
    refreshLabels( _rootController );
    refreshLabels( getContentPopupRoot());
  }

  /**
   * Depth-first. Only simple input widgets have a label to update.
   */
  private void refreshLabels( XMLNodePanel panel ) {
    if( panel != null ) {
      if( panel instanceof SimpleInputWidgetPanel ) {
        ((SimpleInputWidgetPanelView)panel.getView()).updateLabel();
      }
      for( XMLNodePanel child : panel.getChildren() ) {
        refreshLabels( child );
      }
    }
  }

  public String getSharedSectionMode( String sectionId ) {
    return _sharedSectionModes == null ? null : _sharedSectionModes.get(sectionId);
  }

  /**
   * Returns 0 before any snapshot map exists, and null for an id not in the current map, for
   * example after setRootNode has cleared it.
   */
  public Integer getSelectedCard( String cardViewId ) {
    return _selectedCards == null ? Integer.valueOf(0) : _selectedCards.get(cardViewId);
  }

  private LazyType getGosuClassForNode( PLXMLNode node ) {
    PCFElementConfig elementConfig = getLocalNodeMap().get(getRootController().getNode());
    try {
      return elementConfig.getOwningTypeReference();
    }
    catch( Throwable t ) {
      return null;
    }
  }

  /**
   * Reads the current map without building it. Commented nodes, which the converter skips, and
   * nodes from an earlier tree give null.
   */
  private PCFElementConfig getConfigForNode( PLXMLNode node ) {
    return _localNodeToConfigMap.get( node );
  }

  /**
   * Built lazily under the type-system lock. The flag set during the build makes the resource
   * loader answer null and makes refreshNodeToConfigMap skip its type refresh, so the build cannot
   * recurse into this method. The flag is cleared in finally even when the build throws.
   */
  public Map<String, PCFElementConfig> getLocalTypeMap() {
    TypeSystem.lock();
    try {
      if( _localTypeMap == null ) {
        _initializingLocalTypeMap = true;
        initLocalPCFService();
      }
      return _localTypeMap;
    }
    finally {
      _initializingLocalTypeMap = false;
      TypeSystem.unlock();
    }
  }

  /**
   * Same lazy build, but without the initialising flag, so the type refresh inside
   * refreshNodeToConfigMap does run.
   */
  public Map<PLXMLNode, PCFElementConfig> getLocalNodeMap() {
    TypeSystem.lock();
    try {
      if( _localNodeToConfigMap == null ) {
        initLocalPCFService();
      }
      return _localNodeToConfigMap;
    }
    finally {
      TypeSystem.unlock();
    }
  }

  /**
   * Only for a PCFEditorView editor. It refreshes this file's type, discards the type map and
   * rebuilds both local maps at once, all under the type-system lock.
   */
  public void resetPCFTypeSystem() {
    TypeSystem.lock();
    try {
      if( _pcfEditor instanceof PCFEditorView ) {
        IType type = TypeSystem.getByFullName( ((PCFEditorView)_pcfEditor).getTypeName() );
        TypeSystem.refresh( (ITypeRef)type, true );
        _localTypeMap = null; // Forces the map to be rebuilt
        initLocalPCFService();
      }
    }
    finally {
      TypeSystem.unlock();
    }
  }

  /**
   * The order matters: rebuild the node-to-config map, mark a shared-section root as top level,
   * precompile with _precompilingLocals set so the loader answers null meanwhile, and then build
   * the type map again from the precompiled root.
   */
  private void initLocalPCFService() {
    PLXMLNode rootNode = refreshNodeToConfigMap();
    PCFElementConfig rootConfig = _localNodeToConfigMap.get(rootNode);
    if (rootConfig instanceof SharedSectionConfig) {
      ((SharedSectionConfig) rootConfig).setTopLevel(true);
    }
    try {
      _precompilingLocals = true;
      rootConfig.precompileTopLevelConfig();
    }
    finally {
      _precompilingLocals = false;
    }

    _localTypeMap = createLocalTypeMap(rootConfig, new HashMap<String, PCFElementConfig>());
  }

  private PLXMLNode refreshNodeToConfigMap() {
    PCFConfigFactory factory = new PCFConfigFactory();
    PLXMLNode rootNode = _rootConfig;
    PCFEditorNewNodeToOldNodeConverter converter = new PCFEditorNewNodeToOldNodeConverter(factory);

    // If a ConcurrentModificationException appears anywhere in the cause chain, the tree changed
    // during conversion, and the conversion is retried with a new factory and converter. Any other
    // runtime failure propagates.
    try {
      converter.convertTree(rootNode);
    }
    catch (RuntimeException e) {
      if (ExceptionUtil.findExceptionOfTypeInCausalityChain(ConcurrentModificationException.class, e) != null) {
        return refreshNodeToConfigMap();
      }

      throw e;
    }

    // The converter's map replaces the previous one as a whole.
    _localNodeToConfigMap = converter.getXMLNodeToElementConfigMap();

    PCFElementConfig rootConfig = _localNodeToConfigMap.get(rootNode);
    // A section-widget root is marked top level before the type map is built from it.
    if (rootConfig instanceof SectionWidgetConfig) {
      ((SectionWidgetConfig) rootConfig).setTopLevel(true);
    }

    _localTypeMap = createLocalTypeMap(rootConfig, new HashMap<String, PCFElementConfig>());

    // Skipped while getLocalTypeMap is building, so refreshing and checking this type cannot ask
    // the loader for a map that is not finished. This path expects the editor to be a
    // PCFEditorView.
    if(!_initializingLocalTypeMap) {
      IType type = TypeSystem.getByFullName( ((PCFEditorView)_pcfEditor).getTypeName() );
      TypeSystem.refresh( (ITypeRef)type, false );
      type.isValid();
    }

    return rootNode;
  }

  /**
   * Registers a loader for this editor's type name so the PCF type loader gets configs from this
   * builder's local type map. It answers null while precompiling or while the map is being built,
   * which breaks the cycle of getLocalTypeMap, precompile, loader and getLocalTypeMap again.
   */
  void initLocalResourceLoader() {
    if( _pcfEditor instanceof PCFEditorView ) {
      ((PCF2TypeLoader)TypeSystem.getTypeLoader(PCF2TypeLoader.class)).setLocalResourceLoader(new LocalResourceLoader() {
        @Override
        public PCFElementConfig getConfigForType(String typeName) {
          if (isPrecompilingLocals()) {
            return null;
          }

          if (_initializingLocalTypeMap) {
            return null;
          }

          return getLocalTypeMap().get(typeName);
        }
      }, ((PCFEditorView) _pcfEditor).getTypeName());
    }
  }

  /**
   * Unregisters by passing a null loader for this type name, and marks the builder dead so queued
   * property refreshes are skipped.
   */
  void removeLocalResourceLoader() {
    if( _pcfEditor instanceof PCFEditorView ) {
      ((PCF2TypeLoader)TypeSystem.getTypeLoader(PCF2TypeLoader.class)).setLocalResourceLoader(null, ((PCFEditorView)_pcfEditor).getTypeName());
      _dead = true;
    }
  }

  /**
   * Adds the given config, keyed by its class name, only if it generates class code. For example,
   * a root config without code leaves the map empty.
   */
  private Map<String, PCFElementConfig> createLocalTypeMap( PCFElementConfig elementConfig, HashMap<String, PCFElementConfig> returnMap ) {
    if( GeneratesClassCode.Util.hasCode( elementConfig ) ) {
      returnMap.put( elementConfig.getGosuClassName(), elementConfig );
    }
    return returnMap;
  }

  /**
   * Converts the new node tree into element configs and records, for uncommented nodes, the config
   * created for each. Commented nodes get no config and no editing context.
   */
  private static class PCFEditorNewNodeToOldNodeConverter extends NewNodeToOldNodeConverter {

    private Map<PLXMLNode, PCFElementConfig> _xmlNodeToConfigMap = new HashMap<PLXMLNode, PCFElementConfig>();

    public PCFEditorNewNodeToOldNodeConverter(PCFConfigFactory factory) {
      super(factory);
    }

    @Override
    protected void initNode(PLXMLNode newNode, XMLNodeConvertible oldNode) {
      // Links both ways, so the config knows its node and the node gets an editing context from
      // the config.
      if (!newNode.isCommented()) {
        super.initNode(newNode, oldNode);
        ((PCFElementConfig)oldNode).setXMLNode(newNode);
        ((AbstractPCFXMLNode)newNode).setupEditingContext((PCFElementConfig)oldNode);
        _xmlNodeToConfigMap.put(newNode, (PCFElementConfig)oldNode);
      }
    }

    public Map<PLXMLNode, PCFElementConfig> getXMLNodeToElementConfigMap() {
      return _xmlNodeToConfigMap;
    }
  }

  public IUndoableEditor getEditor() {
    return _pcfEditor;
  }

  public AtomicUndoManager getUndoManager() {
    return _pcfEditor.getUndoManager();
  }

  StudioPCFConfigManager getActiveConfigManager() {
    return _activeManager;
  }

  BuilderMode getEditMode() {
    return _mode;
  }

  public XMLNodePanelView getHoverNodePanelView() {
    return _hoverNodePanel == null ? null : _hoverNodePanel.getView();
  }

  /**
   * Looks up the matching panel through findMatchingPanel and returns null when there is none.
   */
  public XMLNodePanelView getSelectedNodePanelView() {
    if( _selectedNodePanel == null ) {
      return null;
    }
    else {
      XMLNodePanel panel = _selectedNodePanel.findMatchingPanel( this );
      return panel == null ? null : panel.getView();
    }
  }

  /**
   * Returns the live list, which clearDropPoints empties.
   */
  public List<XMLNodePanel> getPossibleMenuItemAcceptingNodes() {
    return _possibleMenuItemAcceptingNodes;
  }

  public XMLNodePanelView getNearestMenuItemAcceptingNodeView() {
    return _nearestMenuItemAcceptingNode == null ? null : _nearestMenuItemAcceptingNode.getView();
  }

  public XMLNodePanel getContentPopupRoot() {
    return _contentPopup == null ? null : _contentPopup.getContentPanel();
  }

  /**
   * Same rule as callOutAcceptableDropPoints: in MOVE mode, the panel being moved cannot be its
   * own drop target.
   */
  XMLNodePanel getProhibitedDropPanel() {
    XMLNodePanel prohibitedNodePanel = null;
    if( _mode == BuilderMode.MOVE ) {
      prohibitedNodePanel = _selectedNodePanel;
    }
    return prohibitedNodePanel;
  }

  /**
   * Works as a toggle. If the popup already shows this element's menu, it is closed. Otherwise the
   * menu panel becomes the popup content at once, and positioning and showing wait for a later
   * event-thread turn. Because the content is set at once, the drop handlers can use
   * getContentPanel right after this call. A widget without a menu panel causes no change.
   */
  public void showMenuEditorForElement( final XMLNodePanel nodePanel ) {

    PCFWidgetContainerPanel xmlNodePanel = nodePanel.getMenuUI();
    if( xmlNodePanel != null ) {
      xmlNodePanel.addChangeListener( nodePanel.getView() );
      if( isContentPopupVisible() && _contentPopup.getContentPanel() != null && _contentPopup.getContentPanel().getNode() == xmlNodePanel.getNode() ) {
        dismissMenuPopup();
      }
      else {
        _contentPopup.setContent( xmlNodePanel );
        xmlNodePanel.setPCFBuilder( this );
        if( _view != null ) {
          SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
              _view.positionAndResizeContentPopup( nodePanel );
              _view.showContentPopup();
            }
          } );
        }
      }
    }
  }

  /**
   * Resizes the popup if needed before validating and repainting the view.
   */
  public void refreshView() {
    if( _view != null ) {
      _view.resizeContentPopupIfNeeded();
      _view.validate();
      _view.repaint();
    }
  }

  /**
   * Runs on the parser thread: rebuild the local types; if the selection is still in the canvas or
   * popup tree, refresh properties on the event thread unless the builder is dead; then announce a
   * refresh of the root's generated type. Runtime failures in that last step are ignored.
   */
  public void nodeChanged() {
    GosuEditor.postTaskInParserThread( new Runnable() {
      @Override
      public void run() {
        resetPCFTypeSystem();
        if( _selectedNodePanel != null &&
            (_selectedNodePanel.belongsTo( _rootController ) || _selectedNodePanel.belongsTo( _contentPopup.getContentPanel() )) ) {
          SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
              if( !_dead ) {
                IShell.GET.instance().refreshProperties();
              }
            }
          } );
        }
        try {
          PCFElementConfig config = getConfigForNode( _rootConfig );
          if( config != null ) {
            IType type = TypeSystem.getByFullName( getConfigForNode( _rootConfig ).getGosuClassName() );
            TypeSystem.notifyOfTypeRefresh( type );
          }
        }
        catch( RuntimeException e ) {
          // ignore
        }
      }
    } );
  }

  public void setFile( File file ) {
    setFile( file, _rootConfig );
  }

  private void setFile( File file, AbstractPCFXMLNode node ) {
    if( node.getLocation() != null ) {
      node.parseSetLocation( new FileNameAndLineNumber( file, node.getLocation().getLineNumber() ) );
    }
    // Commented nodes have no config, so only their XML location is updated.
    if( !node.isCommented() ) {
      PCFElementConfig config = node.getConfig( false );
      if( config != null && config.getFileAndLineNumber() != null ) {
        config.setFileNameAndLineNumber( new FileNameAndLineNumber( file, config.getFileAndLineNumber().getLineNumber() ) );
      }
    }
    for( PLXMLNode child : node.getChildren() ) {
      setFile( file, (AbstractPCFXMLNode)child );
    }
  }

  public XMLNodePanel getSelectedNodePanel() {
    return _selectedNodePanel;
  }

  class BuilderViewMouseListener extends MouseInputAdapter {
    @Override
    public void mousePressed( MouseEvent e ) {
      // A press only takes keyboard focus. Selection happens on click or on the first drag.
      _view.requestFocus();
    }

    @Override
    public void mouseDragged( MouseEvent e ) {
      // Scrolls the canvas toward the drag point.
      _view.getCanvas().scrollRectToVisible(new Rectangle(e.getPoint()));
      // The first drag event from EDIT selects the node under the pointer and enters
      // BEGIN_NON_EDIT. handleDrag then chooses MOVE or COPY.
      if( _mode == BuilderMode.EDIT ) {
        if( _view != null ) {
          _view.selectNodeAt( e.getPoint(), false );
        }
        setManagerState( null, BuilderMode.BEGIN_NON_EDIT );
      }
      if( _view != null ) {
        _view.handleDrag( e );
      }
      else {
        handleDrag( e );
      }
    }

    @Override
    public void mouseMoved( MouseEvent e ) {
      // After an insert, the next mouse move returns to EDIT.
      if( _mode == BuilderMode.INSERT_FINISHED ) {
        setManagerState( null, BuilderMode.EDIT );
      }
      // Outside EDIT the pointer tracks drop targets; in EDIT it only tracks the hovered panel.
      if( _mode != BuilderMode.EDIT ) {
        highlightNearestDropTarget( _activeManager, (Component)e.getSource(), e.getPoint() );
      }
      else if( _view != null ) {
        _hoverNodePanel = _view.getClosestEnclosingXMLNodePanel( e.getPoint() );
      }
      if( _view != null ) {
        _view.repaint();
      }
    }

    @Override
    public void mouseReleased( MouseEvent e ) {
      if( _view != null ) {
        _view.handleRelease( e );
      }

      // Each carrying mode completes its drop and returns to EDIT. INSERT goes to INSERT_FINISHED
      // instead, unless Alt is held; then it stays in INSERT with the same manager, so the same
      // widget can be dropped again. Every other mode ends in EDIT through the else branch.
      if( _mode == BuilderMode.MOVE ) {
        handleMoveDrop( e );
        setManagerState( null, BuilderMode.EDIT );
      }
      if( _mode == BuilderMode.COPY ) {
        handleCopyDrop( e );
        setManagerState( null, BuilderMode.EDIT );
      }
      if( _mode == BuilderMode.PASTE ) {
        handlePasteDrop( e );
        setManagerState( null, BuilderMode.EDIT );
      }
      if( _mode == BuilderMode.INSERT ) {
        handleNewDrop( e );
        if( (e.getModifiersEx() & InputEvent.ALT_DOWN_MASK) == 0 ) {
          setManagerState( null, BuilderMode.INSERT_FINISHED );
        }
      }
      else {
        setManagerState( null, BuilderMode.EDIT );
      }
    }

    @Override
    public void mouseClicked( MouseEvent e ) {
      // A click ends INSERT_FINISHED without selecting anything. In EDIT, a single left click
      // selects, and a double click on a target panel is handled by handleDoubleClick.
      if( _mode == BuilderMode.INSERT_FINISHED ) {
        setManagerState( null, BuilderMode.EDIT );
      }
      else if( _mode == BuilderMode.EDIT ) {
        if( e.getButton() == MouseEvent.BUTTON1 && _view != null ) {
          if( e.getClickCount() == 1 ) {
            _view.selectNodeAt( e.getPoint(), false );
          }
          else if( e.getClickCount() == 2 ) {
            XMLNodePanel targetPanel = _view.getTargetPanel( e );
            if( targetPanel != null ) {
              handleDoubleClick( targetPanel );
            }
          }
        }
      }
    }

    @Override
    public void mouseExited(MouseEvent e) {
      clearDropPoints();
      _hoverNodePanel = null;
      if( _view != null ) {
        _view.repaint();
      }
    }
  }

  /**
   * Switches to move or copy mode when the selected widget is dragged and
   * highlights the nearest drop target.
   *
   * @param e The mouse event
   */
  void handleDrag( MouseEvent e ) {
    // Only the first call in BEGIN_NON_EDIT with a mutable selection picks the mode: Ctrl held
    // means COPY, otherwise MOVE, using the selection's own manager. Later calls keep that mode
    // even if Ctrl changes.
    if( _mode == BuilderMode.BEGIN_NON_EDIT && _selectedNodePanel != null && _selectedNodePanel.isMutable() ) {
      if( e.isControlDown() ) {
        if( _mode != BuilderMode.COPY ) {
          setManagerState( _selectedNodePanel.getMgr(), BuilderMode.COPY);
        }
      }
      else if( _mode != BuilderMode.MOVE ) {
        setManagerState( _selectedNodePanel.getMgr(), BuilderMode.MOVE);
      }
    }
    if( _mode == BuilderMode.MOVE || _mode == BuilderMode.COPY) {
      highlightNearestDropTarget( _activeManager, (Component)e.getSource(), e.getPoint() );
    }
  }

  /**
   * Opens the nearest navigable ancestor in its own editor. Without one, focus moves to the
   * selection's primary property.
   */
  private void handleDoubleClick( XMLNodePanel targetPanel ) {
    XMLNodePanel sharedSectionPanel = targetPanel.findFirstNavigableAncestor();
    if( sharedSectionPanel != null ) {
      sharedSectionPanel.openInEditor();
    }
    else {
      transferFocusToPrimaryPropertyIfPossible();
    }
  }

  public void refreshToolbox() {
    if( _view != null ) {
      _view.refreshToolbox();
    }
  }

  /**
   * Requests the focus for the builder view.
   */
  public void requestFocus() {
    if( _view != null ) {
      _view.requestFocus();
    }
  }

  /**
   * Activates the first property marked primary. Does nothing when there is no selection or no
   * primary property.
   */
  private void transferFocusToPrimaryPropertyIfPossible() {
    if( _selectedNodePanel != null ) {
      final PLXMLNode xmlNode = _selectedNodePanel.getNode();
      List<? extends IPropertyInfo> iPropertyInfos = xmlNode.getTypeInfo().getProperties();
      for( final IPropertyInfo iPropertyInfo : iPropertyInfos ) {
        if( iPropertyInfo.getPresentationInfo().isPrimary() ) {
          IShell.GET.instance().makePropertyEditorActive( iPropertyInfo );
          return;
        }
      }
    }
  }

  /**
   * Selects the node, then on a later event-thread turn focuses either the Code pane (when no
   * property name is given) or the property matching the name, ignoring case. The highlighted
   * range runs from offset to offset plus length; for example, offset 10 and length 5 select 10 to
   * 15. Nodes with their own properties panel use that panel rather than the shell's editor.
   */
  public void transferFocusToPropertyIfPossible( final PLXMLNode xmlNode, final String propertyName, final SearchLocation location ) {
    setSelection( xmlNode );
    if( propertyName == null ) {
      SwingUtilities.invokeLater( new Runnable() {
        @Override
        public void run() {
          findCodePanel().makePropertyEditorActive( null,
                  location._iOffset,
                  location._iOffset + location._iLength );
        }
      } );
    }
    else {
      List<? extends IPropertyInfo> iPropertyInfos = xmlNode.getTypeInfo().getProperties();
      for( final IPropertyInfo iPropertyInfo : iPropertyInfos ) {
        if( iPropertyInfo.getName().equalsIgnoreCase( propertyName ) ) {
          SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
              AdditionalPCFPropertiesPane propertiesPane = StudioPCFRenderingKit.instance().getPropertiesPanel( xmlNode.getClass());
              if( propertiesPane == null ) {
                IShell.GET.instance().makePropertyEditorActive( iPropertyInfo,
                        location._iOffset,
                        location._iOffset + location._iLength );
              }
              else {
                propertiesPane.makePropertyEditorActive( iPropertyInfo,
                        location._iOffset,
                        location._iOffset + location._iLength );
              }
            }
          } );
          return;
        }
      }
    }
  }

  public void addPanelWithVars(PCFWidgetContainerPanelView panel) {
    _panelsWithVars.add(panel);
  }

  public void removePanelWithVars(PCFWidgetContainerPanelView panel) {
    _panelsWithVars.remove(panel);
  }

  public void verificationResultsUpdated() {
    // Synchronized so two updates cannot interleave clearing and refilling the error and warning
    // maps.
    synchronized (this) {
      _errors.clear();
      Set<IVerificationError> allErrors = new HashSet<IVerificationError>(StudioPCFVerificationService.instance().getErrors(getFile(), _rootConfig.getAttributeValue("id"), _rootConfig.getAttributeValue("mode")));
      Map<PLXMLNode, XMLNodePanel> findPanelCache = new HashMap<PLXMLNode, XMLNodePanel>();
      // Above 50 errors, the canvas tree is indexed up front, so errors that have a config are
      // found by a map lookup instead of a tree search. Smaller sets fill the cache as they go.
      if (allErrors.size() > 50) {
        constructLineNumberMap(_rootController, findPanelCache);
      }

      for (IVerificationError error : allErrors) {
        XMLNodePanel xmlNodePanel;
        if (error.getConfig() != null) {
          xmlNodePanel = findPanelCache.get(error.getConfig().getXMLNode());
          if (xmlNodePanel == null) {
            xmlNodePanel = findNodePanel(error.getConfig().getXMLNode(), false, false);
            findPanelCache.put(error.getConfig().getXMLNode(), xmlNodePanel);
          }
        }
        else {
          // Errors without a config are found by file and line. This may switch cards but does not
          // open the popup.
          xmlNodePanel = findNodePanel(error.getFileNameAndLineNumber(), false, true);
        }

        // Errors whose panel cannot be found are not stored, so they do not appear on any widget.
        if (xmlNodePanel != null) {
          _errors.put(xmlNodePanel, error);
        }
      }

      // Warnings go through the same lookup and reuse the panel cache filled for errors.
      _warnings.clear();

      allErrors = new HashSet<IVerificationError>( StudioPCFVerificationService.instance().getWarnings( getFile(), _rootConfig.getAttributeValue( "id" ), _rootConfig.getAttributeValue( "mode" ) ) );

      for( IVerificationError error : allErrors ) {
        XMLNodePanel xmlNodePanel;
        if( error.getConfig() != null ) {
          xmlNodePanel = findPanelCache.get( error.getConfig().getXMLNode() );
          if( xmlNodePanel == null ) {
            xmlNodePanel = findNodePanel( error.getConfig().getXMLNode(), false, false );
            findPanelCache.put( error.getConfig().getXMLNode(), xmlNodePanel );
          }
        }
        else {
          xmlNodePanel = findNodePanel( error.getFileNameAndLineNumber(), false, true );
        }

        if( xmlNodePanel != null ) {
          _warnings.put( xmlNodePanel, error );
        }
      }

      // Views that show variable-related results are told to refresh after both maps are rebuilt.
      for (PCFWidgetContainerPanelView panel : _panelsWithVars) {
        panel.verificationResultsUpdated();
      }
    }
  }

  /**
   * Indexes only the canvas tree, node to panel. Popup panels are still found through
   * findNodePanel.
   */
  private void constructLineNumberMap(XMLNodePanel rootConfig, Map<PLXMLNode, XMLNodePanel> findPanelCache) {
    findPanelCache.put(rootConfig.getNode(), rootConfig);
    for (XMLNodePanel child : rootConfig.getChildren()) {
      constructLineNumberMap(child, findPanelCache);
    }
  }

  /**
   * Selects the node at that location. For a CodeNode, the Code tab is then shown and its caret
   * moved to the given code line and column on a later event-thread turn.
   */
  public void setSelection( FileNameAndLineNumber fileNameAndLineNumber, final int codeLineNumber, final int codeColumn ) {
    final PLXMLNode xmlNode = findNode(fileNameAndLineNumber);

    if (xmlNode != null) {
      setSelection(xmlNode);
    }
    if( xmlNode instanceof CodeNode) {
      SwingUtilities.invokeLater( new Runnable() {
        @Override
        public void run() {
          CodePropertiesPane codePanel = findCodePanel();

          if( codePanel != null ) {
            codePanel.gotoLine( codeLineNumber, codeColumn );
          }
        }
      } );
    }
  }

  /**
   * Same as the location overload, but starts from a config's node.
   */
  public void setSelection( PCFElementConfig config, final int codeLineNumber, final int codeColumn ) {
    final PLXMLNode xmlNode = config.getXMLNode();
    if( xmlNode != null ) {
      setSelection( xmlNode );
    }
    if( xmlNode instanceof CodeNode) {
      SwingUtilities.invokeLater( new Runnable() {
        @Override
        public void run() {
          CodePropertiesPane codePanel = findCodePanel();

          if( codePanel != null ) {
            codePanel.gotoLine( codeLineNumber, codeColumn );
          }
        }
      } );
    }
  }

  private XMLNodePanel findNodePanel( FileNameAndLineNumber fileNameAndLineNumber, boolean showPopup, boolean switchCards ) {
    PLXMLNode xmlNode = findNode( fileNameAndLineNumber );

    if( xmlNode != null ) {
     return findNodePanel(xmlNode, showPopup, switchCards);
    }
    return null;
  }

  /**
   * Searches the canvas tree first, then the popup content's subtree. Returns null when neither
   * holds the location.
   */
  PLXMLNode findNode( FileNameAndLineNumber fileNameAndLineNumber ) {
    PLXMLNode xmlNode = (PLXMLNode)_rootController.getNode().findNode( fileNameAndLineNumber );
    if( xmlNode == null && _contentPopup != null && _contentPopup.getContentPanel() != null ) {
      xmlNode = (PLXMLNode)_contentPopup.getContentPanel().getNode().findNode( fileNameAndLineNumber );
    }
    return xmlNode;
  }

  public boolean isDraggingWidget() {
    return _mode == BuilderMode.INSERT || _mode == BuilderMode.MOVE || _mode == BuilderMode.COPY || _mode == BuilderMode.PASTE;
  }

  /**
   * Only this path records an undo edit. Undo and redo call the private overload with generateUndo
   * false, so replaying does not record again.
   */
  public void setComment( AbstractPCFXMLNode node, String text ) {
    if( _pcfEditor.shouldEdit() ) {
      setComment( node, text, true );
    }
  }

  private void setComment( AbstractPCFXMLNode node, String text, boolean generateUndo ) {
    if( generateUndo ) {
      getUndoManager().addEdit( new PCFBuilderCommentEdit( node, node.getComment(), text ) );
    }
    node.setComment( text );
    getView().repaint();
  }

  /**
   * Removing a comment is recorded as an undoable change to a null comment.
   */
  public void removeComment(AbstractPCFXMLNode node) {
    if (_pcfEditor.shouldEdit()) {
      setComment(node, null, true);
    }
  }

  /**
   * Waits for pending parser work so the type reflects the current model. It uses the feature's
   * own id for a declaration and the enclosing feature's id for a use, then maps that id to its
   * owning node and selects it. Focus follows on a later turn: code blocks go to the Code pane,
   * anonymous methods to their attribute, constructor definitions to signature, variables to type.
   */
  public void selectFeature( final IFeatureInfoRecord feature ) {
    GosuEditor.waitOnParserThread();
    IPCFType type = (IPCFType)TypeSystem.getByFullName( getTypeName() );
    IFeatureInfoId id;
    if( feature.getDefUse().equals( IFeatureInfoRecord.DefUse.DECL ) ) {
      id = feature.getFeatureInfoID();
    }
    else {
      id = feature.getEnclosingFeatureInfoID();
    }
    final IPCFIndexableFeature containingNode = type.getNodeForFIR( id );
    if( containingNode != null ) {
      setSelection( containingNode.getPCFNode() );
      SwingUtilities.invokeLater( new Runnable() {
        @Override
        public void run() {
          SearchLocation location = new SearchLocation();
          // Offsets and lengths are translated from the generated type into the text of the node's
          // property.
          location._iOffset = containingNode.translateOffset( feature.getOffsetOfRecord() );
          location._iLength = containingNode.translateLength( feature.getLengthOfRecord() );

          if( containingNode instanceof CodeBlockFeature || containingNode instanceof PCFVarSymbolFromCodeBlock ) {
            selectFeatureInCode( feature );
          }
          else if( containingNode instanceof AnonymousMethod ) {
            transferFocusToPropertyIfPossible( (PLXMLNode) containingNode.getPCFNode(), containingNode.getAttributeName(), location );
          }
          else if( containingNode instanceof LocationConstructorDefinition ) {
            transferFocusToPropertyIfPossible( (PLXMLNode) containingNode.getPCFNode(), "signature", location );
          }
          else if( containingNode instanceof PCFVariableSymbol ) {
            transferFocusToPropertyIfPossible( (PLXMLNode) containingNode.getPCFNode(), "type", location );
          }
        }
      } );
    }
  }

  private void selectFeatureInCode( IFeatureInfoRecord feature ) {
    CodePropertiesPane codePanel = findCodePanel();

    if( codePanel != null ) {
      codePanel.selectFeature( feature );
    }
  }

  /**
   * Finds the tab labelled Code, shows it, and returns the selected bottom panel if it is a
   * CodePropertiesPane, otherwise null. The tab is shown even when the result is null.
   */
  private CodePropertiesPane findCodePanel() {
    CodePropertiesPane codePanel = null;
    PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
    ITab[] tabs = mainPanelWithWorkspace.getWorkspacePanes();
    for( ITab tab : tabs ) {
      if( StringUtils.equals( tab.getLabel().getDisplayName(), "Code" ) ) {
        mainPanelWithWorkspace.showWorkspacePane( (ILabeledComponent)tab.getContentPane(), true );
        JComponent panel = mainPanelWithWorkspace.getSelectedBottomPanel();
        if( panel instanceof CodePropertiesPane) {
          codePanel = (CodePropertiesPane)panel;
        }
      }
    }
    return codePanel;
  }

  /**
   * Requires are checked before variables, with names compared ignoring case. For example, claim
   * matches a require named Claim even when a variable of that name also exists. Returns false
   * when nothing matches.
   */
  boolean selectVariableOrRequire( String varName, PLXMLNode containingNode ) {
    for( RequireNode require : containingNode.getChildList( RequireNode.class ) ) {
      if( StringUtils.equalsIgnoreCase( varName, require.getAttributeValue( RequireNode.NAME ) ) ) {
        return selectVariableOrRequire( require );
      }
    }
    for( VariableNode variable : containingNode.getChildList( VariableNode.class ) ) {
      if( StringUtils.equalsIgnoreCase( varName, variable.getAttributeValue( RequireNode.NAME ) ) ) {
        return selectVariableOrRequire( variable );
      }
    }
    return false;
  }

  /**
   * Returns true for any require or variable node, even if its tab cannot be found, and false for
   * other node kinds.
   */
  boolean selectVariableOrRequire( PLXMLNode containingNode ) {
    String desiredTab = null;
    if( containingNode instanceof RequireNode ) {
      desiredTab = RequiresPropertiesPane.getInstance().getDisplayName();
    }
    else if( containingNode instanceof VariableNode ) {
      desiredTab = VariablesPropertiesPane.getInstance().getDisplayName();
    }
    if( desiredTab == null ) {
      return false;
    }
    if( showTab( desiredTab ) ) {
      PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
      JComponent panel = mainPanelWithWorkspace.getSelectedBottomPanel();
      if( panel instanceof AdditionalPCFPropertiesPane) {
        AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane)panel;
        varPanel.selectChild( containingNode.getAttributeValue( "name" ) );
      }
    }
    return true;
  }

  /**
   * Shows each workspace pane whose label matches exactly and reports whether one matched.
   */
  boolean showTab( String desiredTab ) {
    PanelWithWorkspace mainPanelWithWorkspace = StudioFrame.instance().getStudio().getMainPanelWithWorkspace();
    ITab[] tabs = mainPanelWithWorkspace.getWorkspacePanes();
    boolean found = false;
    for( ITab tab : tabs ) {
      if( StringUtils.equals( tab.getLabel().getDisplayName(), desiredTab ) ) {
        mainPanelWithWorkspace.showWorkspacePane( (ILabeledComponent)tab.getContentPane(), true );
        found = true;
      }
    }
    return found;
  }

  private PLXMLNode findNodeForType( PLXMLNode node, String type ) {
    TypeSystem.lock();
    try {
      PCFElementConfig config = getConfigForNode( node );

      if( config != null && !config.isOnPrecompileCalled() ) {
        PCFElementConfig root = config;
        while( root.getParent() != null ) {
          root = root.getParent();
        }
        root.precompileTopLevelConfig();
      }

      if( config != null && StringUtils.equalsIgnoreCase( config.getGosuClassName(), type ) ) {
        return node;
      }
      for( PLXMLNode child : node.getChildren() ) {
        PLXMLNode rtn = findNodeForType( child, type );
        if( rtn != null ) {
          return rtn;
        }
      }
      return null;
    }
    finally {
      TypeSystem.unlock();
    }
  }

  public MultiMap getErrors() {
    return _errors;
  }

  public Set<IVerificationError> getErrors( XMLNodePanel panel ) {
    // Returns the set stored for the panel, or null when it has none.
    return (Set<IVerificationError>)_errors.get( panel );
  }

  public MultiMap getWarnings()  {
    return _warnings;
  }

  public Set<IVerificationError> getWarnings( XMLNodePanel panel ) {
    return (Set<IVerificationError>) _warnings.get( panel );
  }

  /**
   * Inserts a converted copy at the selection's index in its parent container, then deletes the
   * original, inside one undo atom. The old panel is reselected before doDelete because the cut
   * acts on whatever is selected. Both explicit selections are silent.
   */
  private void changeNodeType( AbstractPCFXMLNode node, StudioPCFConfigManager targetConfigManager ) {
    if( _pcfEditor.shouldEdit() ) {
      getUndoManager().beginUndoAtom();

      XMLNodePanel selection = getSelectedNodePanel();
      PCFWidgetContainerPanel parentPanel = selection.getParentPCFWidgetContainerPanel();
      XMLNodePanel newPanel = parentPanel.acceptPasteDrop( targetConfigManager, parentPanel.getDropTargetAtIndex( parentPanel.getChildren().indexOf( selection ) ), node.transform( targetConfigManager.getManagedClass() ), getUndoManager() );

      setSelection( selection, true );
      doDelete();
      setSelection( newPanel, true );

      getUndoManager().endUndoAtom();
    }
  }

  /**
   * Gets the automator for this PCF Builder
   *
   * @return the automator for this PCF Builder
   */
  @Override
  public IPCFBuilderAutomator getAutomator() {
    return SafeAutomatorProxy.get( IPCFBuilderAutomator.class,
        new PCFBuilderAutomator() );
  }

  /**
   * The root comes first, even without an id. Sorting puts nodes without an id last and compares
   * ids as plain strings, so Btn10 comes before Btn2.
   */
  public List<PLXMLNode> getAllWidgetsSortedById() {
    final ArrayList<PLXMLNode> widgets = new ArrayList<PLXMLNode>();
    widgets.add( _rootController.getNode() );
    widgets.addAll( _rootController.getNode().findAll(new XMLNodePredicate<PLXMLNode>() {
      @Override
      public boolean accept(PLXMLNode node) {
        return node.getAttributeValue("id") != null;
      }
    }) );
    Collections.sort( widgets, new Comparator<PLXMLNode>() {
      @Override
      public int compare( PLXMLNode o1, PLXMLNode o2 ) {
        String id1 = o1.getAttributeValue( "id" );
        String id2 = o2.getAttributeValue( "id" );
        if( id1 == null ) {
          if( id2 == null ) {
            return 0;
          }
          else {
            return 1;
          }
        }
        if( id2 == null ) {
          return -1;
        }
        return id1.compareTo( id2 );
      }
    } );
    return widgets;
  }

  /**
   * Taken from the resource tree for a PCFEditorView; null for other editors.
   */
  public String getTypeName() {
    return !( _pcfEditor instanceof PCFEditorView ) ? null : ((PCFEditorView)_pcfEditor).getResourceTree().getTypeName();
  }

  /**
   * Drives the same code paths as the mouse and the menus. Operations on a widget first select it,
   * because the shared methods act on the selection.
   */
  public class PCFBuilderAutomator implements IPCFBuilderAutomator {
    @Override
    public boolean hasErrors() {
      // size counts keys, so this is the number of panels with at least one error. For example,
      // two errors on one panel and one on another give 2.
      return getErrors().size() > 0;
    }

    @Override
    public int getNumErrors() {
      return getErrors().size();
    }

    @Override
    public Collection<String> getDisplayedErrors() {
      return getErrors().values();
    }

    @Override
    public Collection<String> getErrorsForWidget( XMLNodePanel widget ) {
      Set<String> errorMessages = new HashSet<String>();
      Set<IVerificationError> errors = getErrors( widget );
      if( errors != null ) {
        for( IVerificationError error : errors ) {
          errorMessages.add( error.getMessage() );
        }
      }
      return errorMessages;
    }

    @Override
    public void undo() {
      _pcfEditor.getUndoManager().undo();
    }

    @Override
    public void redo() {
      _pcfEditor.getUndoManager().redo();
    }

    @Override
    public void dropNewWidget( String widgetType, IWidgetDropTarget target ) {
      // Sets the manager directly, without changing the mode, and drops as a release would.
      _activeManager = getConfigManagerForNodeType(widgetType);
      handleNewDrop( target );
    }

    @Override
    public void moveWidget( XMLNodePanel widget, IWidgetDropTarget target ) {
      setSelection(widget, false);
      // Enters MOVE mode with the widget's own manager, as a drag would, before dropping.
      setManagerState( _selectedNodePanel.getMgr(), BuilderMode.MOVE );
      handleMoveDrop(target);
    }

    @Override
    public void copyDragWidget(XMLNodePanel widget, IWidgetDropTarget target) {
      setSelection(widget, false);
      setManagerState( _selectedNodePanel.getMgr(), BuilderMode.COPY );
      handleCopyDrop(target);
    }

    @Override
    public String copyWidget(XMLNodePanel widget) {
      setSelection(widget, false);
      return doCopy();
    }

    @Override
    public String cutWidget( XMLNodePanel widget ) {
      setSelection( widget, false );
      return doCut();
    }

    @Override
    public void pasteWidget( String widgetText, IWidgetDropTarget target ) {
      // Parses the text into a pending paste, then drops it at the target as a release in PASTE
      // mode would.
      doPaste( widgetText );
      handlePasteDrop( target );
    }

    @Override
    public void pasteWidget(PLXMLNode widgetXML, IWidgetDropTarget target) {
      doPaste( widgetXML );
      handlePasteDrop(target);
    }

    @Override
    public void pasteUndisplayedChildWidget(String widgetText) {
      // For node kinds that doPaste attaches to the selection directly, no drop step follows.
      doPaste( widgetText );
    }

    @Override
    public void deleteWidget( XMLNodePanel widget ) {
      setSelection( widget, false );
      doDelete();
    }

    @Override
    public void selectWidget(XMLNodePanel widget) {
      setSelection(widget, false);
    }


    @Override
    public void duplicateWidget(XMLNodePanel widget) {
      setSelection(widget, false);
      doDuplicate();
    }

    @Override
    public void showMenuPopup(XMLNodePanel widget) {
      showMenuEditorForElement(widget);
    }

    @Override
    public void dismissMenuPopup() {
      PCFBuilder.this.dismissMenuPopup();
    }

    @Override
    public void doubleClickWidget( XMLNodePanel widget ) {
      handleDoubleClick( widget );
    }

    @Override
    public XMLNodePanel getRootWidget() {
      return _rootController;
    }

    @Override
    public XMLNodePanel getMenuPopup() {
      return getContentPopupRoot();
    }

    @Override
    public XMLNodePanel getSelectedWidget() {
      return _selectedNodePanel;
    }

    @Override
    public StudioPCFConfigManager getConfigManagerForNodeType(String nodeName) {
      return StudioPCFRenderingKit.getConfigManager((PLXMLNode)PCFFileParser.getXmlNodeFactory().createNode(new QName(nodeName), null, null));
    }

    @Override
    public String getWidgetType(XMLNodePanel widget) {
      return widget.getNode().getElementName();
    }

    @Override
    public boolean isMenuPopupShowing() {
      return isContentPopupVisible();
    }

    @Override
    public void setSharedSectionMode(XMLNodePanel widget, String mode) {
      // Reaches into the widget's view by position: child 1 of the view, then child 1 of that
      // container.
      Component firstComponent = ((Container)widget.getView().getComponent(1)).getComponent(1);

      // The mode selector of a shared section widget is expected to be a combo box
      if (firstComponent instanceof JComboBox) {
        ((JComboBox)firstComponent).setSelectedItem(mode);
      }
      else {
        throw new AutomationFailureException("Tried to set shared section mode on a widget which is not a shared section or does not have modes");
      }
    }

    @Override
    public void editComment( XMLNodePanel widget, String comment ) {
      selectWidget(widget);
      setComment( widget.getNode(), comment );
    }

    @Override
    public void deleteComment( XMLNodePanel widget ) {
      selectWidget(widget);
      removeComment(widget.getNode());
    }

    @Override
    public String getComment( XMLNodePanel widget ) {
      return widget.getNode().getComment();
    }

    @Override
    public void goToLine( int line ) {
      PCFBuilder.this.goToLine( line );
    }

    @Override
    public void toggleCommented( XMLNodePanel widget ) {
      selectWidget( widget );
      PCFBuilder.this.toggleCommented();
    }

    @Override
    public void changeElementType( XMLNodePanel widget, String newType ) {
      selectWidget(widget);
      // The selection must be the widget, because changeNodeType works from getSelectedNodePanel.
      changeNodeType( widget.getNode(), getConfigManagerForNodeType( newType ) );
    }
  }

  /**
   * Toggling clears the comment, so an element that has one asks for confirmation first, and a No
   * leaves it untouched. The undo entry is recorded before the change.
   */
  public void toggleCommented() {
    XMLNodePanel selection = getSelectedNodePanel();
    if( selection != null ) {
      AbstractPCFXMLNode node = selection.getNode();
      if( node.getComment() != null ) {
        if( MessageDisplay.displayConfirmation( StudioDisplayKeys.instance().resolve( "PCFBuilder.This_element_has_a_comment_on_it___Disa" ), JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION ) {
          return;
        }
      }

      if( _pcfEditor.shouldEdit() ) {
        toggleCommented( node, true );
      }
    }
  }

  private void toggleCommented( AbstractPCFXMLNode node, boolean generateUndo ) {
    if( generateUndo ) {
      getUndoManager().addEdit( new PCFBuilderToggleWidgetCommentedEdit( node ) );
    }
    node.setComment( null );
    // Clear the text unless it's a widget that uses the text i.e. Code or Template
    if( !node.getElementName().equals( "Code" ) && !node.getElementName().startsWith("Template") ) {
      node.setText( null );
    }
    node.setCommented( !node.isCommented() );

    // When a node becomes disabled, all its descendants are marked enabled, so only the outer node
    // carries the flag. The undo edit remembers which descendants were disabled so it can restore
    // them.
    if( node.isCommented() ) {
      recursivelyUncomment( node );
    }

    getView().repaint();
  }

  /**
   * Depth-first, clearing the flag on every descendant.
   */
  private void recursivelyUncomment(PLXMLNode node) {
    for(PLXMLNode child : node.getChildren()) {
      child.setCommented(false);
      recursivelyUncomment(child);
    }
  }

  private void showFindByIdPopup() {
    FindWidgetPopup.display( this );
  }

  /**
   * Pairs the content panel with its view on the canvas glass pane. Without a view it still tracks
   * the content panel, so panel lookups keep working.
   */
  class PCFContentPopup {
    private PCFWidgetContainerPanel _contentPanel;
    private PCFBuilderView.PCFContentPopupView _popupView;

    public PCFContentPopup() {
      if( _view != null ) {
        // The popup view starts hidden. showContentPopup makes it visible.
        _popupView = _view.new PCFContentPopupView( _view.getCanvasGlassPane());
        _popupView.setVisible( false );
      }
    }

    public void setContent( PCFWidgetContainerPanel xmlNodePanel ) {
      if( _popupView != null ) {
        _popupView.setContent( xmlNodePanel.getView() );
      }
      _contentPanel = xmlNodePanel;
    }

    public PCFWidgetContainerPanel getContentPanel() {
      return _contentPanel;
    }

    public PCFBuilderView.PCFContentPopupView getView() {
      return _popupView;
    }
  }

  /**
   * Stores nodes rather than panels and replays through restoreSelectedNodeSilently, so undoing a
   * selection records no new one. Replay runs on the event thread, waiting for it when called from
   * another thread, and failures are rethrown unchecked.
   */
  private class PCFBuilderSelectionEdit extends AbstractUndoableEdit implements INonStateEdit {
    private PLXMLNode _newSelection;
    private PLXMLNode _previousSelection;

    public PCFBuilderSelectionEdit(PLXMLNode newSelection, PLXMLNode previousSelection) {
      _newSelection = newSelection;
      _previousSelection = previousSelection;
    }

    public void redo() throws CannotRedoException {
      super.redo();

      try {
        Runnable redo = new Runnable() {
          @Override
          public void run() {
            restoreSelectedNodeSilently( _newSelection );
          }
        };

        if (SwingUtilities.isEventDispatchThread()) {
          redo.run();
        }
        else {
          SwingUtilities.invokeAndWait( redo );
        }
      }
      catch (Exception e) {
        throw new RuntimeException( e );
      }
    }

    public void undo() {
      super.undo();

      try {
        Runnable undo = new Runnable() {
          @Override
          public void run() {
            restoreSelectedNodeSilently( _previousSelection );
          }
        };

        if (SwingUtilities.isEventDispatchThread()) {
          undo.run();
        }
        else {
          SwingUtilities.invokeAndWait( undo );
        }
      }
      catch (Exception e) {
        throw new RuntimeException( e );
      }
    }
  }

  /**
   * Keeps the panel found at creation and resolves it to the current tree with findMatchingPanel
   * at each replay, then sets the comment without recording another edit. Creating it can open the
   * menu popup, because the panel is found with showPopup on.
   */
  private class PCFBuilderCommentEdit extends AbstractUndoableEdit  {
    private XMLNodePanel _node;
    private String _oldComment;
    private String _newComment;

    public PCFBuilderCommentEdit( AbstractPCFXMLNode node, String oldComment, String newComment) {
      _newComment = newComment;
      _node = findNodePanel( node, true, true );
      _oldComment = oldComment;
    }

    public void undo() throws CannotUndoException {
      super.undo();
      setComment( _node.findMatchingPanel( PCFBuilder.this ).getNode(), _oldComment, false );
    }

    public void redo() throws CannotRedoException {
      super.redo();

      setComment( _node.findMatchingPanel( PCFBuilder.this ).getNode(), _newComment, false );
    }
  }

  private class PCFBuilderToggleWidgetCommentedEdit extends AbstractUndoableEdit  {
    private XMLNodePanel _node;
    private List<PLXMLNode> _uncommentedChildren;
    private String _comment;

    /**
     * Captured before the toggle runs: the comment, which the toggle clears, and, if the node is
     * enabled now, its disabled descendants, because disabling will enable them.
     */
    public PCFBuilderToggleWidgetCommentedEdit( AbstractPCFXMLNode node ) {
      _node = findNodePanel( node, true, true );
      _comment = node.getComment();
      _uncommentedChildren = new ArrayList<PLXMLNode>();
      if( !_node.getNode().isCommented() ) {
        findCommentedDescendants( _node.getNode() );
      }
    }

    private void findCommentedDescendants(PLXMLNode node) {
      for(PLXMLNode child : node.getChildren()) {
        if(child.isCommented()) {
          _uncommentedChildren.add(child);
        }
        findCommentedDescendants(child);
      }
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();
        toggle();
    }

    @Override
    public void redo() throws CannotRedoException {
      super.redo();
      toggle();
    }

    /**
     * Flips the node again. When that enables it, the saved comment and each saved descendant's
     * disabled state are restored. For example, undoing the disable of a panel whose child was
     * disabled enables the panel and disables the child again.
     */
    private void toggle() {
      AbstractPCFXMLNode node = _node.findMatchingPanel( PCFBuilder.this ).getNode();
      toggleCommented(node, false);
      if( !node.isCommented() ) {
        node.setComment( _comment );
        for( PLXMLNode uncommentedChild : _uncommentedChildren ) {
          toggleCommented(((AbstractPCFXMLNode)uncommentedChild), false);
        }
      }
    }
  }

  class WidgetPaletteToolbarButtonMouseListener extends MouseInputAdapter {
    private final WidgetPalletteToolBarButton _btn;

    public WidgetPaletteToolbarButtonMouseListener( WidgetPalletteToolBarButton btn ) {
      _btn = btn;
    }

    @Override
    public void mousePressed( MouseEvent e ) {
      requestFocus();
      // A press on a palette button leaves EDIT without yet choosing a widget.
      setManagerState( null, BuilderMode.BEGIN_NON_EDIT );
    }

    @Override
    public void mouseDragged( MouseEvent e ) {
      // The first drag from the button picks up its widget kind in INSERT mode.
      if( _mode == BuilderMode.BEGIN_NON_EDIT ) {
        StudioPCFConfigManager studioPCFConfigManager = _btn.getManager();
        setManagerState( studioPCFConfigManager, BuilderMode.INSERT );
      }
      highlightNearestDropTarget( _activeManager, (Component)e.getSource(), e.getPoint() );
      if( _view != null ) {
        _view.repaint();
      }
    }

    @Override
    public void mouseReleased( MouseEvent e ) {
      // Releasing over the palette cancels; elsewhere the widget is inserted. In both cases the
      // builder returns to EDIT.
      if( _mode == BuilderMode.INSERT ) {
        if( !_view.isInPalette( e ) ) {
          handleNewDrop( e );
        }
        setManagerState( null, BuilderMode.EDIT );
      }
      else {
        // A press and release on the button without dragging arms INSERT mode, so the next release
        // on the canvas inserts the widget.
        if( _btn.contains( e.getPoint() ) ) {
          StudioPCFConfigManager studioPCFConfigManager = _btn.getManager();
          setManagerState( studioPCFConfigManager, BuilderMode.INSERT);
        }
      }
    }
  }

  private class PCFChangeElementTypeAction extends AbstractAction implements ConditionalActionHandler {
    public PCFChangeElementTypeAction() {
      super( StudioDisplayKeys.instance().resolve( "PCFBuilder.Change_element_type___" ) );
    }

    @Override
    public boolean isEnabled() {
      XMLNodePanel selection = PCFBuilder.this.getSelectedNodePanel();
      if( selection != null ) {
        AbstractPCFXMLNode node = selection.getNode();
        // Enabled only when the selected node's parent is not a PCFNode and the rendering kit
        // offers at least one replacement type.
        return super.isEnabled() && !(node.getParent() instanceof PCFNode) && !CollectionUtils.isEmpty( StudioPCFRenderingKit.instance().getValidReplacements( node ) );
      }
      return false;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      XMLNodePanel selection = PCFBuilder.this.getSelectedNodePanel();
      if( selection != null ) {
        AbstractPCFXMLNode node = selection.getNode();

        PCFChangeElementTypeDialog dialog = new PCFChangeElementTypeDialog( IShell.GET.instance().getFrame(), node );
        dialog.setVisible( true );
        if( dialog.isOk() ) {
          StudioPCFConfigManager targetConfigManager = dialog.getSelectedConfigManager();
          changeNodeType( node, targetConfigManager);
        }
      }
    }

    @Override
    public Object getValue( String key ) {
      // Answers the Swing Action.NAME key, whose value is Name, with the resolved label on every
      // lookup.
      String ACTION_NAME = "Name";
      if( key.equals( ACTION_NAME ) ) {
        return StudioDisplayKeys.instance().resolve( "PCFBuilder.Change_element_type___" );
      }
      return super.getValue( key );
    }
  }

  private class PCFEditCommentAction extends AbstractAction implements ConditionalActionHandler {
    public PCFEditCommentAction() {
      super( StudioDisplayKeys.instance().resolve( "PCFBuilder.Edit_comment___" ) );
    }

    @Override
    public boolean isEnabled() {
      XMLNodePanel selection = PCFBuilder.this.getSelectedNodePanel();
      if( selection != null ) {
        // Disabled when the selected node or any of its ancestors is commented out.
        for(PLXMLNode node = selection.getNode(); node != null; node=(PLXMLNode)node.getParent()) {
          if(node.isCommented()) {
            return false;
          }
        }
        return super.isEnabled();
      }
      return false;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      editComment();
    }

    @Override
    public Object getValue( String key ) {
      String ACTION_NAME = "Name";
      if( key.equals( ACTION_NAME ) ) {
        return StudioDisplayKeys.instance().resolve( "PCFBuilder.Edit_comment___" );
      }
      return super.getValue( key );
    }
  }


  private class PCFToggleCommentedMenuItem extends JMenuItem {
    public PCFToggleCommentedMenuItem() {
      super( StudioDisplayKeys.instance().resolve( "PCFBuilder.Disable_element" ) );
      setAction( new PCFToggleCommentedAction() );
      // Ctrl+/ toggles the selected element. getText below switches the label by the node's state.
      setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_SLASH, InputEvent.CTRL_MASK ) );
    }

    @Override
    public String getText() {
      XMLNodePanel selection = getSelectedNodePanel();
      if( selection != null ) {
        PLXMLNode node = selection.getNode();
        if( node.isCommented() ) {
          return StudioDisplayKeys.instance().resolve( "PCFBuilder.Enable_element" );
        }
      }
      return StudioDisplayKeys.instance().resolve( "PCFBuilder.Disable_element" );
    }

    private class PCFToggleCommentedAction extends AbstractAction implements ConditionalActionHandler {
      @Override
      public void actionPerformed( ActionEvent e ) {
        toggleCommented();
      }

      @Override
      public boolean isEnabled() {
        XMLNodePanel selection = getSelectedNodePanel();
        if( selection != null ) {
          PLXMLNode node = selection.getNode();
          // Children of a PCFNode cannot be toggled, and neither can nodes inside a disabled
          // ancestor. The node's own state is not checked, so a disabled node can be enabled
          // again.
          if(node.getParent() instanceof PCFNode) {
            return false;
          }

          while( node.getParent() != null ) {
            node = (PLXMLNode)node.getParent();
            if( node.isCommented()) {
              return false;
            }
          }
          return true;
        }
        return false;
      }
    }
  }

  private class PCFShowSourceMenuItem extends JMenuItem {
    public PCFShowSourceMenuItem() {
      setAction( new PCFShowSourceAction() );
      // Ctrl+Alt+X shows the selected element's source.
      setAccelerator( KeyStroke.getKeyStroke( KeyEvent.VK_X, InputEvent.CTRL_MASK | InputEvent.ALT_MASK ) );
    }

    private class PCFShowSourceAction extends AbstractAction implements ConditionalActionHandler {
      private PCFShowSourceAction() {
        super( StudioDisplayKeys.instance().resolve( "PCFBuilder.Show_element_source" ) );
      }

      @Override
      public void actionPerformed( ActionEvent e ) {
        showSelectedSource();
      }

      @Override
      public boolean isEnabled() {
        XMLNodePanel selection = getSelectedNodePanel();
        if( selection != null ) {
          PLXMLNode node = selection.getNode();
          return node != null;
        }
        return false;
      }
    }

    @Override
    public String getText() {
      return StudioDisplayKeys.instance().resolve( "PCFBuilder.Show_element_source" );
    }
  }

  /**
   * Writes the selected node in the diff-friendly format into a read-only 20 by 80 text area in a
   * new frame. The node is not modified. A write failure becomes an unchecked exception.
   */
  private void showSelectedSource() {
    XMLNodePanel selection = getSelectedNodePanel();
    if( selection != null ) {
      PLXMLNode node = selection.getNode();

      JFrame frame = new JFrame( StudioDisplayKeys.instance().resolve( "PCFBuilder.Selected_element_source" ) );
      Container contentPane = frame.getContentPane();
      contentPane.setLayout( new BorderLayout() );

      StringWriter writer = new StringWriter();
      try {
        node.writeTo( new XMLNodeWriter( writer, IXMLNodeFormat.DIFF_FRIENDLY, false ) );
      }
      catch( IOException e ) {
        throw new RuntimeException( e );
      }

      JTextArea text = new JTextArea( writer.toString(), 20, 80 );
      text.setEditable( false );
      JScrollPane scroll = new JScrollPane( text );

      contentPane.add( scroll, BorderLayout.CENTER );

      frame.pack();
      frame.setLocation( 100, 100 );
      frame.setVisible( true );
    }
  }

  private class PCFDeleteCommentAction extends AbstractAction implements ConditionalActionHandler {
    public PCFDeleteCommentAction() {
      super( StudioDisplayKeys.instance().resolve( "PCFBuilder.Delete_comment" ) );
    }

    @Override
    public boolean isEnabled() {
      XMLNodePanel selection = PCFBuilder.this.getSelectedNodePanel();
      if( selection != null ) {
        AbstractPCFXMLNode node = selection.getNode();
        // Enabled only when the selected node has a comment.
        return super.isEnabled() && node.getComment() != null;
      }
      return false;
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      deleteComment();
    }

    @Override
    public Object getValue( String key ) {
      String ACTION_NAME = "Name";
      if( key.equals( ACTION_NAME ) ) {
        return StudioDisplayKeys.instance().resolve( "PCFBuilder.Delete_comment" );
      }
      return super.getValue( key );
    }
  }

  private class PCFFindByIdAction extends AbstractAction implements ConditionalActionHandler {
    public PCFFindByIdAction() {
      super( StudioDisplayKeys.instance().resolve( "PCFBuilder.Find_by_ID" ) );
    }

    @Override
    public void actionPerformed( ActionEvent e ) {
      showFindByIdPopup();
    }

    @Override
    public Object getValue( String key ) {
      String ACTION_NAME = "Name";
      if( key.equals( ACTION_NAME ) ) {
        return StudioDisplayKeys.instance().resolve( "PCFBuilder.Find_by_ID" );
      }
      return super.getValue( key );
    }
  }

  private class PCFToggleShowSharedMenuItem extends JCheckBoxMenuItem {
    public PCFToggleShowSharedMenuItem() {
      super( StudioDisplayKeys.instance().resolve( "PCFBuilder.Show_included_sections" ) );
      // The check state lives in the project's PCF editor options rather than in the button model.
      // isSelected reads it, and setSelected stores it and refreshes the root panel tree.
      setModel( new JToggleButton.ToggleButtonModel() {
        @Override
        public boolean isSelected() {
          return ProjectProperties.getInstance().getPCFEditorOptions().isShowShared();
        }

        @Override
        public void setSelected( boolean selected ) {
          super.setSelected( selected );
          ProjectProperties.getInstance().getPCFEditorOptions().setShowShared( selected );
          _rootController.refresh();
        }
      } );
    }

    @Override
    public String getText() {
      return StudioDisplayKeys.instance().resolve( "PCFBuilder.Show_included_sections" );
    }
  }
}
