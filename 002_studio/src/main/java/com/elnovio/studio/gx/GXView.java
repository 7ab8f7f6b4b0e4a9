/*
 * Builds the editing panel for one GX model file: a filterable tree of model nodes, a list of the
 * properties currently mapped, and bottom tabs with RTF previews of the schema and of sample XML.
 * Tree and list selections mirror each other, and the shared _adjustingSelection flag stops each
 * listener from echoing the other's change back. Dropping GX data on the tree, or calling
 * handleTransfer from elsewhere, maps or unmaps nodes in the GXVisualModel, then refreshes the
 * list and both previews. generateMainPanel must create the filter controls and the tree before it
 * calls reloadFromFile, because refilter reads them. A static map from each loaded model to its
 * view lets repaintViewForModel repaint the right tree from code that holds only the model.
 */
package com.elnovio.studio.gx;

import com.elnovio.studio.gx.dnd.GXDataFlavor;
import com.elnovio.studio.gx.dnd.GXModelSelectionDialog;
import com.elnovio.studio.gx.dnd.GXTransferable;
import com.elnovio.studio.gx.dnd.GXTransferableSource;
import com.elnovio.studio.gx.index.GXFileIndex;
import com.elnovio.studio.gx.list.GXSelectedPathsList;
import com.elnovio.studio.gx.model.GXModel;
import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.gx.model.GXVarSpec;
import com.elnovio.studio.gx.tree.FilteringTreeModel;
import com.elnovio.studio.gx.tree.GXPropertyTreeNode;
import com.elnovio.studio.gx.tree.GXTreeCellRenderer;
import com.elnovio.studio.gx.tree.GXTreeNode;
import com.elnovio.studio.gx.tree.GXTreeNodeFilter;
import com.elnovio.studio.gx.tree.TreeNodeFilter;
import com.elnovio.studio.settings.StudioProjectSettings;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.util.bus.StudioProjectMessageBus;
import com.elnovio.studio.view.AbstractView;
import com.intellij.openapi.ui.Splitter;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.JBTabbedPane;
import com.intellij.ui.treeStructure.Tree;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TooManyListenersException;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * getTransferable supplies the GXTransferableSource side; the tree's TransferHandler uses it to
 * start drags.
 */
public class GXView extends AbstractView implements GXTransferableSource {

  private final AtomicUndoManager _undoManager = new AtomicUndoManager();
  private GXSelectedPathsList _selectedPathsList;
  private GXVisualModel _gxVisualModel;
  private Tree _sourceTree;
  /**
   * Set while a drag is over the tree; the custom selection model ignores setSelectionPaths during
   * that time, so the selection stays as it was.
   */
  private boolean _dragging;
  private JEditorPane _xsdPreviewEditor;
  private JEditorPane _xmlPreviewEditor;
  private FilteringTreeModel<GXTreeNode> _sourceModel;
  /**
   * Holds the text and depth criteria; handleSelectedPathsListSelectionChanged also checks it, so
   * list entries hidden by the text filter are not selected in the tree.
   */
  private GXTreeNodeFilter _filter;
  // Only show deprecated fields if GXModelShowDeprecatedFields preference is enabled
  private TreeNodeFilter<GXTreeNode> _deprecationFilter = new TreeNodeFilter<GXTreeNode>() {
    private boolean showDeprecated() {
      return StudioProjectSettings.getInstance(editor.getProject())
        .get(StudioProjectSettings.GXMODEL_SHOW_DEPRECATED_FIELDS);
    }
    @Override
    public boolean matches(GXTreeNode node) {
      // The setting is read on every match, so a refilter after the settings event is enough to
      // apply a toggle.
      return !node.isDeprecated() || showDeprecated();
    }
  };
  private JTextField _filterField;
  private JSpinner _filterSearchDepthSpinner;
  /**
   * Re-entrancy guard shared by the tree selection listener, the list selection handler and
   * setAdjustingSelection; it must be reset to false after each programmatic sync.
   */
  private boolean _adjustingSelection;

  /**
   * Holds a file object for this model.  The full file contents will NOT be directly held by the editor or this view.
   */
  private VirtualFile file;

