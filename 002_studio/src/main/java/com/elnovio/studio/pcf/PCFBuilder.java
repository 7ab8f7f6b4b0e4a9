/*
 * Drives a visual builder for a PCF XML tree: it renders the root XmlTag into a tree of
 * XMLNodePanel objects through the rendering kit, then turns mouse gestures on the canvas and the
 * palette into inserts, moves, copies, pastes and links that are written back into the XML. A
 * BuilderMode field acts as a small state machine: presses arm BEGIN_NON_EDIT, drags switch to
 * INSERT, MOVE or COPY, and releases perform the drop and then reset the mode. Selection, hover,
 * link endpoints and candidate drop targets are shared fields that the mouse listeners, the drop
 * handlers and the view getters all read. Most edits first pass the editor's shouldEdit check and
 * are then committed through the editor view. Verification results are mapped from XML elements to
 * panels in error and warning multimaps, which selection uses to reveal the offending property. A
 * content popup holds nested container panels, and lookups and drops go through it whenever it is
 * visible.
 */
package com.elnovio.studio.pcf;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.pcf.api.VerifyResultsBase;
import com.elnovio.pcf.schema.pl.HasIterator;
import com.elnovio.pcf.schema.pl.elements.AbstractIteratorNode;
import com.elnovio.pcf.schema.pl.elements.AbstractPanelDefNode;
import com.elnovio.pcf.schema.pl.elements.ExposeAttributes;
import com.elnovio.pcf.schema.pl.elements.ExposeIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ExposeNode;
import com.elnovio.pcf.schema.pl.elements.ExposeRowTreeNode;
import com.elnovio.pcf.schema.pl.elements.IteratorRefAttributes;
import com.elnovio.pcf.schema.pl.elements.ReferencedIteratorNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedRowTreeNode;
import com.elnovio.pcf.schema.pl.elements.ReferencedWidgetAttributes;
import com.elnovio.pcf.schema.pl.elements.ReferencedWidgetNode;
import com.elnovio.pcf.schema.pl.elements.ReflectConditionNode;
import com.elnovio.pcf.schema.pl.elements.ReflectNode;
import com.elnovio.pcf.schema.pl.elements.RequireNode;
import com.elnovio.pcf.schema.pl.elements.RowTreeNode;
import com.elnovio.pcf.schema.pl.elements.SpecifiesReferencedWidgets;
import com.elnovio.pcf.schema.pl.elements.ToolbarButtonSetNode;
import com.elnovio.pcf.schema.pl.elements.ToolbarButtonSetRefNode;
import com.elnovio.pcf.schema.pl.elements.TreeButtonsNode;
import com.elnovio.pcf.schema.pl.elements.VariableNode;
import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.pcf.actions.PCFChangeElementTypeAction;
import com.elnovio.studio.pcf.actions.PCFDeleteCommentAction;
import com.elnovio.studio.pcf.actions.PCFEditCommentAction;
import com.elnovio.studio.pcf.actions.PCFFindByIdAction;
import com.elnovio.studio.pcf.actions.PCFLinkWidgetsAction;
import com.elnovio.studio.pcf.actions.PCFShowSourceAction;
import com.elnovio.studio.pcf.actions.PCFToggleCommentedAction;
import com.elnovio.studio.pcf.actions.PCFToggleShowSharedSectionsAction;
import com.elnovio.studio.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.pcf.manager.StudioPCFRenderingKit;
import com.elnovio.studio.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.studio.pcf.manager.property.ChildListEditorPanel;
import com.elnovio.studio.pcf.manager.property.CodePropertiesPane;
import com.elnovio.studio.pcf.manager.property.ReflectEditorPanel;
import com.elnovio.studio.pcf.manager.widgets.IWidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanelView;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.elnovio.studio.pcf.property.PropertiesPCFHelper;
import com.elnovio.studio.util.MessageDisplay;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.problems.ProblemImpl;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.problems.Problem;
import com.intellij.problems.WolfTheProblemSolver;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * This class controls the construction of PCF elements, based on drag and drop operations.
 * It manages an internal PCF view which represents the "current state" of the user's interation with the
 * builder.  Updates to this PCF view are made to the PCF text in the text editor.
 *
 * The state of the PCF Builder is that of something of a drag and drop or builder state machine, where
 * states refer to whether an operation is underway, and which palette item is being dragged.  These
 * states are used for cursor management.
 */
public class PCFBuilder {

  /**
   * The root node of the PCF.
   */
  private XmlTag _rootNode;

  /**
   * The PCFView that renders the current state of the PCF in the builder
   */
  private XMLNodePanel _rootController;

  /**
   * The PCF editor
   */
  private PCFEditorView _pcfEditor;

  /**
   * The state of the builder, to indicate whether the user is in an edit or operation state, as well
   * as which palette item is the basis of the drag operation
   */
  BuilderMode _mode = BuilderMode.EDIT;

  /**
   * The active palette item, non null if the user is in an insert state
   */
  private StudioPCFConfigManager _activeManager = null;

  /**
   * The currently selected UI element
   */
  private XMLNodePanel _selectedNodePanel;

  /**
   * The UI element currently under the mouse pointer
   */
  private XMLNodePanel _hoverNodePanel;

  /**
   * The first element in a link operation
   */
  private XMLNodePanel _linkStartNodePanel;

  /**
   * The second element in a link operation
   */
  private XMLNodePanel _linkEndNodePanel;

  /**
   * The content popup which displays menu items and buttons resident within a menu, for example
   */
  PCFContentPopup _contentPopup;

  /**
   * The closest UI element to the current drop target.
   */
  private XMLNodePanel _nearestTargetNode;

  /**
   * Panels offered as valid targets. In drag modes it holds the acceptable drop points; in LINK
   * mode it first holds link sources and, after the first release, link targets. While it is
   * non-empty, mouseMoved only lets the hover land on a panel in this list.
   */
  private List<XMLNodePanel> _possibleTargetNodes = new ArrayList<XMLNodePanel>();

  /**
   * Used for paste operations
   */
  private XmlTag _pastedXMLNode;

  /**
   * Verification errors keyed by the panel that renders the offending element, rebuilt on each
   * verificationResultsUpdated call. As a HashMultimap it holds each distinct error once per
   * panel, and get on a panel with no entries returns an empty set rather than null.
   */
  private HashMultimap<XMLNodePanel,IVerificationError> _errors = HashMultimap.create();
  /**
   * Warnings, keyed and rebuilt the same way as _errors in verificationResultsUpdated.
   */
  private HashMultimap<XMLNodePanel,IVerificationError> _warnings = HashMultimap.create();

  /**
   * The view of this control.
   */
  private PCFBuilderView _view;

  /**
   * Mode chosen per shared section id. It is only stored and read here, so getSharedSectionMode
   * returns null for any id that was never set.
   */
  private HashMap<String,String> _sharedSectionModes = new HashMap<String,String>();

  /**
   * Selected card index per card view id. setRootNode replaces it with a new map, fills that map
   * from the old tree before the old tree is disposed, and clears it right after the new render,
   * so the saved selections are present only while the new tree is being built.
   */
  private HashMap<String, Integer> _selectedCards;

  /**
   * Container views that show variable children. Each one is told about new verification results
   * at the end of verificationResultsUpdated, and the list is emptied on every root rebuild.
   */
  private List<PCFWidgetContainerPanelView> _panelsWithVars = new ArrayList<PCFWidgetContainerPanelView>();

  /**
   * Last non-null verification results. A null argument to verificationResultsUpdated reuses
   * these, so the error maps can be rebuilt against a new panel tree. Volatile, so a write on one
   * thread is visible to reads on another.
   */
  private volatile VerifyResultsBase verifyResults;

  /**
   * Keys of the shared sections already being watched: the file name, or the def id when there is
   * no file. This lets listenDependentSharedSection register at most one listener per key; a key
   * is removed again when the parent panel that registered it is disposed.
   */
  private Set<String> dependentSharedSectionfiles = new HashSet<String>();

  /**
   * Enumeration of the states of the PCF Builder, which provides hints to the user on how the view
   * will respond to gestures at the current time
   */
  enum BuilderMode {
    /**
     * The user is moving the pointer over the view but not in the process of creating a palette item or move
     */
    EDIT,
    /**
     * Used to transition the PCF Builder into its own drag and drop operation, prior to which
     * the PCF Builder does nothing until the user clicks on the palette (or the root node depending on
     * where the operation is occurring)
     */
    BEGIN_NON_EDIT,
    /**
     * The user is dragging a palette item onto the menu editor..
     */
    INSERT,
    /**
     * The user has just completed an operation which leaves us in an "insert" block between insert, move,
     * and copy operations
     */
    OPERATION_FINISHED,
    /**
     * The user is moving an existing element to a new location
     */
    MOVE,
    /**
     *  The user is copying an existing element to a new location.
     */
    COPY,
    /**
     * The user is placing pasted content
     */
    PASTE,
    /**
     * Used to associate to widgets (versus adding a new one)
     */
    LINK
  }

  /**
   * Adds the PCF menu actions to the given group
   */
  void addPCFMenuItems(DefaultActionGroup group) {

    // Every action except the shared-section toggle receives this builder; the separators split
    // the structural actions, the comment actions and the display toggle.
    group.add(new PCFChangeElementTypeAction(this));
    group.add(new PCFFindByIdAction(this));

    group.add(new PCFLinkWidgetsAction(this));
    group.add(new PCFShowSourceAction(this));
    group.addSeparator();
    group.add(new PCFEditCommentAction(this));
    group.add(new PCFDeleteCommentAction(this));
    group.add(new PCFToggleCommentedAction(this));
    group.addSeparator();
    group.add(new PCFToggleShowSharedSectionsAction());
  }

  /**
   * Constructor.
   * @param pcfEditor PCF Editor that acts as the virtual root parent for this PCFBuilder instance
   * @param cfg Initial contents of the PCF to display on startup - the basis for the backing data model
   */
  public PCFBuilder(PCFEditorView pcfEditor, XmlTag cfg) {
    // The view is created before setRootNode because rendering draws into the view's canvas. The
    // popup comes afterwards because its constructor reads _view to build its popup view.
    _pcfEditor = pcfEditor;
    _view = createView(cfg);
    setRootNode(cfg);
    _contentPopup = new PCFContentPopup();
    if (_view != null) {
      _view.addContentPopupLayer(_contentPopup);
    }
  }

  /**
   * Shows a dialog seeded with the selected element's current comment and writes the result only
   * when the dialog ends with OK and a non-null text. Nothing happens without a selection or when
   * shouldEdit refuses.
   */
  public void editComment() {
    XMLNodePanel selection = getSelectedNodePanel();
    if (selection != null) {
      if (_pcfEditor.shouldEdit()) {
        XmlTag node = selection.resolveXmlNode();
        String comment = PCFPsiUtil.getComment(node);
        EditCommentDialog dialog = new EditCommentDialog(comment);
        dialog.setVisible(true);
        if (dialog.isOk()) {
          comment = dialog.getComment();
          if (comment != null) {
            setComment(node, comment);
          }
        }
      }
    }
  }

  /**
   * Removes the selected element's comment by writing a null comment through setCommentInternal.
   * There is no effect without a selection or when shouldEdit refuses.
   */
  public void deleteComment() {
    XMLNodePanel selection = getSelectedNodePanel();
    if (selection != null) {
      if (_pcfEditor.shouldEdit()) {
        XmlTag node = selection.resolveXmlNode();
        removeComment(node);
      }
    }
  }

  /**
   * Tag-to-panel registry kept up to date by xmlPanelNodeCreatedOrChanged. setRootNode clears it
   * before every render, so it only holds entries registered for the current tree.
   */
  private Map<XmlTag, XMLNodePanel> nodeToPanelMap = new HashMap<>();

  /**
   * Registration callback. A null tag is ignored, and a null panel unregisters the tag, so a panel
   * can drop its entry by reporting null.
   */
  public void xmlPanelNodeCreatedOrChanged(XmlTag tag, XMLNodePanel panel) {
    if(tag == null) {
      return;
    }

    if(panel == null) {
      nodeToPanelMap.remove(tag);
    } else {
      nodeToPanelMap.put(tag, panel);
    }
  }

  /**
   * Returns the live map rather than a copy, so callers see later registrations and their changes
   * affect the builder.
   */
  public Map<XmlTag, XMLNodePanel> getNodeToPanelMap() {
    return this.nodeToPanelMap;
  }

  private PCFBuilderView createView(XmlTag cfg) {
    return new PCFBuilderView(this, cfg);
  }

  public XMLNodePanel getRootController() {
    return _rootController;
  }

  public PCFBuilderView getView() {
    return _view;
  }