  /**
   * Shared by every view. reloadFromFile adds an entry each time it builds a model, and dispose
   * removes all entries that point at this view.
   */
  private static Map<GXModel, GXView> modelToView = Collections.synchronizedMap(new HashMap<GXModel, GXView>());

  public GXView(GXModelFileEditor editor, VirtualFile file) {
    super(editor, false);
    this.file = file;
    init();
    // Listen to deprecation preference changes
    StudioProjectMessageBus.subscribe(
      editor.getProject(),
      "StudioProjectSettings.GXModelShowDeprecatedFields",
      (eventName, eventData) -> refilter());
  }

  /**
   * Does nothing when no view is registered for the model or its tree is hidden.
   */
  public static void repaintViewForModel(GXModel model) {
    GXView gxView = modelToView.get(model);
    if (gxView != null) {
      if (gxView._sourceTree.isVisible()) {
        gxView._sourceTree.repaint();
      }
    }
  }

  /**
   * The order matters: the tree needs the new model before filters are added, and refilter applies
   * the current text and depth to it. refreshData(null) then lists every mapped property as
   * highlighted and clears the tree selection. The previews are refreshed last, and the tree
   * scrolls back to its top-left corner.
   */
  private void reloadFromFile() {
    GXModel model = new GXModel(file, getModule());
    modelToView.put(model, this);
    _gxVisualModel = new GXVisualModel(model);
    _sourceModel = new FilteringTreeModel<>(_gxVisualModel.getRootNode());
    _sourceTree.setModel(_sourceModel);
    _sourceModel.addFilter(_filter);
    _sourceModel.addFilter(_deprecationFilter);
    refilter();
    refreshData(null);
    reloadXSD();
    _sourceTree.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
  }

  @Override
  public boolean isDirty() {
    return false;
  }

  /**
   * Both previews are rebuilt in full from the model's RTF text; handleTransfer calls this after
   * any change.
   */
  private void reloadXSD() {
    GXModel gxModel = _gxVisualModel.getModel();
    _xsdPreviewEditor.setText(gxModel.getXSDRTF());
    _xmlPreviewEditor.setText(gxModel.getSampleXMLRTF());
  }

  @Override
  protected JComponent generateMainPanel() {
    // Must exist before reloadFromFile, which adds it to the tree model.
    _filter = new GXTreeNodeFilter();
    // Source tree
    _sourceTree = new Tree() {
      @Override
      public String getToolTipText(MouseEvent event) {
        // Uses the closest row, so pointing below the last row still gives that row's tooltip.
        // Falls back to the default when the node is not a GXTreeNode or has no tooltip.
        TreePath path = getUI().getClosestPathForLocation(this, event.getX(), event.getY());
        if (path.getLastPathComponent() instanceof GXTreeNode) {
          String tooltip = ((GXTreeNode) path.getLastPathComponent()).getTooltip();
          if (tooltip != null) {
            return tooltip;
          }
        }
        return super.getToolTipText(event);
      }
    };
    // A JTree shows per-row tooltips only after it is registered with the shared ToolTipManager.
    ToolTipManager.sharedInstance().registerComponent(_sourceTree);
    _xsdPreviewEditor = new JEditorPane("text/rtf", "");
    _xmlPreviewEditor = new JEditorPane("text/rtf", "");

    // The constructor argument only supplies the blink rate to copy; each caret is installed on
    // the editor whose setCaret is called.
    _xsdPreviewEditor.setCaret(new GXViewCaret(_xsdPreviewEditor));
    _xmlPreviewEditor.setCaret(new GXViewCaret(_xsdPreviewEditor));

    JPanel mainPanel = new JPanel(new BorderLayout());
    _sourceTree.setRootVisible(true);
    _sourceTree.setShowsRootHandles(false);
    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

    JBTabbedPane tabPane = new JBTabbedPane(SwingConstants.BOTTOM);
    tabPane.addTab(GXBundle.message("GXModellerView.SampleXML"), new JBScrollPane(_xmlPreviewEditor));
    tabPane.addTab(GXBundle.message("GXModellerView.Schema"), new JBScrollPane(_xsdPreviewEditor));
    _xsdPreviewEditor.setEditable(false);
    _xmlPreviewEditor.setEditable(false);
    _selectedPathsList = new GXSelectedPathsList(this);

    JPanel filterPanel = makeFilterPanel();
    JPanel treePanel = new JPanel(new BorderLayout());
    treePanel.setBorder(new EmptyBorder(0, 0, 5, 0));
    treePanel.add(filterPanel, BorderLayout.NORTH);
    treePanel.add(new JBScrollPane(_sourceTree), BorderLayout.CENTER);

    // Tree with its filter on the left half, mapped-properties list on the right; the outer
    // splitter gives this row 60% of the height and the preview tabs the rest.
    Splitter split1 = new Splitter(false, 0.5f);
    split1.setFirstComponent(treePanel);
    split1.setSecondComponent(new JBScrollPane(_selectedPathsList));

    Splitter split2 = new Splitter(true, 0.6f);
    split2.setFirstComponent(split1);
    split2.setSecondComponent(tabPane);

    mainPanel.add(split2, BorderLayout.CENTER);
    // Runs on every tree selection change and once directly with a null event. It first prunes the
    // selection, which can fire this listener again, then sets the add button. It copies the
    // selection to the list only when the change did not come from the list.
    TreeSelectionListener treeSelectionListener = e -> {
      // unselect unmappable properties
      unselectNonMappableProperties();
      // Enable the 'add' button when the selection holds something that can still be mapped
      boolean foundMappableItem = false;

      // getSelectionPaths returns null when nothing is selected, so an empty array keeps the loops
      // below simple.
      TreePath[] selectedPaths = _sourceTree.getSelectionPaths();
      if (selectedPaths == null) {
        selectedPaths = new TreePath[0];
      }
      for (TreePath path : selectedPaths) {
        GXTreeNode node = (GXTreeNode) path.getLastPathComponent();
        if (node.isMappable() && !_gxVisualModel.getMappedProperties().contains(node)) {
          foundMappableItem = true;
          break;
        }
      }
      // Fallback for one selected property that is not mappable by itself. If its base type has at
      // least one GX model in the file index, it can be mapped by reference, and handleTransfer
      // will ask which model to use.
      if (!foundMappableItem && _sourceTree.getSelectionCount() == 1) {
        // a single unmapped property whose type has a GX model can be mapped by reference
        GXTreeNode node = (GXTreeNode) _sourceTree.getSelectionPath().getLastPathComponent();
        if (!GXTreeNode.isSubtype(node)) {
          if (GXTreeNode.isProperty(node)) {
            GXVarSpec spec = ((GXPropertyTreeNode) node).getSpec();
            if (spec.getBaseType() != null) {
              if (!_gxVisualModel.getMappedProperties().contains(node) && !GXFileIndex.getModelsForType(spec.getBaseType(), getModule()).isEmpty()) {
                foundMappableItem = true;
              }
            }
          }
        }
      }
      _selectedPathsList.setAddButtonEnabled(foundMappableItem);

      // The button state above is updated even during programmatic syncs; only the copy to the
      // list is skipped.
      if (_adjustingSelection) {
        return;
      }
      _adjustingSelection = true;
      try {
        Set<GXTreeNode> selectedNodes = new HashSet<>();
        for (TreePath path : selectedPaths) {
          selectedNodes.add((GXTreeNode) path.getLastPathComponent());
        }
        _selectedPathsList.setSelectedNodes(selectedNodes);
      } finally {
        _adjustingSelection = false;
      }
    };

    _selectedPathsList.getList()
      .addListSelectionListener(e -> handleSelectedPathsListSelectionChanged());

    _sourceTree.addTreeSelectionListener(treeSelectionListener);

    // createTransferable returns null while the add button is off, and a null transferable cancels
    // the drag, so drags start only when the selection has something mappable.
    _sourceTree.setDragEnabled(true);
    _sourceTree.setTransferHandler(new TransferHandler() {
      // Accepts a drop when any offered flavor is a GXDataFlavor whose isTree is false.
      public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
        for (DataFlavor flavor : transferFlavors) {
          if (flavor instanceof GXDataFlavor) {
            GXDataFlavor gxdf = (GXDataFlavor) flavor;
            if (!gxdf.isTree()) {
              return true;
            }
          }
        }
        return false;
      }

      public boolean importData(JComponent comp, Transferable t) {
        // With isTree true, handleTransfer unmaps the dropped nodes, and it reads options only
        // when isTree is false, so null is accepted here.
        boolean b = handleTransfer(t, true, null);
        return b;
      }

      public int getSourceActions(JComponent comp) {
        return COPY;
      }

      protected Transferable createTransferable(JComponent comp) {
        return _selectedPathsList.isAddButtonEnabled() ? getTransferable() : null;
      }
    });