  /**
   * Sets the root node of the tree - causes a full resync and rebuild of the UI.  Used during initialization
   * as well as any major content change
   */
  public void setRootNode(XmlTag cfg) {

    // The wait cursor stays up for the whole rebuild; the finally block restores the default
    // cursor on both the success path and the failure path.
    try {
      if (_view != null) {
        _view.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }

      // The properties window is closed before the old tree goes away; a later setSelection call
      // shows it again through showProperties.
      PropertiesPCFHelper.closeProperties(getProject());

      // A fresh map receives the old tree's card selections before that tree is disposed, so
      // panels built by the render below can read them through getSelectedCard.
      _selectedCards = new HashMap<>();
      if (_rootController != null) {
        _rootController.addSelectedCards(_selectedCards);
        // Disposal is skipped if the old root has already been disposed by some other route.
        if (!Disposer.isDisposed(_rootController)) {
          Disposer.dispose(_rootController);
        }
      }
      _panelsWithVars.clear();
      _rootNode = cfg;

      // A one-element array is used because the lambda below may only capture effectively final
      // locals, yet the state is assigned after the array is created.
      final Object[] propsState = {null};
      // The UI state of the active additional properties pane is captured here and put back after
      // rendering. It is restored only if a pane of that type was active at this moment.
      final JComponent activePropsPanel = PropertiesPCFHelper.getSelectedPropertiesPanel(getProject());
      if (activePropsPanel instanceof AdditionalPCFPropertiesPane) {
        propsState[0] = ((AdditionalPCFPropertiesPane)activePropsPanel).getUIState();
      }

      if (_view != null) {
        // The scroll position is saved before the canvas is cleared and restored after rendering,
        // so the user keeps their place in the rebuilt view.
        _view.saveScrollPosition();
        _view.clearCanvas();
      }

      // Emptied before rendering so that only tags registered from this point on stay in the map.
      nodeToPanelMap.clear();

      // The render builds the whole panel tree for cfg and receives this builder. When there is no
      // view, it gets a null canvas and builds panels without drawing them.
      _rootController = StudioPCFRenderingKit.getInstance(getProject()).render(cfg, null, _view == null ? null : _view.getCanvas(), null, this);

      if (_view != null) {
        _view.restoreScrollPosition();
      }
      _selectedCards.clear();

      if (propsState[0] != null) {
        // Deferred to a later turn of the Swing event thread. The pane is looked up again at that
        // point and restored only if the active pane is still an AdditionalPCFPropertiesPane.
        SwingUtilities.invokeLater(() -> {
          final JComponent activePropsPanel1 = PropertiesPCFHelper.getSelectedPropertiesPanel(getProject());
          if (activePropsPanel1 instanceof AdditionalPCFPropertiesPane) {
            ((AdditionalPCFPropertiesPane)activePropsPanel1).restoreUIState(propsState[0]);
          }
        });
      }

      if (_view != null) {
        _view.setWidgetTreeRoot(_rootNode);
        _view.getCanvas().doLayout();
        _view.revalidate();
      }
    } catch (Exception e) {
      // rethrowUnignorableExceptions lets some exceptions escape first. Any other failure replaces
      // the root with the error-message tag, and the isErrorMessagePCFRootTag check stops the
      // recursion if rendering that tag fails too.
      ExceptionHandling.rethrowUnignorableExceptions(e);
      if (!PCFPsiUtil.isErrorMessagePCFRootTag(cfg)) {
        setRootNode(PCFPsiUtil.getErrorMessagePCFRootTag(getProject()));
      }
    } finally {
      if (_view != null) {
        _view.setCursor(Cursor.getDefaultCursor());
      }
    }
  }

  /**
   * The cursor follows the mode. With a manager and any mode other than EDIT, the manager's drag
   * cursor is shown. In EDIT, the drop highlights are cleared and the default cursor returns. With
   * a null manager and a non-EDIT mode, such as BEGIN_NON_EDIT or LINK, the cursor is left as it
   * is; this is why linkWidgets sets its own cursor afterwards.
   */
  void setManagerState(StudioPCFConfigManager activeManager, BuilderMode mode) {
    _mode = mode;
    _activeManager = activeManager;
    if (_activeManager != null && _mode != BuilderMode.EDIT) {
      Cursor c = _activeManager.getDragCursor(_activeManager);
      if ( _view != null ) {
        _view.setCursor(c);
      }
    } else if (_mode == BuilderMode.EDIT) {
      clearDropPoints();
      if ( _view != null ) {
        _view.setCursor(Cursor.getDefaultCursor());
      }
    }
  }

  /**
   * Used to reset the selection based on a release of control of an operation not initiated by the user,
   * such as through an undo operation.  Unlike setSelection, it does not change focus to the properties
   * page (which is not modified in this process).
   * @param node the node to select
   */
  public void restoreSelectedNodeSilently(XmlTag node) {
    // findNodePanel may open the popup of the node's container, and it falls back to the root
    // panel when the node has no panel. If the panel lies inside the popup, the popup is resized
    // to fit it. Selection is silent and not forced, so properties are reshown only when the
    // selected tag actually changed.
    final XMLNodePanel nodePanel = findNodePanel(node, true, true);
    if (nodePanel != null && isInPCFContentPopup(nodePanel) && _view != null) {
      _view.resizeContentPopup();
    }
    setSelection(nodePanel, true, false);
  }

  /**
   * Runs two passes over the panel tree. The first pass calls findPanelForNode with its third flag
   * false on the main tree and, if needed, on the popup. The second pass repeats the search with
   * that flag true. Each pass fills a tag-keyed missCache, which resolveParentPanel searches
   * upward to find the nearest ancestor panel whose popup might hold the node. When both passes
   * fail, the root panel is returned, so callers never receive null.
   */
  private XMLNodePanel findNodePanel(XmlTag node, boolean showPopup, boolean switchCards) {
    XMLNodePanel nodePanel = null;
    if (node != null) {
      HashMap<XmlTag, XMLNodePanel> missCache = new HashMap<XmlTag, XMLNodePanel>();
      nodePanel = _rootController.findPanelForNode(node, missCache, false, switchCards);
      // The popup is searched only when the caller allows opening one or when one is already
      // showing.
      if (nodePanel == null && (showPopup || isContentPopupVisible())) {
        XMLNodePanel parentPanel = resolveParentPanel(node, missCache);
        // The ancestor's popup is opened only if no popup root exists, a different root is shown,
        // or the popup is hidden. This matters because showMenuEditorForElement closes a popup
        // that already shows the same element.
        if (showPopup && parentPanel != null && (getContentPopupRoot() == null || getContentPopupRoot().resolveXmlNode() != parentPanel.resolveXmlNode() || !isContentPopupVisible())) {
          showMenuEditorForElement(parentPanel);
        }
        if (_contentPopup != null && _contentPopup.getContentPanel() != null) {
          nodePanel = _contentPopup.getContentPanel().findPanelForNode(node, missCache, false, switchCards);
        }
      }

      // The second pass uses a fresh cache, because the third flag changes which panels the search
      // visits.
      if (nodePanel == null) {
        missCache = new HashMap<XmlTag, XMLNodePanel>();
        nodePanel = _rootController.findPanelForNode(node, missCache, true, switchCards);
        // In this pass the popup is opened even when showPopup is false, as long as a popup root
        // exists.
        if (nodePanel == null && getContentPopupRoot() != null) {
          XMLNodePanel parentPanel = resolveParentPanel(node, missCache);
          if (parentPanel != null && (getContentPopupRoot().resolveXmlNode() != parentPanel.resolveXmlNode() || !isContentPopupVisible())) {
            showMenuEditorForElement(parentPanel);
          }
          nodePanel = _contentPopup.getContentPanel().findPanelForNode(node, missCache, true, switchCards);
        }
      }
    }
    // A node with no panel in either place resolves to the root panel.
    if (nodePanel == null) {
      return _rootController;
    }
    return nodePanel;
  }

  /**
   * Walks from node up through its ancestors and returns the cached panel of the first tag found
   * in missCache, or null at the top. For example, if neither the tag nor its parent is cached but
   * its grandparent is, the grandparent's panel is returned.
   */
  private XMLNodePanel resolveParentPanel(XmlTag node, HashMap<XmlTag, XMLNodePanel> missCache) {
    XMLNodePanel xmlNodePanel = missCache.get(node);
    while (xmlNodePanel == null && node.getParentTag() != null) {
      node = (XmlTag) node.getParentTag();
      xmlNodePanel = missCache.get(node);
    }
    return xmlNodePanel;
  }

  boolean isInPCFContentPopup(XMLNodePanel nodePanel) {
    // Relies on _contentPopup, which the constructor always sets; a null panel is never counted as
    // part of the popup.
    return nodePanel != null && nodePanel.belongsTo(_contentPopup.getContentPanel());
  }

  public TextEditor getXmlTextEditor() {
    // Returns the first TextEditor open on this PCF file, or null when no text editor is open for
    // it.
    final FileEditor[] editors = FileEditorManager.getInstance(getProject()).getAllEditors(getPCFView().getVirtualFile());
    for (FileEditor fileEditor : editors) {
      if (fileEditor instanceof TextEditor) {
        return (TextEditor) fileEditor;
      }
    }
    return null;
  }


  public void switchToXmlTextEditor() {
      // Used by the canvas listeners when the builder shows the error-message root, so the user is
      // sent to the raw XML.
      FileEditorManager.getInstance(getProject()).setSelectedEditor(getPCFView().getVirtualFile(), TextEditorProvider.getInstance().getEditorTypeId());
  }

  /**
   * Sets which UI element is selected
   * @param newSelection the new UI element to select, null to clear the selection
   * @param silent true to select the element without changing focus to the properties window
   */
  public void setSelection(XMLNodePanel newSelection, boolean silent, boolean force) {
    // Both tags are resolved before the field changes, so the old and new selections can be
    // compared by identity further down.
    final XMLNodePanel currentSelection = _selectedNodePanel;
    final XmlTag newSelectedNode = newSelection == null ? null : newSelection.resolveXmlNode();
    final XmlTag previouslySelectedNode = currentSelection == null ? null : currentSelection.resolveXmlNode();


    // The field is assigned before the popup check. Because the new panel is not in the popup,
    // dismissMenuPopup then sees a selection outside it and does not clear it. getNodeToSelect may
    // afterwards swap the panel for another one or for null.
    _selectedNodePanel = newSelection;
    if (_selectedNodePanel != null) {
      if (isContentPopupVisible() && !isInPCFContentPopup(newSelection)) {
        dismissMenuPopup();
      }
      _selectedNodePanel = _selectedNodePanel.getNodeToSelect(silent);
      if (_selectedNodePanel != null) {
        _selectedNodePanel.focus();
      }
      // Properties are rebuilt only when forced, when the selected tag changed, or when the window
      // is empty or hidden. Reselecting the same element with the window open therefore leaves the
      // properties as they are.
      final ToolWindow propertiesToolWindow = PropertiesPCFHelper.getPropertiesToolWindow(getProject());
      if (propertiesToolWindow != null) {
        if (force || newSelectedNode != previouslySelectedNode
                || propertiesToolWindow.getContentManager().getContentCount() == 0
                || !propertiesToolWindow.isVisible()) {
          PropertiesPCFHelper.showProperties(_selectedNodePanel);

          // The errors come from a HashMultimap set, so which attribute-bearing error is met first
          // is not fixed. As soon as one error with an attribute is reached, the method returns,
          // whether or not a matching declaration was found.
          final Set<IVerificationError> errorsOnPanel = getErrors(_selectedNodePanel);
          if (errorsOnPanel != null && !errorsOnPanel.isEmpty()) {
            for (IVerificationError error : errorsOnPanel) {
              final String errorAttribute = error.getAttribute();
              // Only the first error that names an attribute is considered
              if (errorAttribute != null) {
                final XmlTag xmlNode = _selectedNodePanel.resolveXmlNode();
                final List<XmlAttributeDeclaration<?>> iPropertyInfos = PCFPsiUtil.getDeclaredAttributes(xmlNode);
                for (XmlAttributeDeclaration<?> iPropertyInfo : iPropertyInfos) {
                  if (iPropertyInfo.getAttributeName().equals(errorAttribute)) {
                    PropertiesPCFHelper.makePropertyEditorVisible(iPropertyInfo);
                    return;
                  }
                }
                return;
              }
            }
          }
        }
      }
    } else {
      // Clearing the selection also closes the properties window.
      PropertiesPCFHelper.closeProperties(getProject());
    }
  }

  /**
   * Sets the selection in the UI to the view that represents the specified node.  This will clear focus if
   * the node is null.
   * @param node Node for which to set the selection in the UI
   */
  public void setSelection(XmlTag node) {
    // Ignored while the error-message root is shown. Otherwise the lookup may open a popup and
    // switch cards, and a tag without its own panel falls back to the root panel.
    if (node != null && !PCFPsiUtil.isErrorMessagePCFRootTag(_rootNode)) {
      final XMLNodePanel selectedPanel = findNodePanel(node, true, true);
      setSelection(selectedPanel, false, false);
      if (selectedPanel == null) {
        return;
      }
      final XmlTag selectedXmlTag = selectedPanel.resolveXmlNode();

      // Searches from the tag itself up to, but not including, the selected panel's tag for a
      // dedicated properties pane. When the tag equals the panel's own tag, the loop never runs
      // and the generic properties tab is chosen. A child tag that has no panel of its own but
      // does have a registered pane gets that pane's tab.
      final AdditionalPCFPropertiesPane propertiesPanel = findClosestPropertiesPanel(node, selectedXmlTag);

      String desiredPanel = propertiesPanel == null ? StudioBundle.message("Studio.Properties") : propertiesPanel.getDisplayName();

      if (desiredPanel != null ) {
        final ToolWindow propertiesToolWindow = PropertiesPCFHelper.getPropertiesToolWindow(getProject());
        if (propertiesToolWindow == null) {
          return;
        }
        final ContentManager contentManager = propertiesToolWindow.getContentManager();
        final Content content = contentManager.findContent(desiredPanel);
        if (content != null) {
          // The tool window is shown and activated only when the tab is not already showing. After
          // that, the tab is selected and, for additional panes, the original tag is highlighted
          // in the pane's list.
          if (!content.getComponent().isShowing()) {
            propertiesToolWindow.show(null);
            propertiesToolWindow.activate(null);
          }
          contentManager.setSelectedContent(content, true);
          final JComponent panel = content.getComponent();
          if (panel instanceof AdditionalPCFPropertiesPane) {
            AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane) panel;
            varPanel.selectChild(node);
          }
        }
      }
    } else {
      setSelection(null, false, false);
    }
  }

  /**
   * Checks each tag's element name against the rendering kit, moving to the parent tag until a
   * pane is found, the stop tag is reached, or the top is passed. It returns null when nothing
   * matches.
   */
  private AdditionalPCFPropertiesPane findClosestPropertiesPanel(XmlTag node, XmlTag stopAtParent) {
    AdditionalPCFPropertiesPane propertiesPanel = null;
    while (propertiesPanel == null && node != null && !node.equals(stopAtParent)) {

      propertiesPanel = StudioPCFRenderingKit.getInstance(getProject()).getPropertiesPanel(node.getName());
      node = (XmlTag) node.getParentTag();
    }
    return propertiesPanel;
  }

  /**
   * Sets the hover component
   * @param node the node to hover, null to clear it
   */
  public void setHover( XmlTag node ) {
    // Searches only the main tree, with a fresh cache and both flags true, and never opens the
    // popup. A null node clears the hover.
    _hoverNodePanel = node == null ? null : getRootController().findPanelForNode( node, new HashMap<XmlTag, XMLNodePanel>(), true, true );

    refreshView();
  }

  /**
   * Whether the content popup is currently visible.  This will affect some user operations in terms of where they are rendered
   * @return true if the content popup is currently visible
   */
  boolean isContentPopupVisible() {
    return _view != null && _view.isContentPopupVisible();
  }

  /**
   * Called during drag and drop palette operations (including moves and copies)
   * as the mouse moves across the primary view to determine what is the nearest place an item could be added.
   * @param activeManager The currently active drag and drop manager instance, such as for a palette item
   * @param eventSource The event source for the drag operation
   * @param point The current location of the mouse pointer, relative to the eventSource's coordinates
   */
  void highlightNearestDropTarget( StudioPCFConfigManager activeManager, Component eventSource, Point point ) {

    // Clears old highlights, recomputes the acceptable drop points for the manager, calls out
    // those inside the region under the pointer, and then highlights the single nearest target. A
    // WidgetDropTarget is highlighted and its container becomes the hover. An XMLNodePanel becomes
    // both the nearest target and the hover. With no view, or no target found, the hover becomes
    // null.
    XMLNodePanel containingPanel = null;
    clearDropPoints();
    // clearDropPoints has just emptied the list. It is handed in to be filled, and whatever list
    // comes back is used from here on.
    _possibleTargetNodes = _rootController.findAcceptableMenuDropPoints( _possibleTargetNodes, activeManager);

    if ( _view != null ) {
      callOutAcceptableDropPoints(activeManager, _view.getActiveDropTargetRoot(point));

      IWidgetDropTarget closestTarget = _view.findNearestDropTarget(activeManager, eventSource, point);
      if (closestTarget != null) {
        if (closestTarget instanceof WidgetDropTarget) {
          WidgetDropTarget closestDropTarget = (WidgetDropTarget) closestTarget;
          closestDropTarget.highlight();
          containingPanel = closestDropTarget.getPCFWidgetContainerPanel();
        } else if (closestTarget instanceof XMLNodePanel) {
          XMLNodePanel closestPanel = (XMLNodePanel) closestTarget;
          _nearestTargetNode = closestPanel;
          containingPanel = closestPanel;
        }
      }
      _view.repaint();
    }
    _hoverNodePanel = containingPanel;
  }

  /**
   * Works on the popup's content when the popup is visible, otherwise on the main tree. It also
   * empties the candidate list, which is why mouseExited skips it in LINK mode.
   */
  private void clearDropPoints() {
    getActiveDropRoot(null).hideAllDropTargets();
    _possibleTargetNodes.clear();
    _nearestTargetNode = null;
  }

  private void callOutAcceptableDropPoints( StudioPCFConfigManager activeManager, Component boundingComponent ) {
    // During a move, the panel being moved is passed as prohibited, so it is excluded from the
    // drop points called out.
    XMLNodePanel prohibitedNodePanel = null;
    if (_mode == BuilderMode.MOVE) {
      prohibitedNodePanel = _selectedNodePanel;
    }

    XMLNodePanel root = getActiveDropRoot(null);
    root.callOutAcceptableDropPoints( activeManager, boundingComponent, prohibitedNodePanel);
  }

  /**
   * A non-null point is converted in place from screen coordinates to popup coordinates, so the
   * caller's Point object is changed. The popup content becomes the root only when the popup is
   * visible, has content, and the point is either null or inside the popup.
   */
  XMLNodePanel getActiveDropRoot(Point point) {
    XMLNodePanel root = _rootController;
    if (point != null) {
      SwingUtilities.convertPointFromScreen(point, _contentPopup.getView());
    }
    if (isContentPopupVisible() && _contentPopup.getContentPanel() != null && (point == null || _contentPopup.getView().contains(point))) {
      root = _contentPopup.getContentPanel();
    }
    return root;
  }

  /*
   * Clears all transient state of the model
   */
  public void clear() {
    // Resetting to EDIT also clears the drop highlights and the candidate list. After that, the
    // selection, the pending link start and the pending paste are dropped, the popup is closed and
    // the search field is emptied.
    setManagerState( null, BuilderMode.EDIT );
    setSelection( null, false, false );
    _linkStartNodePanel = null;
    _pastedXMLNode = null;
    dismissMenuPopup();
    if ( _view != null ) {
      _view.clearSearchField();
    }
  }

  public boolean isInsert() {
    return _mode == BuilderMode.INSERT;
  }

  /**
   * Closes the popup
   */
  void dismissMenuPopup() {
    // If the selection lies inside the popup, it is cleared before the popup is hidden, so the
    // selection never points into hidden content. Nothing happens when the popup is not visible.
    if (isContentPopupVisible()) {
      if (isInPCFContentPopup(_selectedNodePanel)) {
        setSelection(null, false, false);
      }
      if (_view != null) {
        _view.hideContentPopup();
      }
    }
  }

  private void handleNewDrop(MouseEvent e) {
    // Resolves the target under the release point, using the event component's own coordinates.
    IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handleNewDrop(widgetDropTarget);
  }

  /**
   * Two kinds of target are handled. An XMLNodePanel is an element whose children are edited in
   * the popup: it is selected, its popup is opened, and the new item goes to the popup container's
   * last drop target. A WidgetDropTarget inserts directly into its own container.
   * showMenuEditorForElement sets the popup content synchronously, so getContentPanel already
   * returns the element's container even though showing is deferred. Any other target, including
   * null, does nothing.
   */
  private void handleNewDrop( IWidgetDropTarget widgetDropTarget ) {
    if (_pcfEditor.shouldEdit()) {
      if (widgetDropTarget instanceof XMLNodePanel) {
        final XMLNodePanel xmlNodePanel = (XMLNodePanel) widgetDropTarget;
        setSelection(xmlNodePanel, false, false);
        showMenuEditorForElement(xmlNodePanel);
        PCFWidgetContainerPanel container = _contentPopup.getContentPanel();
        final XMLNodePanel newNodePanel = container.acceptNewDrop(_activeManager, container.getLastDropTarget());
        if (_view != null) {
          _view.resizeContentPopup();
        }
        setSelection(newNodePanel, false, false);
      } else if (widgetDropTarget instanceof WidgetDropTarget) {
        PCFWidgetContainerPanel container = (((WidgetDropTarget) widgetDropTarget).getPCFWidgetContainerPanel());
        final XMLNodePanel newNodePanel = container.acceptNewDrop(_activeManager, (WidgetDropTarget) widgetDropTarget);
        setSelection(newNodePanel, false, false);
        _view.resizeContentPopupIfNeeded();
      }
    }
  }

  private void handleCopyDrop( MouseEvent e ) {
    IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handleCopyDrop(widgetDropTarget);
  }

  /**
   * Follows the same two target kinds as handleNewDrop, but each branch asks the container to copy
   * the tag of whatever panel is selected when acceptCopyDrop is called.
   */
  private void handleCopyDrop( IWidgetDropTarget widgetDropTarget ) {
    if (_pcfEditor.shouldEdit()) {
      if (widgetDropTarget instanceof XMLNodePanel) {
        final XMLNodePanel xmlNodePanel = (XMLNodePanel) widgetDropTarget;
        setSelection(xmlNodePanel, false, false);
        showMenuEditorForElement(xmlNodePanel);
        PCFWidgetContainerPanel container = _contentPopup.getContentPanel();
        final XMLNodePanel copiedPanel = container.acceptCopyDrop(_activeManager, container.getLastDropTarget(), _selectedNodePanel.resolveXmlNode());
        if (_view != null) {
          _view.resizeContentPopup();
        }
        setSelection(copiedPanel, false, false);
      } else if (widgetDropTarget instanceof WidgetDropTarget) {
        PCFWidgetContainerPanel container = (((WidgetDropTarget) widgetDropTarget).getPCFWidgetContainerPanel());
        final XMLNodePanel copiedPanel = container.acceptCopyDrop(_activeManager, (WidgetDropTarget) widgetDropTarget, _selectedNodePanel.resolveXmlNode());
        setSelection(copiedPanel, false, false);
        _view.resizeContentPopupIfNeeded();
      }
    }
  }

  private void handlePasteDrop( MouseEvent e ) {
    final IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handlePasteDrop(widgetDropTarget);
  }

  /**
   * Places the tag prepared by doPaste. Once shouldEdit passes, _pastedXMLNode is cleared whether
   * or not a target matched, so a prepared paste is placed at most once.
   */
  private void handlePasteDrop( IWidgetDropTarget widgetDropTarget ) {
    if (_pcfEditor.shouldEdit()) {
      if (widgetDropTarget instanceof XMLNodePanel) {
        final XMLNodePanel xmlNodePanel = (XMLNodePanel) widgetDropTarget;
        setSelection(xmlNodePanel, false, false);
        showMenuEditorForElement(xmlNodePanel);
        PCFWidgetContainerPanel container = _contentPopup.getContentPanel();
        final XMLNodePanel newNodePanel = container.acceptPasteDrop(_activeManager, container.getLastDropTarget(), _pastedXMLNode);
        if (_view != null) {
          _view.resizeContentPopup();
        }
        setSelection(newNodePanel, false, false);
      } else if (widgetDropTarget instanceof WidgetDropTarget) {
        PCFWidgetContainerPanel container = (((WidgetDropTarget) widgetDropTarget).getPCFWidgetContainerPanel());
        final XMLNodePanel pastedNode = container.acceptPasteDrop(_activeManager, (WidgetDropTarget) widgetDropTarget, _pastedXMLNode);
        setSelection(pastedNode, false, false);
        _view.resizeContentPopupIfNeeded();
      }
      _pastedXMLNode = null;
    }
  }

  private void handleMoveDrop( MouseEvent e ) {
    IWidgetDropTarget widgetDropTarget = _view.findNearestDropTarget( _activeManager, e.getComponent(), e.getPoint() );
    handleMoveDrop(widgetDropTarget);
  }

  /**
   * The panel branch captures the moving panel before setSelection, because selecting the target
   * element replaces _selectedNodePanel. Forcing the final selection rebuilds properties even when
   * the moved element's tag is identical to the previous one.
   */
  private void handleMoveDrop( IWidgetDropTarget widgetDropTarget ) {
    if (_pcfEditor.shouldEdit()) {
      if (widgetDropTarget instanceof XMLNodePanel) {
        final XMLNodePanel panelToMove = _selectedNodePanel;
        final XMLNodePanel xmlNodePanel = (XMLNodePanel) widgetDropTarget;
        setSelection(xmlNodePanel, false, false);
        showMenuEditorForElement(xmlNodePanel);
        PCFWidgetContainerPanel container = _contentPopup.getContentPanel();
        final XMLNodePanel newNodePanel = container.acceptMoveDrop(_activeManager, container.getLastDropTarget(), panelToMove);
        if (_view != null) {
          _view.resizeContentPopup();
        }

        setSelection(newNodePanel, false, true);
      } else if (widgetDropTarget instanceof WidgetDropTarget) {
        PCFWidgetContainerPanel container = (((WidgetDropTarget) widgetDropTarget).getPCFWidgetContainerPanel());
        final XMLNodePanel movedPanel = container.acceptMoveDrop(_activeManager, (WidgetDropTarget) widgetDropTarget, _selectedNodePanel);
        setSelection(movedPanel, false, true);
        _view.resizeContentPopupIfNeeded();
      }
    }
  }

  /**
   * Duplicates the currently selected child, if possible.
   */
  public void doDuplicate() {
    // Cancels any pending drag first. Only a mutable selection whose direct parent is a container
    // panel is duplicated, and the copy then becomes the selection.
    if (_pcfEditor.shouldEdit()) {
      setManagerState(null, BuilderMode.EDIT);
      if (_selectedNodePanel != null && _selectedNodePanel.isMutable()) {
        final XMLNodePanel selectedWidgetContainer = _selectedNodePanel.getParent();
        if (selectedWidgetContainer instanceof PCFWidgetContainerPanel) {
          final PCFWidgetContainerPanel container = (PCFWidgetContainerPanel) selectedWidgetContainer;
          final XMLNodePanel newComponent = container.duplicate(_selectedNodePanel);
          setSelection(newComponent, false, false);
          if (_view != null) {
            _view.resizeContentPopupIfNeeded();
          }
        }
      }
    }
  }

  /**
   * Cuts the currently selected child, if possible.
   * @return String with the XML string of the node that was cut
   */
  public String doCut() {
    // Has three outcomes. On success it returns the cut XML text. It returns an empty string when
    // shouldEdit refuses. It returns null when there is no mutable selection, and also when the
    // selection has no parent container. Properties are closed before anything else, even when
    // nothing is cut.
    PropertiesPCFHelper.closeProperties(getProject());
    final XMLNodePanel selectedNodePanel = _selectedNodePanel;
    if (selectedNodePanel != null && selectedNodePanel.isMutable()) {
      if (_pcfEditor.shouldEdit()) {
        String returnXML = null;
        // If the cut element is the popup's own root, the popup is closed before the element is
        // removed.
        if (isContentPopupVisible() && _contentPopup.getContentPanel() != null && _contentPopup.getContentPanel().resolveXmlNode() == selectedNodePanel.resolveXmlNode()) {
          dismissMenuPopup();
        }
        final PCFWidgetContainerPanel container = selectedNodePanel.getParentPCFWidgetContainerPanel();
        if (container != null) {
          // The text is captured before the panel is removed.
          returnXML = selectedNodePanel.resolveXmlNode().getText();
          // The selection is cleared before removal, so nothing stays selected on the removed
          // panel.
          setSelection( null, false, false );
          container.removeNodePanel(selectedNodePanel);
          getPCFView().commitChanges();
          setManagerState( null, BuilderMode.EDIT );
          _view.resizeContentPopupIfNeeded();
          _view.setWidgetTreeRoot(_rootNode);
        }
        // A hover on the cut panel is dropped so the view stops drawing it.
        if (selectedNodePanel == _hoverNodePanel) {
          _hoverNodePanel = null;
        }
        return returnXML;
      }
      return "";
    }
    return null;
  }

  /**
   * Creates a node out of the given text and pastes it
   * @param text The text from which to create a node to paste (must be valid PCF)
   */
  public void doPaste( String text ) {
    // Works only in EDIT mode. The text becomes a top-level tag, which doPaste either adds
    // directly to the selection's model or holds in PASTE mode for a later canvas release.
    if (_mode == BuilderMode.EDIT) {
      XmlTag tagFromText = PCFPsiUtil.createValidTopTagFromText(getProject(), text);
      doPaste(tagFromText);
      // Flush the paste changes to physical file
      getPCFView().commitChanges();
    }
  }

  /**
   * Pastes the given node into the existing hierarchy
   * @param widget the widget node to paste
   */
  private void doPaste( XmlTag widget ) {
    if ( _mode == BuilderMode.EDIT ) {
      // Special code for paste reflect conditions into a varchild
      if (PCFPsiUtil.instanceOf(widget, ReflectConditionNode.class)) {
        // A reflect condition is added only if the selected tag can legally hold a reflect child;
        // otherwise the paste is silently ignored. The Reflection tab is then shown and its last
        // entry selected.
        if (_selectedNodePanel != null && PCFPsiUtil.isLegalChild(_selectedNodePanel.resolveXmlNode(), ReflectNode.class)) {
          _selectedNodePanel.addReflectChild(ReflectNode.REFLECT_CONDITIONS, widget);
          boolean found = showTab("Reflection");
          if (found) {
            JComponent panel = PropertiesPCFHelper.getSelectedPropertiesPanel(getProject());
            if (panel instanceof AdditionalPCFPropertiesPane) {
              AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane) panel;
              PropertiesEditorPanel propsPanel = varPanel.getPropertiesEditorPanel();
              if (propsPanel instanceof ReflectEditorPanel) {
                ReflectEditorPanel reflectEditorPanel = (ReflectEditorPanel) propsPanel;
                reflectEditorPanel.selectLastChild();
              }
            }
          }
        }
      } else if (StudioPCFRenderingKit.getInstance(getProject()).isShownInPropertiesPanel(PCFPsiUtil.getElementType(widget))) {
        // Elements that are edited in the properties panel rather than drawn on the canvas go
        // straight into the selected element's model as non-displayed children, but only when
        // legal. Their tab is then shown and its last child selected.
        if (_selectedNodePanel == null || !PCFPsiUtil.isLegalChild(_selectedNodePanel.resolveXmlNode(), widget)) {
          return;
        }
        _selectedNodePanel.addNonDisplayedModelChild(PCFPsiUtil.getFieldDeclaration(_selectedNodePanel.resolveXmlNode(), widget), widget, _selectedNodePanel.resolveXmlNode());
        boolean found = showTab(StudioPCFRenderingKit.getInstance(getProject()).getPropertiesPanel(widget.getName()).getDisplayName());
        if (found) {
          JComponent panel = PropertiesPCFHelper.getSelectedPropertiesPanel(getProject());
          if (panel instanceof AdditionalPCFPropertiesPane) {
            AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane) panel;
            PropertiesEditorPanel propsPanel = varPanel.getPropertiesEditorPanel();
            if (propsPanel instanceof ChildListEditorPanel) {
              ChildListEditorPanel childListEditorPanel = (ChildListEditorPanel) propsPanel;
              childListEditorPanel.selectLastChild();
            }
          }
        }
      } else {
        // Strip <require> tags from the pasted content before placing it
        _pastedXMLNode = widget;
        // The list is read before any removal, so removing children does not disturb the loop.
        final List<XmlTag> requires = PCFPsiUtil.getChildList(_pastedXMLNode, RequireNode.class );
        for (XmlTag requireNode : requires) {
          PCFPsiUtil.removeChildElement( _pastedXMLNode, requireNode );
        }
        final StudioPCFRenderingKit pcfRenderingKit = StudioPCFRenderingKit.getInstance(getProject());
        // The tag waits in _pastedXMLNode while the builder is in PASTE mode with the manager for
        // the tag's element name. The next canvas release calls handlePasteDrop to place it.
        setManagerState(pcfRenderingKit.getConfigManagerForNode(_pastedXMLNode.getName()), BuilderMode.PASTE);
       }
    }
  }

  /**
   * Returns the raw XML text value of the current selected node for copy operations
   * @return the raw XML text for the currently selected node
   */
  public String doCopy() {
    // Returns the XML text of a mutable selection, or null otherwise. Nothing is placed on a
    // clipboard here.
    if ( _selectedNodePanel != null && _selectedNodePanel.isMutable()) {
      final String text = _selectedNodePanel.resolveXmlNode().getText();
      return text;
    }
    return null;
  }

  /**
   * Same as doCut, including its commit, but the cut text is discarded.
   */
  public void doDelete() {
    doCut();
  }

  private void handleLinkWidgets() {

    // Both lists run innermost first, because findSharedSectionAncestors walks from the panel up
    // to the root.
    List<XMLNodePanel> sourceSharedSections = new ArrayList<XMLNodePanel>();
    List<XMLNodePanel> targetSharedSections = new ArrayList<XMLNodePanel>();

    findSharedSectionAncestors( _linkStartNodePanel, sourceSharedSections );
    findSharedSectionAncestors( _linkEndNodePanel, targetSharedSections );

    // Compares the two lists from their outer ends and keeps the innermost shared section that
    // holds both panels. For example, chains [S1, A] and [T1, A] give A, while [S1] and [T1] give
    // the root panel.
    XMLNodePanel commonAncestor = _rootController;
    int sourceSize = sourceSharedSections.size();
    int targetSize = targetSharedSections.size();
    for( int i = 0; i < sourceSize && i < targetSize; i++ ) {
      if ( sourceSharedSections.get( sourceSize - i - 1 ) == targetSharedSections.get( targetSize - i - 1 ) ) {
        commonAncestor = sourceSharedSections.get( sourceSize - i - 1 );
      } else {
        break;
      }
    }

    // The exposed name is the target's id, or its parent tag's id when the target has none.
    // Without either id, the link stops with an error message.
    String exposeName = PCFPsiUtil.getAttributeValue(_linkEndNodePanel.resolveXmlNode(), "id");
    if (exposeName == null) {
      exposeName = PCFPsiUtil.getAttributeValue(_linkEndNodePanel.resolveXmlNode().getParentTag(), "id");
    }
    if (exposeName == null) {
      MessageDisplay.displayError(PCFBundle.message("PCFBuilder.Link_target_no_id"));
      return;
    }
    // Walks the target's shared sections from the innermost outward until it reaches the common
    // ancestor, exposing the name one level further at each step. Each process method returns the
    // name under which the widget is visible outside that section, and the next level exposes that
    // name. From the second level on, qualExposeName is replaced, not extended, by the id of the
    // reference holding the previous section, or by that section's own id, followed by a dot.
    XMLNodePanel sharedSection = null;
    String valueTypeName = computeIteratorValueType();
    String qualExposeName = "";
    for( int i = 0; i < targetSize && targetSharedSections.get(i) != commonAncestor; i++ ) {
      if ( sharedSection != null ) {
        XMLNodePanel ref = sharedSection.getParent();
        String refId = PCFPsiUtil.getAttributeValue(ref.resolveXmlNode(), "id");
        if ( refId != null ) {
          qualExposeName = refId + ".";
        } else {
          qualExposeName = PCFPsiUtil.getAttributeValue(sharedSection.resolveXmlNode(), "id") + ".";
        }
      }
      sharedSection = targetSharedSections.get( i );
      // When the target is itself one of these sections, it is not exposed from itself.
      if ( _linkEndNodePanel != sharedSection ) {
        if ( PCFPsiUtil.instanceOf(_linkEndNodePanel.resolveXmlNode(), RowTreeNode.class)) {
          exposeName = processRowTreeNode(exposeName, sharedSection.resolveXmlNode(), qualExposeName);
        } else if ( PCFPsiUtil.instanceOf(_linkEndNodePanel.resolveXmlNode(), AbstractIteratorNode.class )) {
          exposeName = processIteratorNode( exposeName, sharedSection.resolveXmlNode(), valueTypeName, qualExposeName);
        } else {
          exposeName = processWidgetNode(exposeName, sharedSection.resolveXmlNode(), qualExposeName);
        }
      }
    }

    // After the walk, the prefix is taken from the outermost target section reached, unless the
    // target is a panel definition, in which case the previous prefix is kept.
    if(sharedSection != null) {
      XMLNodePanel ref = sharedSection.getParent();
      String refId = PCFPsiUtil.getAttributeValue(ref.resolveXmlNode(), "id");
      if (!PCFPsiUtil.instanceOf(_linkEndNodePanel.resolveXmlNode(), AbstractPanelDefNode.class)) {
        if (refId != null) {
          qualExposeName = refId + ".";
        } else {
          qualExposeName = PCFPsiUtil.getAttributeValue(sharedSection.resolveXmlNode(), "id") + ".";
        }
      }
    }

    // Walks the source's shared sections from the innermost outward up to the common ancestor and
    // adds the qualified name to the reference that includes each section. A reference whose
    // comma-separated list already holds the exact qualified name is skipped. For example,
    // iterators="a,r.w" with the name r.w is left alone.
    for( int i = 0; i < sourceSize && sourceSharedSections.get(i) != commonAncestor; i++ ) {
      sharedSection = sourceSharedSections.get( i );
      XMLNodePanel ref = sharedSection.getParent();
      final XmlTag refNode = ref.resolveXmlNode();

      // Toolbar button set references keep the list in their iterators attribute; every other
      // reference uses the widgets attribute.
      String widgetsStr = PCFPsiUtil.instanceOf(refNode, ToolbarButtonSetRefNode.class ) ?
              PCFPsiUtil.getAttributeValue(refNode, ToolbarButtonSetRefNode.ITERATORS.getAttributeName())
              : PCFPsiUtil.getAttributeValue(refNode, SpecifiesReferencedWidgets.WIDGETS.getAttributeName());
      if ( widgetsStr != null ) {
        String[] widgets =  widgetsStr.split( "," );
        if ( ArrayUtils.contains( widgets, qualExposeName + exposeName )) {
          continue;
        }
      }

      processAdd(exposeName, sharedSection, valueTypeName, qualExposeName, refNode);
    }
    // The properties are refreshed too, since the link wrote new attributes and children.
    refreshView();
    PropertiesPCFHelper.refreshProperties(getProject());
  }

  /**
   * Makes two edits through operateOnNode. First it appends the qualified name to the reference's
   * list. Then it declares the plain exposed name inside the source shared section as a referenced
   * row tree, iterator or widget, depending on the target's kind. Each declaration is skipped if a
   * matching one already exists.
   */
  private void processAdd(String exposeName, XMLNodePanel sharedSection, String valueTypeName, String qualExposeName, XmlTag refNode) {
    String finalExposeName = exposeName;
    String finalQualExposeName = qualExposeName + exposeName;
    // Add new widget attribute entry to the containership node (e.g., ToolbarButtonRef) that refs the shared section
    // Basically this process involves adding an iterator name to the iterators attribute for a <ToolbarButtonSetRef> node
    // for example
    PCFFileController.instance().operateOnNode(refNode, node -> {
      String oldWidgetsVal = PCFPsiUtil.instanceOf(node, ToolbarButtonSetRefNode.class ) ?
              PCFPsiUtil.getAttributeValue(node, ToolbarButtonSetRefNode.ITERATORS.getAttributeName())
              : PCFPsiUtil.getAttributeValue(node, SpecifiesReferencedWidgets.WIDGETS.getAttributeName());
      String newWidgetsVal;
      // An empty or missing list receives the name alone; otherwise the name is comma-joined, so
      // "a" plus "r.w" becomes "a,r.w".
      if ( !StringUtils.isEmpty(oldWidgetsVal)) {
        newWidgetsVal = oldWidgetsVal + "," + finalQualExposeName;
      } else {
        newWidgetsVal = finalQualExposeName;
      }
      if (PCFPsiUtil.instanceOf(node, ToolbarButtonSetRefNode.class)) {
        PCFPsiUtil.setAttributeValue(node, ToolbarButtonSetRefNode.ITERATORS.getAttributeName(), newWidgetsVal);
      } else {
        PCFPsiUtil.setAttributeValue(node, SpecifiesReferencedWidgets.WIDGETS.getAttributeName(), newWidgetsVal);
      }
    }, this);

    PCFFileController.instance().operateOnNode(sharedSection.resolveXmlNode(), node -> {
      if (PCFPsiUtil.instanceOf(_linkEndNodePanel.resolveXmlNode(), RowTreeNode.class)) {
        final List<XmlTag> rowTreeRefs = PCFPsiUtil.getChildList(node, ToolbarButtonSetNode.REFERENCED_ROWTREES);
        // So construct new <rowTreeRef> nodes under the reference node so that the rowtree iterator name becomes visible within the PCF
        for (XmlTag rowTreeRef : rowTreeRefs) {
          final String refAttrVal = PCFPsiUtil.getAttributeValue(rowTreeRef, ReferencedRowTreeNode.WIDGET.getAttributeName());
          // The return leaves only the lambda, so an existing declaration with this name stops the
          // addition.
          if (refAttrVal.equals(finalExposeName)) {
            return;
          }
        }
        final XmlTag newRef = PCFPsiUtil.createNode(node, PCFNodeNameCache.instance.classToElementName(ReferencedRowTreeNode.class));
        PCFPsiUtil.setAttributeValue(newRef, ReferencedRowTreeNode.WIDGET.getAttributeName(), finalExposeName);
        PCFPsiUtil.addChildElement(node, ToolbarButtonSetNode.REFERENCED_ROWTREES, newRef);
      } else if (PCFPsiUtil.instanceOf(_linkEndNodePanel.resolveXmlNode(), AbstractIteratorNode.class )) {
        // Construct nested <referencedIterator> nodes in form of <containershipNodeName><referencedIterators> to generate an iterator reference node
        if(!hasReferencedIterator(node, finalExposeName, valueTypeName)) {
          final XmlTag newRef = PCFPsiUtil.createNode(node, PCFNodeNameCache.instance.classToElementName(ReferencedIteratorNode.class ));
          PCFPsiUtil.setAttributeValue(newRef, ReferencedIteratorNode.WIDGET.getAttributeName(), finalExposeName);
          PCFPsiUtil.setAttributeValue(newRef, ReferencedIteratorNode.VALUE_TYPE.getAttributeName(), valueTypeName );
          PCFPsiUtil.addChildElement(node, ToolbarButtonSetNode.REFERENCED_ITERATORS, newRef);
        }
      } else {
        final List<XmlTag> widgetNodes = PCFPsiUtil.getChildList(node, ReferencedWidgetAttributes.REFERENCED_WIDGETS);
        // Construct new refWidget nodes under the referenced node so that the widget id becomes visible within the PCF
        for (XmlTag widgetNode : widgetNodes) {
          final String refAttrVal = PCFPsiUtil.getAttributeValue(widgetNode, ReferencedWidgetNode.WIDGET.getAttributeName());
          if (refAttrVal.equals(finalExposeName)) {
            return;
          }
        }
        final XmlTag newRef = PCFPsiUtil.createNode(node, PCFNodeNameCache.instance.classToElementName(ReferencedWidgetNode.class));
        PCFPsiUtil.setAttributeValue(newRef, ReferencedWidgetNode.WIDGET.getAttributeName(), finalExposeName);
        PCFPsiUtil.addChildElement(node, ReferencedWidgetAttributes.REFERENCED_WIDGETS, newRef);
      }
    }, this);

  }

  /**
   * True only when a referenced-iterator child has both the same widget and the same value type,
   * compared null-safely. A child with the same widget but a different value type does not count,
   * so a second entry gets added.
   */
  private boolean hasReferencedIterator(XmlTag node, String widget, String valueType) {
    final List<XmlTag> children = PCFPsiUtil.getChildList(node, ReferencedIteratorNode.class);
    for (XmlTag child : children) {
      if(!ObjectUtils.equals(PCFPsiUtil.getAttributeValue(child, ReferencedIteratorNode.WIDGET.getAttributeName()), widget)) {
        continue;
      }
      if(!ObjectUtils.equals(PCFPsiUtil.getAttributeValue(child, ReferencedIteratorNode.VALUE_TYPE.getAttributeName()), valueType)) {
        continue;
      }
      return true;
    }
    return false;
  }

  /**
   * Looks for an expose in the section whose widget is either the bare name or the prefix plus the
   * name. If one is found, its name attribute, or its widget value when it has no name, is
   * returned so that outer levels use that alias. Otherwise a new expose is added and the incoming
   * name is returned unchanged.
   */
  private String processWidgetNode( String exposeName, XmlTag sharedSection, String qualExposeName) {
    XmlTag existing = null;
    // Collects the name attributes of the exposes checked before a match, including nulls for
    // unnamed ones, to detect alias clashes.
    HashSet<String> exposeNames = new HashSet<String>();
    // Search for an existing expose that matches our target widget
    final List<XmlTag> exposes = PCFPsiUtil.getChildList(sharedSection, ExposeNode.class);
    for (XmlTag expose : exposes) {
      exposeNames.add( PCFPsiUtil.getAttributeValue(expose, ExposeNode.NAME.getAttributeName()));
      final String widget = PCFPsiUtil.getAttributeValue(expose, ExposeNode.WIDGET.getAttributeName());
      if (widget.equals(exposeName) || widget.equals(qualExposeName + exposeName)) {
        exposeName = PCFPsiUtil.getAttributeValue(expose, ExposeNode.NAME.getAttributeName());
        if (exposeName == null) {
          exposeName = PCFPsiUtil.getAttributeValue(expose, ExposeNode.WIDGET.getAttributeName());
        }
        existing = expose;
        break;
      }
    }
    // It didn't exist, so create a new expose node
    if ( existing == null ) {
      String exposeAs;
      // The clash test uses the prefix plus the name, but the alias is built from the bare name by
      // appending 1 until it is unused. For example, with names {r.w, w}, prefix "r." and name
      // "w", r.w clashes and w is taken, so the alias becomes w1.
      if ( exposeNames.contains( qualExposeName + exposeName )) {
        String tmpExposeAs = exposeName;
        while ( exposeNames.contains( tmpExposeAs )) {
          tmpExposeAs = tmpExposeAs + "1";
        }
        exposeAs = tmpExposeAs;
      } else {
        exposeAs = exposeName;
      }

      String finalExposeName = qualExposeName + exposeName;
      PCFFileController.instance().operateOnNode(sharedSection, node -> {
        // add <expose widget="text ref" [name="as name"]/> node
        XmlTag newExpose = PCFPsiUtil.createNode(node, PCFNodeNameCache.instance.classToElementName(ExposeNode.class));
        PCFPsiUtil.setAttributeValue(newExpose, ExposeNode.WIDGET.getAttributeName(), finalExposeName);
        // A name attribute is written only when the alias differs from the widget reference.
        // Widget r.w with alias w gets name="w", while an unprefixed w with alias w gets none.
        if (!exposeAs.equals(finalExposeName)) {
          PCFPsiUtil.setAttributeValue(newExpose, ExposeNode.NAME.getAttributeName(), exposeAs);
        }
        PCFPsiUtil.addChildElement(node, ExposeAttributes.EXPOSES, newExpose);
      }, this);
      // Now to handle multi-mode widgets
      if (PCFPsiUtil.getAttributeValue(sharedSection, "mode") != null) {
        List<XmlTag> otherModes = new ArrayList<XmlTag>(PCFFileIndex.getInstance().getPCFNodes(PCFPsiUtil.getAttributeValue(sharedSection, "id"), getProject()));
        for(XmlTag otherMode : otherModes) {
          if (!ObjectUtils.equals(PCFPsiUtil.getAttributeValue(otherMode, "mode"), PCFPsiUtil.getAttributeValue(sharedSection, "mode"))) {
            addExposeToOtherMode(otherMode, exposeName, qualExposeName, exposeAs);
          }
        }
      }
    }
    // Returns an existing expose's alias, or the incoming name when a new expose was added, never
    // exposeAs. Outer levels therefore use the original name even when a numbered alias was
    // written.
    return exposeName;
  }

  /**
   * Nodes that already expose the name, either exactly or as the last dotted segment (r.w matches
   * w), are left unchanged. Otherwise the same expose is added, marked applicable="false" when
   * this mode has nothing the expose can point to.
   */
  private void addExposeToOtherMode(XmlTag node, String exposeName, String qualExposeName, String exposeAs) {
    final List<XmlTag> exposes = PCFPsiUtil.getChildList(node, ExposeNode.class);
    for (XmlTag expose : exposes) {
      if(!PCFPsiUtil.getAttributeValue(expose, ExposeNode.WIDGET.getAttributeName()).equals(exposeName)
          && !PCFPsiUtil.getAttributeValue(expose, ExposeNode.WIDGET.getAttributeName()).endsWith("." + exposeName)) {
          continue;
      }
      return;
    }
    // The id checked is the bare name when there is no prefix, or else the prefix up to its first
    // dot, so the prefix r. checks r.
    final boolean applicable = hasNodeToExpose(node, StringUtils.isEmpty(qualExposeName) ? exposeName : qualExposeName.substring(0, qualExposeName.indexOf('.')), XmlTag.class);
    String finalExposeName = qualExposeName + exposeName;
    PCFFileController.instance().operateOnNode(node, node1 -> {
      // add <expose widget="text ref" [name="as name"]/> node
      XmlTag newExpose = PCFPsiUtil.createNode(node1, PCFNodeNameCache.instance.classToElementName(ExposeNode.class));
      PCFPsiUtil.setAttributeValue(newExpose, ExposeNode.WIDGET, finalExposeName);
      if (!exposeAs.equals(finalExposeName)) {
        PCFPsiUtil.setAttributeValue(newExpose, ExposeNode.NAME, exposeAs);
      }
      if (!applicable) {
        PCFPsiUtil.setAttributeValue(newExpose, ExposeNode.APPLICABLE, "false");
      }
      PCFPsiUtil.addChildElement(node1, ExposeAttributes.EXPOSES, newExpose);
    }, this);
  }

  /**
   * Works like processWidgetNode for iterators, with three differences: matching also accepts any
   * widget value ending in a dot plus the name, an unnamed match keeps the incoming name, and the
   * value type is always written on the new expose.
   */
  private String processIteratorNode( String exposeName, XmlTag sharedSection, String valueTypeName , String qualExposeName) {
    XmlTag existing = null;
    HashSet<String> exposeNames = new HashSet<String>();
    // Search for an existing expose that matches our target widget
    final List<XmlTag> exposes = PCFPsiUtil.getChildList(sharedSection, ExposeIteratorNode.class);
    for (XmlTag expose : exposes) {
      exposeNames.add(PCFPsiUtil.getAttributeValue(expose, ExposeIteratorNode.NAME.getAttributeName()));
      if (PCFPsiUtil.getAttributeValue(expose, ExposeIteratorNode.WIDGET.getAttributeName()).equals(exposeName)
              || PCFPsiUtil.getAttributeValue(expose, ExposeIteratorNode.WIDGET.getAttributeName()).endsWith("." + exposeName)) {
        final String newName = PCFPsiUtil.getAttributeValue(expose, ExposeIteratorNode.NAME.getAttributeName());
        exposeName = newName != null ? newName : exposeName;
        existing = expose;
        break;
      }
    }
    // It didn't exist, so create a new expose node
    if ( existing == null ) {
      String exposeAs;
      if ( exposeNames.contains( qualExposeName + exposeName ) ) {
        String tmpExposeAs = exposeName;
        while ( exposeNames.contains( tmpExposeAs )) {
          tmpExposeAs = tmpExposeAs + "1";
        }
        exposeAs = tmpExposeAs;
      } else {
        exposeAs = exposeName;
      }


      String finalExposeName = qualExposeName + exposeName;
      PCFFileController.instance().operateOnNode(sharedSection, node -> {
        // add <exposeIterator widget="text ref" name="as name" valueType="..."/> node
        XmlTag newExpose = PCFPsiUtil.createNode(node, PCFNodeNameCache.instance.classToElementName(ExposeIteratorNode.class));
        PCFPsiUtil.setAttributeValue(newExpose, ExposeIteratorNode.WIDGET.getAttributeName(), finalExposeName);
        if (!exposeAs.equals(finalExposeName)) {
          PCFPsiUtil.setAttributeValue(newExpose, ExposeIteratorNode.NAME.getAttributeName(), exposeAs);
        }
        // valueTypeName is the result of computeIteratorValueType, which is null when the link
        // target has no iterator.
        PCFPsiUtil.setAttributeValue(newExpose, ExposeIteratorNode.VALUE_TYPE.getAttributeName(), valueTypeName);
        PCFPsiUtil.addChildElement(node, ExposeAttributes.EXPOSE_ITERATORS, newExpose);
      }, this);
      if (PCFPsiUtil.getAttributeValue(sharedSection, "mode") != null) {
        List<XmlTag> otherModes = new ArrayList<XmlTag>(PCFFileIndex.getInstance().getPCFNodes(PCFPsiUtil.getAttributeValue(sharedSection, "id"), getProject()));
        for(XmlTag otherMode : otherModes) {
          if (!ObjectUtils.equals(PCFPsiUtil.getAttributeValue(otherMode, "mode"), PCFPsiUtil.getAttributeValue(sharedSection, "mode"))) {
            addIteratorExposeToOtherMode(otherMode, exposeName, qualExposeName, exposeAs, valueTypeName);
          }
        }
      }
    }
    return exposeName;
  }

  private void addIteratorExposeToOtherMode(XmlTag node, String exposeName, String qualExposeName, String exposeAs, String valueTypeName) {
    final List<XmlTag> exposes = PCFPsiUtil.getChildList(node, ExposeIteratorNode.class);
    for (XmlTag expose : exposes) {
      if(!PCFPsiUtil.getAttributeValue(expose, ExposeIteratorNode.WIDGET.getAttributeName()).equals(exposeName)
          && !PCFPsiUtil.getAttributeValue(expose, ExposeIteratorNode.WIDGET.getAttributeName()).endsWith("." + exposeName)) {
        continue;
      }
      return;
    }
    // The expose counts as applicable when this mode holds a matching iterator element, or else
    // any element that has an iterator.
    boolean applicable = hasNodeToExpose(node, StringUtils.isEmpty(qualExposeName) ? exposeName : qualExposeName.substring(0, qualExposeName.indexOf('.')), AbstractIteratorNode.class);
    if(!applicable) {
      applicable = hasNodeToExpose(node, StringUtils.isEmpty(qualExposeName) ? exposeName : qualExposeName.substring(0, qualExposeName.indexOf('.')), HasIterator.class);
    }
    final boolean finalApplicable = applicable;
    String finalExposeName = qualExposeName + exposeName;
    PCFFileController.instance().operateOnNode(node, node1 -> {
      // add <exposeIterator widget="text ref" name="as name" valueType="..."/> node
      final XmlTag newExpose = PCFPsiUtil.createNode(node1, PCFNodeNameCache.instance.classToElementName(ExposeIteratorNode.class));
      PCFPsiUtil.setAttributeValue(newExpose, ExposeIteratorNode.WIDGET.getAttributeName(), finalExposeName);
      if (!exposeAs.equals(finalExposeName)) {
        PCFPsiUtil.setAttributeValue(newExpose, ExposeIteratorNode.NAME.getAttributeName(), exposeAs);
      }
      if (!finalApplicable) {
        PCFPsiUtil.setAttributeValue(newExpose, ExposeIteratorNode.APPLICABLE.getAttributeName(), "false");
      }
      PCFPsiUtil.setAttributeValue(newExpose, ExposeIteratorNode.VALUE_TYPE.getAttributeName(), valueTypeName);
      PCFPsiUtil.addChildElement(node1, ExposeAttributes.EXPOSE_ITERATORS, newExpose);
    }, this);
  }

  /**
   * Depth-first search over the node and all its descendants. A tag matches when it has the id and
   * is of the given class, or when its def attribute starts with the id followed by "(", so id Foo
   * matches def="Foo(x)". StringUtils.startsWith is null-safe, so a tag without def simply fails
   * that test.
   */
  private boolean hasNodeToExpose(XmlTag node, String id, Class<?> elementClass) {
    if((ObjectUtils.equals(PCFPsiUtil.getAttributeValue(node, "id"), id) && PCFPsiUtil.instanceOf(node, elementClass))
            || StringUtils.startsWith(PCFPsiUtil.getAttributeValue(node, "def"), id + "(")) {
      return true;
    }
    final XmlTag[] children = node.getSubTags();
    for(XmlTag child : children) {
      if(hasNodeToExpose(child, id, elementClass)) {
        return true;
      }
    }
    return false;
  }

  private String processRowTreeNode( String exposeName, XmlTag sharedSection, String qualExposeName ) {
    {
      XmlTag existing = null;
      HashSet<String> exposeNames = new HashSet<String>();
      final List<XmlTag> exposes = PCFPsiUtil.getChildList(sharedSection, ExposeRowTreeNode.class);
      for (XmlTag expose : exposes) {
        final String name = PCFPsiUtil.getAttributeValue( expose, ExposeRowTreeNode.NAME.getAttributeName());
        // An unnamed expose adds the incoming name to the clash set. Because the clash test uses
        // the prefix plus the name, this only produces a clash when the prefix is empty.
        exposeNames.add( name != null ? name : exposeName );
        if ((PCFPsiUtil.getAttributeValue(expose, ExposeRowTreeNode.WIDGET.getAttributeName()).equals(exposeName))
                || PCFPsiUtil.getAttributeValue(expose, ExposeRowTreeNode.WIDGET.getAttributeName()).equals(qualExposeName + exposeName)) {
          exposeName = name != null ? name : exposeName;
          existing = expose;
          break;
        }
      }
      // The alias and the name attribute follow the same rules as in processWidgetNode, and
      // sections with a mode attribute pass the new expose on to their other modes.
      if ( existing == null ) {
        String exposeAs;
        if ( exposeNames.contains( qualExposeName + exposeName )) {
          String tmpExposeAs = exposeName;
          while ( exposeNames.contains( tmpExposeAs )) {
            tmpExposeAs = tmpExposeAs + "1";
          }
          exposeAs = tmpExposeAs;
        } else {
          exposeAs = exposeName;
        }

        String finalExposeName = qualExposeName + exposeName;
        PCFFileController.instance().operateOnNode(sharedSection, node -> {
          XmlTag newExpose = PCFPsiUtil.createNode(node, PCFNodeNameCache.instance.classToElementName(ExposeRowTreeNode.class));
          PCFPsiUtil.setAttributeValue(newExpose, ExposeRowTreeNode.WIDGET.getAttributeName(), finalExposeName);
          if (!exposeAs.equals(finalExposeName)) {
            PCFPsiUtil.setAttributeValue(newExpose, ExposeRowTreeNode.NAME.getAttributeName(), exposeAs);
          }
          PCFPsiUtil.addChildElement(node, ExposeAttributes.EXPOSE_ROWTREES, newExpose);
        }, this);
        if (PCFPsiUtil.getAttributeValue(sharedSection, "mode") != null) {
          List<XmlTag> otherModes = new ArrayList<XmlTag>(PCFFileIndex.getInstance().getPCFNodes(PCFPsiUtil.getAttributeValue(sharedSection, "id"), getProject()));
          for(XmlTag otherMode : otherModes) {
            if (!ObjectUtils.equals(PCFPsiUtil.getAttributeValue(otherMode, "mode"), PCFPsiUtil.getAttributeValue(sharedSection, "mode"))) {
              addRowTreeExposeToOtherMode(otherMode, exposeName, qualExposeName, exposeAs);
            }
          }
        }
      }
      return exposeName;
    }
  }

  private void addRowTreeExposeToOtherMode(XmlTag node, String exposeName, String qualExposeName, String exposeAs) {
    final List<XmlTag> exposes = PCFPsiUtil.getChildList(node, ExposeRowTreeNode.class);
    for (XmlTag expose : exposes) {
      if(!PCFPsiUtil.getAttributeValue(expose, ExposeRowTreeNode.WIDGET.getAttributeName()).equals(exposeName)
              && !PCFPsiUtil.getAttributeValue(expose, ExposeRowTreeNode.WIDGET.getAttributeName()).endsWith("." + exposeName)) {
        continue;
      }
      return;
    }
    // For row trees, the expose is applicable only if this mode holds a row tree element with the
    // id, or a matching def.
    final boolean applicable = hasNodeToExpose(node, StringUtils.isEmpty(qualExposeName) ? exposeName : qualExposeName.substring(0, qualExposeName.indexOf('.')), RowTreeNode.class);
    String finalExposeName = qualExposeName + exposeName;
    PCFFileController.instance().operateOnNode(node, node1 -> {
      // add <exposeRowTree widget="text ref" [name="as name"]/> node
      XmlTag newExpose = PCFPsiUtil.createNode(node1, PCFNodeNameCache.instance.classToElementName(ExposeRowTreeNode.class));
      PCFPsiUtil.setAttributeValue(newExpose, ExposeRowTreeNode.WIDGET.getAttributeName(), finalExposeName);
      if (!exposeAs.equals(finalExposeName)) {
        PCFPsiUtil.setAttributeValue(newExpose, ExposeRowTreeNode.NAME.getAttributeName(), exposeAs);
      }
      if (!applicable) {
        PCFPsiUtil.setAttributeValue(newExpose, ExposeRowTreeNode.APPLICABLE.getAttributeName(), "false");
      }
      PCFPsiUtil.addChildElement(node1, ExposeAttributes.EXPOSE_ROWTREES, newExpose);
    }, this);
  }

  private String computeIteratorValueType() {
    String valueType = null;
    // Reads getXmlTag rather than resolveXmlNode. The result is null when the link end has no
    // iterator.
    if ( PCFPsiUtil.instanceOf( _linkEndNodePanel.getXmlTag(), HasIterator.class )) {
      valueType = PCFPsiUtil.getIteratorValueType( _linkEndNodePanel.getXmlTag());
    }
    return valueType;
  }

  /**
   * Includes the panel itself when it is a shared section, then each shared-section ancestor, in
   * order from the panel outward.
   */
  private void findSharedSectionAncestors(XMLNodePanel panel, List<XMLNodePanel> sourceSharedSections) {
    for(;panel != null; panel = panel.getParent()) {
      if(panel.isSharedSection()) {
        sourceSharedSections.add(panel);
      }
    }
  }

  public void refreshSharedSections() {
    _rootController.refreshSharedSections();
  }

  public void refreshLabels() {
    // Refreshes every view in the main tree and then in the popup. A null popup root is skipped by
    // the overload's null check.
    refreshLabels(_rootController);
    refreshLabels(getContentPopupRoot());
  }

  /**
   * Depth-first and pre-order: the panel's own view is refreshed before its children's views.
   */
  public void refreshLabels(XMLNodePanel panel) {
    if (panel != null) {
      panel.getView().refresh();
      for (XMLNodePanel child : panel.getChildren()) {
        refreshLabels(child);
      }
    }
  }

  public String getSharedSectionMode(String sectionId) {
    return _sharedSectionModes == null ? null : _sharedSectionModes.get(sectionId);
  }

  public void setSharedSectionMode(String sectionID, String mode) {
    _sharedSectionModes.put(sectionID, mode);
  }

  public Integer getSelectedCard(String cardViewId) {
    // Falls back to 0 when the map is null or has no entry for the id.
    return _selectedCards != null && _selectedCards.get(cardViewId) != null ? _selectedCards.get(cardViewId) : 0;
  }

  public PCFEditorView getPCFView() {
    return _pcfEditor;
  }

  public XMLNodePanelView getHoverNodePanelView() {
    return _hoverNodePanel == null ? null : _hoverNodePanel.getView();
  }

  public XMLNodePanelView getLinkStartNodePanelView() {
    return _linkStartNodePanel == null ? null : _linkStartNodePanel.getView();
  }

  public XMLNodePanelView getLinkEndNodePanelView() {
    return _linkEndNodePanel == null ? null : _linkEndNodePanel.getView();
  }

  public XMLNodePanelView getSelectedNodePanelView() {
    if ( _selectedNodePanel == null ) {
      return null;
    }
    // The selection is mapped through findMatchingPanel to the panel this builder shows, and null
    // is returned when none matches.
    XMLNodePanel panel = _selectedNodePanel.findMatchingPanel(this);
    return panel == null ? null : panel.getView();
  }

  public List<XMLNodePanel> getPossibleTargetNodes() {
    return _possibleTargetNodes;
  }

  public XMLNodePanelView getNearestMenuItemAcceptingNodeView() {
    return _nearestTargetNode == null ? null : _nearestTargetNode.getView();
  }

  public XMLNodePanel getContentPopupRoot() {
    return _contentPopup == null ? null : _contentPopup.getContentPanel();
  }

  /**
   * Uses the same rule as callOutAcceptableDropPoints: only a move prohibits dropping onto the
   * selected panel.
   */
  XMLNodePanel getProhibitedDropPanel() {
    XMLNodePanel prohibitedNodePanel = null;
    if ( _mode == BuilderMode.MOVE ) {
      prohibitedNodePanel = _selectedNodePanel;
    }
    return prohibitedNodePanel;
  }


  /**
   * Acts as a toggle. If the popup already shows this element's container, it is closed. Otherwise
   * the container becomes the popup's content at once, while positioning and showing are deferred
   * with invokeLater. Elements without a menu UI cause no change.
   */
  public void showMenuEditorForElement(XMLNodePanel nodePanel) {

    final PCFWidgetContainerPanel xmlNodePanel = nodePanel.getMenuUI();
    if (xmlNodePanel != null) {
      xmlNodePanel.addChangeListener(nodePanel.getView());

      if (isContentPopupVisible() && _contentPopup.getContentPanel() != null && _contentPopup.getContentPanel().resolveXmlNode() == xmlNodePanel.resolveXmlNode()) {
        dismissMenuPopup();
      } else {
        _contentPopup.setContent(xmlNodePanel);
        xmlNodePanel.setPCFBuilder(this);
        if (_view != null) {
          SwingUtilities.invokeLater(() -> {
                  _view.positionAndResizeContentPopup(nodePanel);
                  _view.showContentPopup();
          });
        }
      }
    }
  }

  /**
   * Resizes the popup if needed, then validates and repaints. It has no effect when there is no
   * view.
   */
  public void refreshView() {
    if ( _view != null ) {
      _view.resizeContentPopupIfNeeded();
      _view.validate();
      _view.repaint();
    }
  }

  public void modelChanged(final PropertyChangeEvent evt) {
    // The event's contents are ignored; every change triggers a full label refresh and a relayout
    // of the canvas.
    refreshLabels();
    _view.getCanvas().doLayout();
    _view.revalidate();
  }

  public Project getProject() {
    return getPCFView().getProject();
  }

  /**
   * @return _selectedNodePanel : the last selected XMLNodePanel
   */
  public XMLNodePanel getSelectedNodePanel() {
    return _selectedNodePanel;
  }

  /**
   * Undoable edit that records the selected tag before and after a change. Undo and redo reselect
   * the matching tag silently through restoreSelectedNodeSilently.
   */
  private class PCFBuilderSelectionEdit extends AbstractUndoableEdit {
    private XmlTag _newSelection;
    private XmlTag _previousSelection;

    public PCFBuilderSelectionEdit( XmlTag newSelection, XmlTag previousSelection ) {
      super();
      _newSelection = newSelection;
      _previousSelection = previousSelection;
    }
    @Override
    public void redo() throws CannotRedoException {
      super.redo();
      restoreSelectionUndoRedo( _newSelection );
    }
    @Override
    public void undo() {
      super.undo();
      restoreSelectionUndoRedo( _previousSelection );
    }

    /**
     * Runs the reselection on the Swing event thread: directly when already on it, otherwise
     * blocking in invokeAndWait until it finishes. rethrowUnignorableExceptions gets the first
     * chance at a failure; anything left is wrapped in a runtime exception.
     */
    private void restoreSelectionUndoRedo(final XmlTag oldNewSelection) {
      try {
        final Runnable redo = () -> restoreSelectedNodeSilently(oldNewSelection);

        if (SwingUtilities.isEventDispatchThread()) {
          redo.run();
        }
        else {
          SwingUtilities.invokeAndWait(redo);
        }
      }
      catch (Exception e) {
        ExceptionHandling.rethrowUnignorableExceptions(e);
        throw ExceptionHandling.wrapAsRuntimeException(e);
      }
    }
  }

  void handleDrag(MouseEvent e) {

    // If the user is dragging across this control, then it means that we have moved from
    // transient mode (waiting for the first click) to the starting of the drag and drop operation
    // so set the state so we can determine where we need to highlight the drop locations, whether
    // in a menu or at the root level, and visually instruct the user on what parts of the PCF
    // hierarchy can be dropped on at the current point.
    if (_mode == BuilderMode.BEGIN_NON_EDIT && _selectedNodePanel != null && _selectedNodePanel.isMutable()) {
      // Ctrl selects COPY and plain dragging selects MOVE. Both use the selected panel's own
      // manager, so the drop points offered are the ones for its element type.
      if (e.isControlDown()) {
        if (_mode != BuilderMode.COPY) {
          setManagerState( _selectedNodePanel.getMgr(), BuilderMode.COPY);
        }
      } else {
        if (_mode != BuilderMode.MOVE) {
          setManagerState( _selectedNodePanel.getMgr(), BuilderMode.MOVE);
        }
      }
    }

    // Only moves and copies are highlighted here. Palette inserts get their highlighting from the
    // palette button's listener.
    if (_mode == BuilderMode.MOVE || _mode == BuilderMode.COPY) {
      highlightNearestDropTarget(_activeManager, (Component) e.getSource(), e.getPoint());
    }
  }

  // Opens the enclosing navigable section in an editor, or focuses the primary property
  private void handleDoubleClick(XMLNodePanel targetPanel) {
    // The target's tag is passed along, so the editor that opens is tied to the element that was
    // double-clicked.
    final XMLNodePanel sharedSectionPanel = targetPanel.findFirstNavigableAncestor();
    if (sharedSectionPanel != null) {
      sharedSectionPanel.openInEditor(targetPanel.resolveXmlNode());
    } else {
      // On a non-navigable node - set focus on the primary property, if any
      transferFocusToPrimaryPropertyIfPossible();
    }
  }

  public void refreshToolbox() {
    if ( _view != null ) {
      _view.refreshToolbox();
    }
  }

  public void requestFocus() {
    if (_view != null) {
      _view.requestFocus();
    }
  }

  /**
   * Activates the editor of the first attribute declared primary on the selected tag. Nothing
   * happens without a selection or when no attribute is primary.
   */
  private void transferFocusToPrimaryPropertyIfPossible() {
    if ( _selectedNodePanel != null ) {
      XmlTag xmlNode = _selectedNodePanel.resolveXmlNode();
      final List<XmlAttributeDeclaration<?>> iPropertyInfos = PCFPsiUtil.getDeclaredAttributes(xmlNode);
      for (XmlAttributeDeclaration<?> iPropertyInfo : iPropertyInfos) {
        if (iPropertyInfo.isPrimary()) {
          PropertiesPCFHelper.makePropertyEditorActive(iPropertyInfo);
          return;
        }
      }
    }
  }

  /**
   * Listener for one palette button. A press arms BEGIN_NON_EDIT, the first drag switches to
   * INSERT with the button's manager, and a release outside the palette places the item. A click
   * without a drag (release inside the button) leaves the builder in INSERT, so the next canvas
   * release places the item.
   */
  class WidgetPaletteToolbarButtonMouseListener extends MouseInputAdapter {
    private final WidgetPalletteToolBarButton _btn;

    public WidgetPaletteToolbarButtonMouseListener(final WidgetPalletteToolBarButton btn) {
      _btn = btn;
    }

    @Override
    public void mousePressed(MouseEvent e) {
      // Keep the keyboard focus on the builder view rather than the palette button
      requestFocus();

      // Set the builder manager state as a hint to indicate that the user has "pressed" the mouse button
      // on their palette in the default state, but has not yet started a drag operation.  Upon
      // first movement of the mouse this state will enter the drag and drop insert state.
      setManagerState(null, PCFBuilder.BuilderMode.BEGIN_NON_EDIT);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
      // Only the first drag event after the press switches modes; later events just move the
      // highlight.
      if (_mode == BuilderMode.BEGIN_NON_EDIT) {
        final StudioPCFConfigManager studioPCFConfigManager = _btn.getManager();
        setManagerState(studioPCFConfigManager, PCFBuilder.BuilderMode.INSERT);
      }
      highlightNearestDropTarget(_activeManager, (Component) e.getSource(), e.getPoint());
      if (_view != null) {
        _view.repaint();
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      // A release over the palette cancels the insert. In both cases the mode returns to EDIT.
      if (_mode == BuilderMode.INSERT) {
        if ( ! _view.isInPalette(e) ) {
          handleNewDrop(e);
        }
        setManagerState(null, PCFBuilder.BuilderMode.EDIT);
      } else if (_btn.contains(e.getPoint())) {
        StudioPCFConfigManager studioPCFConfigManager = _btn.getManager();
        setManagerState(studioPCFConfigManager, PCFBuilder.BuilderMode.INSERT);
      }
    }
  }

  class BuilderViewMouseListener extends MouseInputAdapter {

    public void mousePressed(MouseEvent e) {
      //Nothing to do on mouse press
    }

    public void mouseDragged(MouseEvent e) {
      // While the error-message root is shown, any drag sends the user to the text editor instead.
      if (PCFPsiUtil.isErrorMessagePCFRootTag(_rootNode)) {
        switchToXmlTextEditor();
        return;
      }
      // Scroll to point the event relates to as the user drags.
      _view.getCanvas().scrollRectToVisible(new Rectangle(e.getPoint()));
      // Change mode to something appropriate as the user starts to create a move, copy, or insert drag operation (or link)
      // Note that the _mode field may be set as a result of initiating a palette operation from the toolbox or other device
      if (_mode == BuilderMode.EDIT) {
        // A drag that starts in EDIT first selects the element under the pointer and then arms
        // BEGIN_NON_EDIT, the state that handleDrag turns into MOVE or COPY.
        if (_view != null) {
          _view.selectNodeAt(e.getPoint(), false);
        }

        PCFBuilder.this.setManagerState(null, BuilderMode.BEGIN_NON_EDIT);

      }

      if ( _view != null ) {
        _view.handleDrag( e );
      } else {
        handleDrag(e);
      }
    }

    @Override
    public void mouseMoved(MouseEvent e) {
      // Any mouse move ends the OPERATION_FINISHED pause. In EDIT and LINK the hover follows the
      // enclosing panel, restricted to candidate panels whenever a candidate list exists. In the
      // drag modes, the nearest drop target is highlighted instead.
      if (_mode == BuilderMode.OPERATION_FINISHED) {
        setManagerState(null, BuilderMode.EDIT);
      }
      if (_mode == BuilderMode.EDIT || _mode == BuilderMode.LINK) {
        if (_view != null) {
          final XMLNodePanel closest = _view.getClosestEnclosingXMLNodePanel(e.getPoint(), _mode != BuilderMode.LINK);
          if (!_possibleTargetNodes.isEmpty()) {
            if (_possibleTargetNodes.contains(closest)) {
              _hoverNodePanel = closest;
            }
          } else {
            _hoverNodePanel = closest;
          }
        }
      } else {
        highlightNearestDropTarget(_activeManager, (Component) e.getSource(), e.getPoint());
      }
      if (_view != null) {
        _view.repaint();
      }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
      if (PCFPsiUtil.isErrorMessagePCFRootTag(_rootNode)) {
        switchToXmlTextEditor();
        return;
      }

      if ( _view != null ) {
        _view.handleRelease( e );
      }

      // Each drop handler resets the mode to EDIT, so at most one of move, copy, paste or insert
      // runs per release. Every release outside LINK mode ends in EDIT through the final else,
      // whatever the earlier branches set.
      if ( _mode == BuilderMode.MOVE ) {
        PropertiesPCFHelper.closeProperties(getProject());
        handleMoveDrop( e );
        setManagerState( null, BuilderMode.EDIT );
      }

      if ( _mode == BuilderMode.COPY ) {
        PropertiesPCFHelper.closeProperties(getProject());
        handleCopyDrop( e );
        setManagerState( null, BuilderMode.EDIT );
      }

      if ( _mode == BuilderMode.PASTE ) {
        PropertiesPCFHelper.closeProperties(getProject());
        handlePasteDrop(e);
        setManagerState(null, BuilderMode.EDIT);
      }

      if ( _mode == BuilderMode.INSERT ) {
        PropertiesPCFHelper.closeProperties(getProject());
        handleNewDrop(e);
        if ((e.getModifiers() & InputEvent.ALT_DOWN_MASK) == 0 ) {
          setManagerState( null, BuilderMode.OPERATION_FINISHED );
        }
      }

      // The first release on a candidate records the link start and replaces the candidates with
      // targets suited to it, flagged by whether the start is an iterator reference or a tree
      // buttons node. A second release on a different candidate records the end and leaves the
      // builder in OPERATION_FINISHED. Releases outside the candidates, or on the start panel
      // again, change nothing and keep LINK mode.
      if ( _mode == BuilderMode.LINK ) {
        PropertiesPCFHelper.closeProperties(getProject());
        final XMLNodePanel closest = _view.getClosestEnclosingXMLNodePanel(e.getPoint(), false);
        if ( _possibleTargetNodes.contains( closest ) ) {
          if ( _linkStartNodePanel == null ) {
            _linkStartNodePanel = closest;
            _possibleTargetNodes = _rootController.findAcceptableLinkTargets( new ArrayList<XMLNodePanel>(),
                    PCFPsiUtil.instanceOf(_linkStartNodePanel.resolveXmlNode(), IteratorRefAttributes.class),
                    PCFPsiUtil.instanceOf(_linkStartNodePanel.resolveXmlNode(), TreeButtonsNode.class));
            _view.repaint();
          } else {
            _linkEndNodePanel = closest;
            if ( _linkEndNodePanel != _linkStartNodePanel ) {
              _view.repaint();
              // Runs after this listener returns, under a wait cursor. The link fields are cleared
              // only if handleLinkWidgets finishes without throwing, while the cursor is restored
              // in either case.
              SwingUtilities.invokeLater(() -> {
                getView().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                try {
                  handleLinkWidgets();
                  _linkStartNodePanel = null;
                  _linkEndNodePanel = null;
                  _possibleTargetNodes.clear();
                } finally {
                  getView().setCursor(Cursor.getDefaultCursor());
                  _view.repaint();
                }
              });
              setManagerState(null, BuilderMode.OPERATION_FINISHED);
            }
          }
        }
      } else {
        setManagerState(null, BuilderMode.EDIT);
      }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
      if (PCFPsiUtil.isErrorMessagePCFRootTag(_rootNode)) {
        switchToXmlTextEditor();
        return;
      }
      // A click after a finished operation only ends the pause. In EDIT, a single left click
      // selects the element under the pointer, and a double click on a target panel opens its
      // navigable ancestor or focuses the primary property.
      if (_mode == BuilderMode.OPERATION_FINISHED) {
        setManagerState(null, BuilderMode.EDIT);
      } else if (_mode == BuilderMode.EDIT && e.getButton() == MouseEvent.BUTTON1 && _view != null) {

        if (e.getClickCount() == 1) { // A single click after the builder manager has been reset - this will set selection
          _view.selectNodeAt(e.getPoint(), false);
        } else if (e.getClickCount() == 2) {
          final XMLNodePanel targetPanel = _view.getTargetPanel(e);
          if (targetPanel != null) {
            handleDoubleClick(targetPanel);
          }
        }
      }
    }

    @Override
    public void mouseExited(MouseEvent e) {
      // The candidate list survives leaving the canvas in LINK mode, because clearDropPoints would
      // empty it and lose the link in progress.
      if ( _mode != BuilderMode.LINK ) {
        clearDropPoints();
      }
      _hoverNodePanel = null;
      if ( _view != null ) {
        _view.repaint();
      }
    }
  }

  /**
   * Watches one shared-section file, or only its id when no file exists yet. It reactivates the
   * editor UI when that file changes, when it is about to be deleted, or when a PCF file whose
   * base name equals the id is created.
   */
  private class SharedSectionFileListener extends VirtualFileAdapter {
    VirtualFile sharedSectionFile = null;
    String sharedSectionID = null;

    SharedSectionFileListener(VirtualFile file, String sharedSectionID) {
      sharedSectionFile = file;
      this.sharedSectionID = sharedSectionID;
    }

    @Override
    public void contentsChanged(@NotNull VirtualFileEvent event) {
      if (sharedSectionFile != null && sharedSectionFile.equals(event.getFile())) {
        // The deactivation and the reactivation run together in one later event, in that order.
        ApplicationManager.getApplication().invokeLater(() -> {
                PCFBuilder.this.getPCFView().activateUI(false);
                PCFBuilder.this.getPCFView().activateUI(true);
        });
      }
    }

    @Override
    public void beforeFileDeletion(@NotNull VirtualFileEvent event) {
      if (sharedSectionFile != null && sharedSectionFile.equals(event.getFile())) {
        refreshPCFEditor();
      }
    }

    @Override
    public void fileCreated(@NotNull VirtualFileEvent event) {
      // Fires only for a listener registered without a file, so a created file whose name matches
      // the id brings the missing section into the editor.
      if (sharedSectionFile == null && PCFFileType.INSTANCE.equals(event.getFile().getFileType())
              && event.getFile().getNameWithoutExtension().equals(sharedSectionID)) {
        refreshPCFEditor();
      }
    }

    private void refreshPCFEditor() {
      // Deactivates immediately and reactivates in a later event on the application thread.
      PCFBuilder.this.getPCFView().activateUI(false);
      ApplicationManager.getApplication().invokeLater(() -> PCFBuilder.this.getPCFView().activateUI(true));
    }
  }

  public void listenDependentSharedSection(String defId, VirtualFileManager vfileManagerInstance, XmlTag sharedSectionNode, XMLNodePanel parent) {
    // The key is the file name, or defId when the section has no file, and a null key registers
    // nothing. The listener is bound to parent's lifetime, and parent's disposal also removes the
    // key. For example, two panels using the same section share one listener, registered by
    // whichever called first.
    VirtualFile file = sharedSectionNode == null ? null : sharedSectionNode.getContainingFile().getOriginalFile().getVirtualFile();
    String key = file != null ? file.getName() : defId;
    if (key == null) return;
    if (dependentSharedSectionfiles.add(key)) {
      vfileManagerInstance.addVirtualFileListener(new SharedSectionFileListener(file, defId), parent);
      Disposer.register(parent, () -> dependentSharedSectionfiles.remove(key));
    }
  }

  /**
   * The views registered here are notified at the end of verificationResultsUpdated; setRootNode
   * empties the list.
   */
  public void addPanelWithVars(PCFWidgetContainerPanelView panel) {
    _panelsWithVars.add(panel);
  }

  public void removePanelWithVars(PCFWidgetContainerPanelView panel) {
    _panelsWithVars.remove(panel);
  }

  public void linkWidgets() {
    // The crosshair is set after setManagerState, which leaves the cursor alone for LINK with no
    // manager. Candidates are link sources from the main tree, then those from the popup, appended
    // to the same list with the flag false.
    setManagerState(null, BuilderMode.LINK);
    _view.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    _possibleTargetNodes = _rootController.findAcceptableLinkSources( new ArrayList<XMLNodePanel>(), true );
    if ( _contentPopup != null && _contentPopup.getContentPanel() != null ) {
      _contentPopup.getContentPanel().findAcceptableLinkSources(_possibleTargetNodes, false );
    }
    _view.repaint();
  }

  public void showSelectedSource() {
    XMLNodePanel selection = getSelectedNodePanel();
    if ( selection != null ) {
      // Opens a separate read-only window with the selected tag's text in a 20 by 80 area at
      // screen position 100,100. The area is empty when the tag resolves to null.
      JFrame frame = new JFrame(PCFBundle.message("PCFBuilder.Selected_element_source"));
      Container contentPane = frame.getContentPane();
      contentPane.setLayout( new BorderLayout() );
      XmlTag xmlTag = selection.resolveXmlNode();
      JTextArea text = new JTextArea(xmlTag != null ? xmlTag.getText() : "", 20, 80);
      text.setEditable(false);
      JBScrollPane scroll = new JBScrollPane(text);
      contentPane.add( scroll, BorderLayout.CENTER );
      frame.pack();
      frame.setLocation(100, 100);
      frame.setVisible(true);
    }
  }

  void verificationResultsUpdated(VerifyResultsBase newVerifyResults) {
    // A null argument reuses the last results, so the maps can be rebuilt against a new panel
    // tree. If results have never arrived, the call does nothing.
    if(newVerifyResults != null) {
      verifyResults = newVerifyResults;
    } else if (verifyResults == null) {
      return;
    }

    _errors.clear();
    List<? extends IVerificationError> allErrors = verifyResults.getErrors();

    // At most one placeholder problem is reported, and only when there are errors; an empty list
    // otherwise clears the file's problems. Warnings are never reported to the problem solver.
    List<Problem> problems = new ArrayList<Problem>();
    VirtualFile file = getPCFView().getVirtualFile();
    if (!allErrors.isEmpty()){
      problems.add(createProblem(file));
    }

    WolfTheProblemSolver.getInstance(getProject()).reportProblems(file, problems);

    // Cache of xml node -> panel, so that looking up panels for many errors doesn't
    // search the whole panel tree each time.
    final Map<XmlTag, XMLNodePanel> findPanelCache = new HashMap<XmlTag, XMLNodePanel>();
    if (allErrors.size() > 50) {
      // pretty coarse heuristic for when to prebuild the whole map
      constructLineNumberMap(_rootController, findPanelCache);
    }

    // Each error's element is converted to a tag and mapped to a panel, first through the cache
    // and then through findNodePanel without opening popups or switching cards. Because
    // findNodePanel falls back to the root panel, an error whose tag has no panel is attached to
    // the root.
    for (IVerificationError error : allErrors) {
      XMLNodePanel xmlNodePanel = null;
      final XmlTag xmlTagNode = PCFPsiUtil.toXmlTag(error.getElement(), getPCFView().getPsiFile(), getPCFView().getDocument());
      if (xmlTagNode != null) {
        xmlNodePanel = findPanelCache.get(xmlTagNode);
        if (xmlNodePanel == null) {
          xmlNodePanel = findNodePanel(xmlTagNode, false, false);
          // The cache stores the looked-up panel, root fallbacks included, so a repeated tag is
          // resolved only once.
          findPanelCache.put(xmlTagNode, xmlNodePanel);
        }
      }
      if (xmlNodePanel != null) {
        _errors.put(xmlNodePanel, error);
      }
    }

    _warnings.clear();
    // Warnings reuse the same cache, so tags already met among the errors are not searched again.
    allErrors = verifyResults.getWarnings();
    for (IVerificationError error : allErrors) {
      XMLNodePanel xmlNodePanel = null;
      final XmlTag xmlTagNode = PCFPsiUtil.toXmlTag(error.getElement(), getPCFView().getPsiFile(), getPCFView().getDocument());
      if (xmlTagNode != null) {
       xmlNodePanel = findPanelCache.get(xmlTagNode);
        if (xmlNodePanel == null) {
          xmlNodePanel = findNodePanel(xmlTagNode, false, false);
          findPanelCache.put(xmlTagNode, xmlNodePanel);
        }
      }

      if (xmlNodePanel != null) {
        _warnings.put(xmlNodePanel, error);
      }
    }

    for ( PCFWidgetContainerPanelView panel : _panelsWithVars ) {
      // Update the panels that contain variable children
      panel.verificationResultsUpdated();
    }
    // Repaints once after both maps and all variable panels are updated.
    _pcfEditor.repaint();
  }

  private Problem createProblem(VirtualFile file) {
    // An INFORMATION highlight with an empty range at offset 0, used only to flag the file as
    // having problems.
    return new ProblemImpl(file, HighlightInfo.newHighlightInfo(HighlightInfoType.INFORMATION).range(0, 0).createUnconditionally(), false);
  }

  private void constructLineNumberMap(XMLNodePanel rootConfig, Map<XmlTag, XMLNodePanel> findPanelCache) {
    // Fills the cache with every panel of the tree keyed by its tag, parent before children, so a
    // later panel with an equal tag replaces an earlier one.
    findPanelCache.put(rootConfig.resolveXmlNode(), rootConfig);
    for(XMLNodePanel child : rootConfig.getChildren()) {
      constructLineNumberMap(child, findPanelCache);
    }
      }

  public boolean isDraggingWidget() {
    // True in the four modes that carry an item toward a drop target; LINK, BEGIN_NON_EDIT, EDIT
    // and OPERATION_FINISHED are not counted as dragging.
    return _mode == BuilderMode.INSERT
            || _mode == BuilderMode.MOVE
            || _mode == BuilderMode.COPY
            || _mode == BuilderMode.PASTE;
  }

  public void setComment(XmlTag node, String text) {
    if (_pcfEditor.shouldEdit()) {
      setCommentInternal(node, text);
    }
  }

  private void setCommentInternal(XmlTag node, String text) {
    // A null text removes the comment. After the commit, the tag is reselected through a fresh
    // panel lookup and the view is repainted.
    PCFPsiUtil.setComment(node, text);
    getPCFView().commitChanges();
    setSelection(node);
    getView().repaint();
  }

  public void removeComment( XmlTag node ) {
    if (_pcfEditor.shouldEdit()) {
      setCommentInternal(node, null);
    }
  }

  private CodePropertiesPane findCodePanel() {
    // Selects the Code tab as a side effect of finding it. Returns null when the window or tab is
    // missing, or when the tab holds a different kind of component.
    final ToolWindow propertiesToolWindow = PropertiesPCFHelper.getPropertiesToolWindow(getProject());
    if (propertiesToolWindow == null) {
      return null;
    }
    final ContentManager contentManager = propertiesToolWindow.getContentManager();
      final Content content = contentManager.findContent("Code");
      if (content != null) {
        contentManager.setSelectedContent(content, true);
        final JComponent panel = content.getComponent();
        if (panel instanceof CodePropertiesPane) {
          return (CodePropertiesPane)panel;
        }
      }
      return null;
  }

  boolean selectVariableOrRequire(String varName, XmlTag containingNode) {
    // Requires are searched before variables, and names are compared ignoring case, so "Total"
    // matches name="total". The variable search reads the attribute named by RequireNode.NAME.
    // Returns false when nothing matches.
    final List<XmlTag> requires = PCFPsiUtil.getChildList(containingNode, RequireNode.class);
    for (XmlTag require : requires) {
      if (StringUtils.equalsIgnoreCase(varName, PCFPsiUtil.getAttributeValue(require, RequireNode.NAME.getAttributeName()))) {
        return selectVariableOrRequire(require);
      }
    }
    final List<XmlTag> variables = PCFPsiUtil.getChildList(containingNode, VariableNode.class);
    for (XmlTag variable : variables) {
      if (StringUtils.equalsIgnoreCase(varName, PCFPsiUtil.getAttributeValue(variable, RequireNode.NAME.getAttributeName()))) {
        return selectVariableOrRequire(variable);
      }
    }
    return false;
  }

  boolean selectVariableOrRequire(XmlTag containingNode) {
    // Chooses the properties tab registered for require or variable elements. It returns true for
    // either kind even when the tab cannot be shown, and false for any other element.
    String desiredTab = null;
    if (PCFPsiUtil.instanceOf(containingNode, RequireNode.class)) {
      desiredTab = StudioPCFRenderingKit.getInstance(getProject()).getPropertiesPanel(PCFNodeNameCache.instance.classToElementName(RequireNode.class)).getDisplayName();
    } else if (PCFPsiUtil.instanceOf(containingNode, VariableNode.class)) {
      desiredTab = StudioPCFRenderingKit.getInstance(getProject()).getPropertiesPanel(PCFNodeNameCache.instance.classToElementName(VariableNode.class)).getDisplayName();
    }
    if (desiredTab == null) {
      return false;
    }
    if (showTab(desiredTab)) {
      final JComponent panel = PropertiesPCFHelper.getPropertiesToolWindow(getProject()).getContentManager().findContent(desiredTab).getComponent();
      if (panel instanceof AdditionalPCFPropertiesPane) {
        AdditionalPCFPropertiesPane varPanel = (AdditionalPCFPropertiesPane) panel;
        varPanel.selectChild(containingNode);
      }
    }
    return true;
  }

  boolean showTab(String desiredTab) {
    // Selects a properties tab by display name; returns false when the window or the tab is
    // missing.
    final ToolWindow propertiesToolWindow = PropertiesPCFHelper.getPropertiesToolWindow(getProject());
    if (propertiesToolWindow == null) {
      return false;
    }
    final ContentManager contentManager = propertiesToolWindow.getContentManager();
    final Content content = contentManager.findContent(desiredTab);
    if (content != null) {
      contentManager.setSelectedContent(content, true);
      return true;
    }
    return false;
  }

  public Multimap getErrors() {
    // Returns the live multimap, raw-typed, so callers see later rebuilds.
    return _errors;
  }

  public Set<IVerificationError> getErrors(XMLNodePanel panel) {
    // Never null: a panel without entries gets an empty set from the multimap.
    return _errors.get(panel);
  }

  public Multimap getWarnings() {
    return _warnings;
  }

  public Set<IVerificationError> getWarnings(XMLNodePanel panel) {
    return _warnings.get(panel);
  }

  public void changeNodeType( XmlTag node, StudioPCFConfigManager targetConfigManager ) {
    // Pastes a transformed copy of node, under the target manager's element name, at the drop
    // target matching the selection's index in its parent. It then reselects the old element,
    // removes it through doDelete, and selects the new panel. The selection and its parent
    // container must both exist.
    if (_pcfEditor.shouldEdit()) {
      final XMLNodePanel selection = getSelectedNodePanel();
      final PCFWidgetContainerPanel parentPanel = selection.getParentPCFWidgetContainerPanel();
      final XMLNodePanel newPanel = parentPanel.acceptPasteDrop(targetConfigManager,
              parentPanel.getDropTargetAtIndex(parentPanel.getChildren().indexOf(selection)),
              PCFPsiUtil.transform(node, targetConfigManager.getManagedNodeName()));
      setSelection(selection, true, false);
      doDelete();
      setSelection(newPanel, true, false);
    }
  }

  public List<XmlTag> getAllWidgetsSortedById() {
    ArrayList<XmlTag> widgets = new ArrayList<XmlTag>();
    // The root is added even when it has no id, followed by every descendant tag that has an id.
    // The sort is by id in natural String order with id-less tags last, so ids b and a plus an
    // id-less root give [a, b, root].
    widgets.add(_rootController.resolveXmlNode());
    widgets.addAll(PCFPsiUtil.findAll(_rootController.resolveXmlNode(), element -> element instanceof XmlTag && PCFPsiUtil.getAttributeValue((XmlTag) element, "id") != null));
    Collections.sort(widgets, (o1, o2) -> {
      String id1 = PCFPsiUtil.getAttributeValue(o1, "id");
      String id2 = PCFPsiUtil.getAttributeValue(o2, "id");
      if(id1 == null) {
        if(id2 == null) {
          return 0;
        } else {
          return 1;
        }
      } else {
        if(id2 == null) {
          return -1;
        } else {
          return id1.compareTo(id2);
        }
      }
    });
    return widgets;
  }

  public void toggleCommented() {
    // Works only with a selection and when shouldEdit allows editing.
    final XMLNodePanel selection = getSelectedNodePanel();
    if (selection != null) {
      XmlTag node = selection.resolveXmlNode();
      if (_pcfEditor.shouldEdit()) {
        toggleCommented( node );
      }
    }
  }

  private void toggleCommented(XmlTag node ) {
    // Flips the commented flag. When the result is uncommented, every descendant is uncommented
    // too, while commenting leaves children's flags as they were. The event's old value is the
    // opposite of the new state.
    PCFPsiUtil.setCommented( node, !PCFPsiUtil.isCommented( node ) );
    boolean commented = PCFPsiUtil.isCommented(node);
    if (!commented) {
      recursivelyUncomment(node);
    }
    modelChanged( new PropertyChangeEvent(this, "disableElement", !PCFPsiUtil.isCommented(node), commented) );
    getView().repaint();
  }

  private void recursivelyUncomment(XmlTag node) {
    // Recurses through all descendants depth-first, clearing each tag's flag before visiting its
    // children.
    XmlTag[] children = node.getSubTags();
    for (XmlTag tag : children) {
      PCFPsiUtil.setCommented(tag, false);
      recursivelyUncomment(tag);
    }
  }

  /**
   * Pairs the container panel shown in the popup with its view layered over the canvas glass pane.
   * Without a builder view, only the content panel is tracked and the popup is never reported
   * visible.
   */
  class PCFContentPopup {
    private PCFWidgetContainerPanel _contentPanel;
    private PCFBuilderView.PCFContentPopupView _popupView;
    public PCFContentPopup() {
      if (_view != null) {
        // The popup view is an inner instance bound to the builder view and starts hidden.
        _popupView = _view.new PCFContentPopupView(_view.getCanvasGlassPane());
        _popupView.setVisible(false);
      }
    }

    public void setContent( PCFWidgetContainerPanel xmlNodePanel ) {
      // The content panel is replaced even when there is no view to show it, so lookups in the
      // popup still find it.
      if (_popupView != null) {
        _popupView.setContent(xmlNodePanel.getView());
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
}