    // The drop target exists because setTransferHandler installs one. The adapter only tracks
    // _dragging, and the checked listener-limit exception is rethrown unchecked.
    try {
      _sourceTree.getDropTarget().addDropTargetListener(new DropTargetAdapter() {
        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
          _dragging = true;
        }

        @Override
        public void dragExit(DropTargetEvent dte) {
          _dragging = false;
        }

        @Override
        public void drop(DropTargetDropEvent dtde) {
          _dragging = false;
        }
      });
    } catch (TooManyListenersException ex) {
      throw new RuntimeException(ex);
    }
    // Only setSelectionPaths is suppressed during a drag; addSelectionPaths, removeSelectionPaths
    // and clearSelection still work, and refilter's restore is skipped while dragging.
    _sourceTree.setSelectionModel(new DefaultTreeSelectionModel() {
      @Override
      public void setSelectionPaths(TreePath[] pPaths) {
        if (!_dragging) {
          super.setSelectionPaths(pPaths);
        }
      }
    });
    // Every edit to the filter text, including each typed character, refilters at once.
    _filterField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        refilter();
      }
      public void removeUpdate(DocumentEvent e) {
        refilter();
      }
      public void changedUpdate(DocumentEvent e) {
        refilter();
      }
    });
    _filterSearchDepthSpinner.addChangeListener(e -> refilter());

    // Requires _filterField, the depth spinner and _sourceTree to exist, since refilter reads all
    // three.
    reloadFromFile();

    _sourceTree.setCellRenderer(new GXTreeCellRenderer());

    // The listener never reads its event, so this call sets the add button for the initial empty
    // selection.
    treeSelectionListener.valueChanged(null);
    return mainPanel;
  }

  /**
   * Mirrors the list selection into the tree. The tree is cleared first, then each selected list
   * node that passes the text/depth filter is added, and the tree scrolls to the first one. The
   * guard makes the tree listener skip copying back to the list.
   */
  public void handleSelectedPathsListSelectionChanged() {
    if (_adjustingSelection) {
      return;
    }
    _adjustingSelection = true;
    try {
      _sourceTree.clearSelection();
      TreePath firstPath = null;
      List selectedValues = _selectedPathsList.getList().getSelectedValuesList();
      List<TreePath> toAdd = new ArrayList<>(selectedValues.size());
      for (Object obj : selectedValues) {
        GXTreeNode node = (GXTreeNode) obj;
        if (_filter.matches(node)) {
          TreePath path = node.getTreePath();
          if (firstPath == null) {
            firstPath = path;
          }
          toAdd.add(path);
        }
      }
      if (!toAdd.isEmpty()) {
        _sourceTree.getSelectionModel().addSelectionPaths(toAdd.toArray(new TreePath[toAdd.size()]));
      }
      if (firstPath != null) {
        _sourceTree.scrollPathToVisible(firstPath);
      }
    } finally {
      _adjustingSelection = false;
    }
  }

  /**
   * For each entry, it walks up that entry's parents looking for node, then walks up node's
   * parents looking for the entry, comparing with equals. A node is not its own ancestor, so
   * finding node itself in toSearch gives false. Example: node P with its child C in toSearch
   * gives true.
   */
  private boolean hasAncestorOrDecendant(GXTreeNode node, Collection<GXTreeNode> toSearch) {
    for (GXTreeNode alreadyMappedNode : toSearch) {
      GXTreeNode parent = (GXTreeNode) alreadyMappedNode.getParent();
      while (parent != null) {
        if (parent.equals(node)) {
          // node is an ancestor of a node in the list
          return true;
        }
        parent = (GXTreeNode) parent.getParent();
      }
      parent = (GXTreeNode) node.getParent();
      while (parent != null) {
        if (parent.equals(alreadyMappedNode)) {
          // some ancestor of node is already in the list
          return true;
        }
        parent = (GXTreeNode) parent.getParent();
      }
    }
    return false;
  }

  private void refilter() {
    // Saves the selection so it can be set again after the model reload.
    TreePath[] paths = _sourceTree.getSelectionPaths();
    String text = _filterField.getText().trim();
    // The spinner model holds Integers between 1 and 100, so the cast reads a valid depth.
    int depth = (int) _filterSearchDepthSpinner.getValue() ;
    _filter.setFilterCriteria(text, depth);
    _sourceModel.reload();
    _sourceTree.setSelectionPaths(paths);
  }

  /**
   * Builds the filter label, text field and search-depth spinner. The spinner is first set to 100
   * so its preferred width fits three digits, then its size is fixed at that width, and only then
   * set to the starting depth of 2.
   */
  private JPanel makeFilterPanel() {
    JPanel filterPanel = new JPanel(new BorderLayout(5, 5));
    filterPanel.add(new JBLabel(GXBundle.message("GXModellerView.FilterLabel")), BorderLayout.WEST);
    _filterField = new JTextField();
    _filterField.setBorder(null);
    filterPanel.add(_filterField, BorderLayout.CENTER);
    JPanel depthPanel = new JPanel(new BorderLayout());
    depthPanel.add(new JLabel(GXBundle.message("GXModellerView.FilterDepthLabel")), BorderLayout.WEST);
    SpinnerNumberModel spinnerModel = new SpinnerNumberModel();
    spinnerModel.setMinimum(1);
    spinnerModel.setMaximum(100);
    _filterSearchDepthSpinner = new JSpinner(spinnerModel);
    _filterSearchDepthSpinner.setBorder(null);
    _filterSearchDepthSpinner.setValue(100);
    _filterSearchDepthSpinner.setMinimumSize(_filterSearchDepthSpinner.getPreferredSize());
    _filterSearchDepthSpinner.setMaximumSize(_filterSearchDepthSpinner.getPreferredSize());
    _filterSearchDepthSpinner.setValue(2);
    depthPanel.add(_filterSearchDepthSpinner, BorderLayout.CENTER);
    filterPanel.add(depthPanel, BorderLayout.EAST);
    // Add an empty spacer below the filter controls
    JPanel spacer = new JPanel();
    spacer.setPreferredSize(new Dimension(0, 0));
    filterPanel.add(spacer, BorderLayout.SOUTH);
    return filterPanel;
  }

  /**
   * Runs only for two or more selected nodes, so a single unmappable node stays selected. Mapped
   * nodes always stay. Others stay only if mappable and not an ancestor or descendant of a mapped
   * property or of another node still kept. Removed nodes leave the set at once. Example: unmapped
   * P and its child C, in that order: P goes because C is kept, then C stays.
   */
  private void unselectNonMappableProperties() {
    TreePath[] paths = _sourceTree.getSelectionPaths();
    if (paths == null || paths.length < 2) {
      return;
    }
    Map<GXTreeNode, TreePath> nodes = new LinkedHashMap<>();
    for (TreePath path : paths) {
      nodes.put((GXTreeNode) path.getLastPathComponent(), path);
    }
    List<TreePath> toRemove = new ArrayList<>();
    for (Iterator<Map.Entry<GXTreeNode, TreePath>> iter = nodes.entrySet().iterator(); iter.hasNext();) {
      Map.Entry<GXTreeNode, TreePath> entry = iter.next();
      GXTreeNode node = entry.getKey();
      if (_gxVisualModel.getMappedProperties().contains(node)) {
        continue;
      } else {
        if (node.isMappable()
          && !hasAncestorOrDecendant(node, _gxVisualModel.getMappedPropertiesSortedForOutput())
          && !hasAncestorOrDecendant(node, nodes.keySet())) {
          continue;
        }
        iter.remove();
        toRemove.add(entry.getValue());
      }
    }
    _sourceTree.removeSelectionPaths(toRemove.toArray(new TreePath[toRemove.size()]));
  }

  /**
   * Returns an empty list, never null, when nothing is selected.
   */
  private List<GXTreeNode> getSelectedNodes() {
    TreePath[] paths = _sourceTree.getSelectionPaths();
    if (paths == null) {
      return Collections.emptyList();
    }
    List<GXTreeNode> nodes = new ArrayList<>(paths.length);
    for (TreePath path : paths) {
      nodes.add((GXTreeNode) path.getLastPathComponent());
    }
    return nodes;
  }

  @Override
  protected AtomicUndoManager getUndoManager() {
    return _undoManager;
  }

  @Override
  public void commitChanges() throws IOException {
    // Nothing currently
  }

  @Override
  public String getDisplayName() {
    return file.getName();
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return null;
  }

  /**
   * A null argument means a full reload: every mapped property is highlighted and the tree
   * selection is cleared. A non-null set highlights only those nodes and keeps the selection.
   */
  private void refreshData(Set<GXTreeNode> toHighlight) {
    boolean clearSelection = false;
    if (toHighlight == null) {
      clearSelection = true;
      toHighlight = new HashSet<>(_gxVisualModel.getMappedPropertiesSortedByCategory());
    }
    _selectedPathsList.setData(_gxVisualModel.getMappedPropertiesSortedByCategory(), toHighlight);
    if (clearSelection) {
      _sourceTree.clearSelection();
    }
  }

  public void updateNode(GXPropertyTreeNode node) {
    _gxVisualModel.updateMappedProperty(node);
  }

  /**
   * isTree true unmaps the transferred nodes; false maps them with the given inclusion type, which
   * must then be non-null. Returns false when nothing is read, a required model choice is
   * cancelled or missing, or an exception occurs; otherwise true.
   */
  public boolean handleTransfer(Transferable t, boolean isTree, GXPropertyInclusionType options) {
    Set<GXTreeNode> toHighlight = new HashSet<>();
    int changeCount = 0;
    try {
      // A null result ends the call before any change, so the finally block does nothing.
      GXTransferable gxt = (GXTransferable) t.getTransferData(new GXDataFlavor(false, Collections.emptySet()));
      if (gxt == null) {
        return false;
      }
      int mappableTypes = 0;
      int hasMappedAncestorOrDecendant = 0;
      List<GXTreeNode> nodes = gxt.getNodes();
      for (GXTreeNode child : nodes) {
        if (child instanceof GXPropertyTreeNode) {
          GXVarSpec spec = ((GXPropertyTreeNode) child).getSpec();
          // && binds tighter than ||: categories, and specs not directly mappable in a tree-origin
          // transfer, need a referenced model. In a multi-node transfer they are skipped; a lone
          // node gets its model chosen through a dialog.
          if (GXTreeNode.isCategory(child) || gxt.isTree() && !spec.isDirectlyMappable()) {
            if (nodes.size() != 1) {
              continue;
            } else {
              String type = spec.getBaseType();
              Set<GXModel> applicableGXModels = GXFileIndex.getModelsForType(type, getModule());
              if (applicableGXModels.isEmpty()) {
                JOptionPane.showMessageDialog(this, GXBundle.message("GXModellerView.NoGXModelForTypeDialogText"),
                  GXBundle.message("GXModellerView.NoGXModelForTypeDialogTitle"), JOptionPane.PLAIN_MESSAGE);
                // Returning inside the try still runs the finally block, but changeCount is still
                // zero here, so nothing is refreshed.
                return false;
              }
              GXModelSelectionDialog dialog = new GXModelSelectionDialog(UIUtil.getFrame(null), applicableGXModels);
              dialog.setVisible(true);
              if (!dialog.isOk()) {
                return false;
              }
              child.setReferencedModel(dialog.getGXModel().getFQN());
            }
          }
        }

        // Counts every node that was not skipped above, including non-property nodes.
        mappableTypes++;
        boolean exists = _gxVisualModel.getMappedProperties().contains(child);
        // A tree drop always processes the node. Adding processes it only when it is unmapped or
        // its inclusion type differs; a node already mapped with the same options is counted but
        // left unchanged.
        if (isTree || !exists || !options.equals(child.getPropertyInclusionType())) {
          // The node's own mapping does not count, so a remap with a new inclusion type goes
          // through: it is removed below and added again.
          if (!isTree && hasAncestorOrDecendant(child, _gxVisualModel.getMappedPropertiesSortedForOutput())) {
            hasMappedAncestorOrDecendant++;
            continue;
          }
          if (child.getPropertyInclusionType() != null) {
            _gxVisualModel.removeMappedProperty(child);
          }
          // Unmapping clears both the referenced model and the inclusion type, so a later add
          // starts fresh.
          if (isTree) {
            child.setReferencedModel(null);
            child.setPropertyInclusionType(null);
          } else {
            if (child instanceof GXPropertyTreeNode) {
              child.setPropertyInclusionType(options);
              _gxVisualModel.addMappedProperty((GXPropertyTreeNode)child);
              toHighlight.add(child);
            }
          }
          // Also counts non-property nodes cleared above, so any touched node triggers the
          // refresh.
          changeCount++;
        }
      }
      String message = null;
      // A message appears only when nothing changed. One node gets the ancestor/descendant or
      // already-listed text; several nodes get "no mappable types" when all were skipped, and "all
      // already in list" otherwise.
      if (changeCount == 0) {
        if (nodes.size() == 1) {
          if (hasMappedAncestorOrDecendant > 0) {
            message = GXBundle.message("GXModellerView.AncestorOrDecendantOfSelectedPropertyIsAlreadyMapped");
          } else {
            message = GXBundle.message("GXModellerView.SelectedPropertyIsAlreadyInTheList");
          }
        } else if (mappableTypes == 0) {
          message = GXBundle.message("GXModellerView.NoMappableTypesFoundInSelection");
        } else {
          message = GXBundle.message("GXModellerView.AllPropertiesAlreadyInTargetList");
        }
      }
      if (message != null) {
        final String fmessage = message; // effectively final copy for the lambda
        // Shown later on the event thread, after this call has returned and its finally block has
        // refreshed the view.
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(GXView.this, fmessage, "Message", JOptionPane.INFORMATION_MESSAGE));
      }
      _sourceTree.repaint();
    } catch (Exception ex) {
      // Unignorable exceptions go back up; anything else is shown as a non-fatal error. The
      // finally block still refreshes if nodes changed before the failure.
      ExceptionHandling.rethrowUnignorableExceptions(ex);
      UIUtil.showNonFatalError(null, ex);
      return false;
    } finally {
      // toHighlight holds only nodes added in this call; after a tree drop it is empty but not
      // null, so nothing is highlighted and the tree selection is kept.
      if (changeCount > 0) {
        refreshData(toHighlight);
        reloadXSD();
      }
    }
    return true;
  }

  @Override
  public GXTransferable getTransferable() {
    // Flagged as a tree transfer, so dropping it back on the tree unmaps the selected nodes.
    return new GXTransferable(true, getSelectedNodes());
  }

  // Caret that does not scroll the preview to follow its position
  private static class GXViewCaret extends DefaultCaret {
    /**
     * Copies the blink rate of the component's current caret, which is read before the new caret
     * replaces it.
     */
    private GXViewCaret(JTextComponent comp) {
      setBlinkRate(comp.getCaret().getBlinkRate());
    }
    @Override
    protected void adjustVisibility(Rectangle nloc) {
    }
  }

  /**
   * Lets outside code, such as the selected-paths list, stop the two listeners from syncing; the
   * caller must reset it to false afterwards.
   */
  public void setAdjustingSelection(boolean adjusting) {
    _adjustingSelection = adjusting;
  }

  @Override
  public void dispose() {
    // Compares by identity, so entries for models from earlier reloads of this view are dropped as
    // well.
    modelToView.values().removeIf(view -> view == this);
  }
}
