/*
 * Shows a GX model file as a Swing editor: a filterable tree of the source type's properties, a
 * list of the mapped properties, and read-only RTF previews of the generated schema and sample
 * XML. Tree and list selections mirror each other, and the shared `_adjustingSelection` flag stops
 * each side from echoing back to the other. Transfers go through handleTransfer, which edits the
 * visual model, writes the file straight away, and refreshes the list and previews. Type-loader
 * callbacks reload the file at once when the view is active, or set `_reloadFromFileOnActivate` so
 * activateUI reloads it later. generateMainPanel must run before reloadFromFile, because it
 * creates the filter field, depth spinner and paths list that the reload uses.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.commons.system.gx.GXModellerXMLModel;
import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.commons.system.gx.GXTypeLoader;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.AbstractView;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.tabpane.SimpleLabel;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.tabpane.TabPosition;
import com.elnovio.studio.util.tree.FilteringTreeModel;

import gw.lang.reflect.IErrorType;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoaderListener;
import gw.lang.reflect.TypeSystem;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class GXModellerView extends AbstractView
  implements IView, GXTransferableSource, ITypeLoaderListener, IAutomatable
{
  /**
   * The GX file resource. Its file is parsed again on every reload and overwritten by
   * commitChanges.
   */
  private final GXFileResourceTree _resource;
  private final AtomicUndoManager _undoManager;
  private GXSelectedPathsList _selectedPathsList;
  private GXModellerVisualModel _gxVisualModel;
  private final JTree _sourceTree;
  /**
   * True while a drag hovers over the tree. The custom selection model ignores setSelectionPaths
   * during that time.
   */
  private boolean _dragging;
  private final JEditorPane _xsdPreviewEditor;
  private final JEditorPane _xmlPreviewEditor;
  /**
   * Filtering wrapper around the visual model's root. A new instance is built on each reload, so
   * the filter is re-added each time.
   */
  private FilteringTreeModel<GXModellerTreeNode> _sourceModel;
  private GXTreeNodeFilter _filter;
  private JTextField _filterField;
  private JSpinner _filterSearchDepthSpinner;
  /**
   * Set by activateUI. It decides whether type-loader callbacks reload now or defer.
   */
  private boolean _active;
  private boolean _reloadFromFileOnActivate;
  /**
   * Re-entrancy guard shared by both directions of the tree/list selection sync and by
   * setSelectionPaths callers outside this class.
   */
  private boolean _adjustingSelection;

  /**
   * Builds only the components that generateMainPanel later lays out. When asked, it registers for
   * the type-loader callbacks below, and dispose unregisters.
   */
  public GXModellerView(GXFileResourceTree gxFileResourceTree, boolean addAsTypeLoaderListener) {
    this._undoManager = new AtomicUndoManager();

    this._sourceTree = new JTree();

    this._xsdPreviewEditor = new JEditorPane("text/rtf", "");
    this._xmlPreviewEditor = new JEditorPane("text/rtf", "");

    this._filter = new GXTreeNodeFilter();

    this._resource = gxFileResourceTree;
    if (addAsTypeLoaderListener)
      TypeSystem.addTypeLoaderListenerAsWeakRef(this);
  }

  GXModellerVisualModel getVisualModel()
  {
    return this._gxVisualModel;
  }

  /**
   * Rebuilds everything from disk: a new XML model, a new visual model, and a new filtering tree
   * model. It then reapplies the current filter text and depth, repopulates the list while
   * clearing the tree selection (refreshData(null)), and regenerates both previews. Any failure,
   * checked or not, is rethrown unchecked with a localized message naming the file.
   */
  public void reloadFromFile()
  {
    try {
      GXModellerXMLModel model = makeGXModellerXMLModel();
      this._gxVisualModel = new GXModellerVisualModel(model);

      this._sourceModel = new FilteringTreeModel(this._gxVisualModel.getRootNode());
      this._sourceTree.setModel(this._sourceModel);

      this._sourceModel.addFilter(this._filter);
      refilter();

      refreshData(null);
      reloadXSD();

      // A zero-size rectangle at the origin scrolls the tree back to the top after the model swap.
      this._sourceTree.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
    }
    catch (IOException ex)
    {
      throw new RuntimeException(StudioDisplayKeys.instance().resolve("GXError.On", new String[] { this._resource.getFile().toString(), ex.getLocalizedMessage() }), ex);
    }
    catch (Throwable ex)
    {
      throw new RuntimeException(StudioDisplayKeys.instance().resolve("GXError.On", new String[] { this._resource.getFile().toString(), ex.getLocalizedMessage() }), ex);
    }
  }

  /**
   * Each call parses the resource file anew from its URL, so the result reflects what was last
   * written.
   */
  private GXModellerXMLModel makeGXModellerXMLModel() throws IOException
  {
    return new GXModellerXMLModel(this._resource.getName(), this._resource.getFile().toURI().toURL());
  }

  /**
   * Reads its own fresh model rather than reusing the visual model, so the previews show the file
   * as saved by commitChanges.
   */
  private void reloadXSD()
  {
    try {
      GXModellerXMLModel gxModel = makeGXModellerXMLModel();
      this._xsdPreviewEditor.setText(gxModel.getXSDRTF());
      this._xmlPreviewEditor.setText(gxModel.getSampleXMLRTF());
    }
    catch (IOException ex)
    {
      throw new RuntimeException(ex);
    }
  }

  /**
   * Always false, because handleTransfer commits every change to the file as soon as it is made.
   */
  public boolean isDirty()
  {
    return false;
  }

  protected JComponent generateMainPanel()
  {
    this._xsdPreviewEditor.setCaret(new GXModellerViewCaret(this._xsdPreviewEditor));
    this._xmlPreviewEditor.setCaret(new GXModellerViewCaret(this._xsdPreviewEditor));

    JPanel mainPanel = new JPanel(new BorderLayout());

    this._sourceTree.setRootVisible(true);
    this._sourceTree.setShowsRootHandles(false);

    mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

    // Preview tabs sit on the right edge, and neither tab is selected when added.
    TabPane tabPane = new TabPane(TabPosition.RIGHT, 0);
    tabPane.addTabWithoutSelecting(new SimpleLabel(StudioDisplayKeys.instance().resolve("GXModellerView.SampleXML", new String[0]), null), new JScrollPane(this._xmlPreviewEditor));
    tabPane.addTabWithoutSelecting(new SimpleLabel(StudioDisplayKeys.instance().resolve("GXModellerView.Schema", new String[0]), null), new JScrollPane(this._xsdPreviewEditor));

    this._xsdPreviewEditor.setEditable(false);
    this._xmlPreviewEditor.setEditable(false);

    this._selectedPathsList = new GXSelectedPathsList(this);
    JPanel filterPanel = makeFilterPanel();
    JPanel treePanel = new JPanel(new BorderLayout());
    treePanel.setBorder(new EmptyBorder(0, 0, 5, 0));
    treePanel.add(filterPanel, "North");
    treePanel.add(new JScrollPane(this._sourceTree), "Center");

    // The tree beside the list, and the previews below both.
    JSplitPane split1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, treePanel, new JScrollPane(this._selectedPathsList));
    JSplitPane split2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, split1, tabPane);

    mainPanel.add(split2, "Center");

    // Weights of 0.5 share any extra space equally between the two sides of each split.
    split1.setResizeWeight(0.5D);
    split2.setResizeWeight(0.5D);

    // Runs on every tree selection change. It first prunes the multi-selection, then enables the
    // Add button if any selected node is mappable and not yet mapped. A lone unmapped node with no
    // subtype and a base type also qualifies if at least one GX model's root type accepts that
    // base type. The selection is then mirrored into the list.
    TreeSelectionListener treeSelectionListener = new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        GXModellerView.this.unselectNonMappableProperties();

        boolean foundMappableItem = false;
        if (GXModellerView.this._sourceTree.getSelectionCount() > 0) {
          for (TreePath path : GXModellerView.this._sourceTree.getSelectionPaths()) {
            GXModellerTreeNode node = (GXModellerTreeNode)path.getLastPathComponent();
            if ((node.isMappable()) && (!GXModellerView.this._gxVisualModel.getMappedProperties().contains(node))) {
              foundMappableItem = true;
              break;
            }
          }
        }
        // A single unmapped node can still be added by referencing another GX model for its type
        if ((!foundMappableItem) && (GXModellerView.this._sourceTree.getSelectionCount() == 1))
        {
          GXModellerTreeNode node = (GXModellerTreeNode)GXModellerView.this._sourceTree.getSelectionPath().getLastPathComponent();
          if ((node.getSubtype() == null) && (node.getSpec() != null) && (node.getSpec().getBaseType() != null) && (!GXModellerView.this._gxVisualModel.getMappedProperties().contains(node)) && (!GXModellerView.getApplicableGXModelsForType(node.getSpec().getBaseType()).isEmpty()))
          {
            foundMappableItem = true;
          }
        }
        GXModellerView.this._selectedPathsList.setAddButtonEnabled(foundMappableItem);

        if (GXModellerView.this._adjustingSelection) {
          return;
        }

        // With the flag set, the list's selection listener returns early, so setSelectedNodes
        // cannot bounce the selection back into the tree.
        GXModellerView.this._adjustingSelection = true;
        try {
          Set<GXModellerTreeNode> selectedNodes = new HashSet();
          TreePath[] selectedPaths = GXModellerView.this._sourceTree.getSelectionPaths();
          if (selectedPaths == null)
            selectedPaths = new TreePath[0];
          for (TreePath path : selectedPaths) {
            selectedNodes.add((GXModellerTreeNode)path.getLastPathComponent());
          }

          GXModellerView.this._selectedPathsList.setSelectedNodes(selectedNodes);
        } finally {
          GXModellerView.this._adjustingSelection = false;
        }
      }
    };
    this._selectedPathsList.getList().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e) {
        GXModellerView.this.handleSelectedPathsListSelectionChanged();
      }
    });
    this._sourceTree.addTreeSelectionListener(treeSelectionListener);

    this._sourceTree.setDragEnabled(true);
    this._sourceTree.setTransferHandler(new TransferHandler()
    {
      // Accepts a drop only if some offered flavor is a GXDataFlavor whose isTree is false, so
      // content dragged out of this tree is refused here.
      public boolean canImport(JComponent comp, DataFlavor[] transferFlavors)
      {
        for (DataFlavor flavor : transferFlavors) {
          if ((flavor instanceof GXDataFlavor)) {
            GXDataFlavor gxdf = (GXDataFlavor)flavor;
            if (!gxdf.isTree()) {
              return true;
            }
          }
        }
        return false;
      }

      // Dropping onto the tree passes isTree=true, which makes handleTransfer clear each node's
      // mapping. The null options are never read, because isTree short-circuits the options
      // comparison.
      public boolean importData(JComponent comp, Transferable t)
      {
        return GXModellerView.this.handleTransfer(t, true, null);
      }

      public int getSourceActions(JComponent c)
      {
        // Copy only, so dragging from the tree never moves nodes out of it.
        return TransferHandler.COPY;
      }

      // A drag out of the tree carries the selected nodes in a GXTransferable marked as
      // tree-sourced.
      protected Transferable createTransferable(JComponent c)
      {
        return GXModellerView.this.getTransferable();
      }

    });
    try
    {
      // Tracks drag hover so the selection model below can freeze the selection. The checked
      // TooManyListenersException is rethrown unchecked.
      this._sourceTree.getDropTarget().addDropTargetListener(new DropTargetAdapter()
      {
        public void dragEnter(DropTargetDragEvent dtde)
        {
          GXModellerView.this._dragging = true;
        }

        public void dragExit(DropTargetEvent dte)
        {
          GXModellerView.this._dragging = false;
        }

        public void drop(DropTargetDropEvent dtde)
        {
          GXModellerView.this._dragging = false;
        }
      });
    }
    catch (TooManyListenersException ex) {
      throw new RuntimeException(ex);
    }

    // Only setSelectionPaths is suppressed while dragging. addSelectionPath, removeSelectionPaths
    // and clearSelection still take effect, and so does refilter's restore step outside a drag.
    this._sourceTree.setSelectionModel(new DefaultTreeSelectionModel()
    {
      public void setSelectionPaths(TreePath[] pPaths)
      {
        if (!GXModellerView.this._dragging)
          super.setSelectionPaths(pPaths);
      }
    });
    // Every edit to the filter text, of any kind, re-runs the filter immediately.
    this._filterField.getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e) {
        GXModellerView.this.refilter();
      }

      public void removeUpdate(DocumentEvent e)
      {
        GXModellerView.this.refilter();
      }

      public void changedUpdate(DocumentEvent e)
      {
        GXModellerView.this.refilter();
      }
    });
    this._filterSearchDepthSpinner.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e) {
        GXModellerView.this.refilter();
      }
    });
    // The first load happens here, after the filter field, spinner, list and listeners all exist.
    reloadFromFile();

    this._sourceTree.setCellRenderer(new GXModellerTreeCellRenderer());

    // The listener never reads its event, so passing null just sets the initial Add-button state
    // and list selection.
    treeSelectionListener.valueChanged(null);

    return mainPanel;
  }

  /**
   * Mirrors the list selection into the tree. Nodes the filter rejects are skipped, and the tree
   * scrolls to the first node that was kept. Clearing the tree selection fires the tree listener,
   * but the flag stops it from writing back to the list.
   */
  public void handleSelectedPathsListSelectionChanged()
  {
    if (this._adjustingSelection) {
      return;
    }
    this._adjustingSelection = true;
    try
    {
      this._sourceTree.clearSelection();
      TreePath firstPath = null;
      for (Object obj : this._selectedPathsList.getList().getSelectedValues()) {
        GXModellerTreeNode node = (GXModellerTreeNode)obj;
        if (this._filter.matches(node)) {
          TreePath path = node.getTreePath();
          if (firstPath == null)
            firstPath = path;
          this._sourceTree.getSelectionModel().addSelectionPath(path);
        }
      }
      if (firstPath != null)
        this._sourceTree.scrollPathToVisible(firstPath);
    }
    finally {
      this._adjustingSelection = false;
    }
  }

  /**
   * True when node is a strict ancestor or strict descendant of some node in toSearch. Both walks
   * start at a parent, so a node equal to node itself does not count. Example: with toSearch
   * {a.b}, node a gives true, a.b.c gives true, and both a.b and a.c give false.
   */
  private boolean hasAncestorOrDecendant(GXModellerTreeNode node, Collection<GXModellerTreeNode> toSearch)
  {
    for (GXModellerTreeNode alreadyMappedNode : toSearch)
    {
      for (GXModellerTreeNode parent = alreadyMappedNode.getParent(); parent != null; parent = parent.getParent()) {
        if (parent.equals(node)) {
          return true;
        }
      }
      for (GXModellerTreeNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
        if (parent.equals(alreadyMappedNode)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Saves the selection, applies the trimmed text and spinner depth, reloads the model, then
   * restores the saved paths through setSelectionPaths.
   */
  private void refilter() {
    TreePath[] paths = this._sourceTree.getSelectionPaths();
    String text = this._filterField.getText().trim();
    int depth = ((Integer)this._filterSearchDepthSpinner.getValue()).intValue();
    this._filter.setFilterCriteria(text, depth);
    this._sourceModel.reload();
    this._sourceTree.setSelectionPaths(paths);
  }

  /**
   * Builds the filter label, the text field, and a depth spinner limited to the range 1 to 100.
   */
  private JPanel makeFilterPanel()
  {
    JPanel filterPanel = new JPanel(new BorderLayout(5, 5));

    filterPanel.add(new JLabel(StudioDisplayKeys.instance().resolve("GXModellerView.FilterLabel", new String[0])), "West");

    this._filterField = new JTextField();
    filterPanel.add(this._filterField, "Center");

    JPanel depthPanel = new JPanel(new BorderLayout());
    depthPanel.add(new JLabel(StudioDisplayKeys.instance().resolve("GXModellerView.FilterDepthLabel", new String[0])), "West");
    SpinnerNumberModel spinnerModel = new SpinnerNumberModel();
    spinnerModel.setMinimum(Integer.valueOf(1));
    spinnerModel.setMaximum(Integer.valueOf(100));
    this._filterSearchDepthSpinner = new JSpinner(spinnerModel);
    // Size the spinner for the widest value before setting the default depth
    this._filterSearchDepthSpinner.setValue(Integer.valueOf(100));
    this._filterSearchDepthSpinner.setMinimumSize(this._filterSearchDepthSpinner.getPreferredSize());
    this._filterSearchDepthSpinner.setMaximumSize(this._filterSearchDepthSpinner.getPreferredSize());
    this._filterSearchDepthSpinner.setValue(Integer.valueOf(2));
    depthPanel.add(this._filterSearchDepthSpinner, "Center");
    filterPanel.add(depthPanel, "East");

    return filterPanel;
  }

  /**
   * Only acts when at least two paths are selected. A node stays selected if it is already mapped,
   * or if it is mappable and has no mapped ancestor or descendant and no ancestor or descendant
   * among the nodes still kept. Nodes are removed from the map as they are rejected, so later
   * nodes are checked only against survivors. Example: selecting a then a.b, both mappable and
   * unmapped, drops a (a.b is its descendant), after which a.b has no relative left and stays.
   */
  private void unselectNonMappableProperties()
  {
    TreePath[] paths = this._sourceTree.getSelectionPaths();
    if ((paths == null) || (paths.length < 2)) {
      return;
    }
    // LinkedHashMap keeps the selection order, which decides which of two related nodes survives.
    Map nodes = new LinkedHashMap();
    for (TreePath path : paths) {
      nodes.put((GXModellerTreeNode)path.getLastPathComponent(), path);
    }
    List toRemove = new ArrayList();

    for (Iterator iter = nodes.entrySet().iterator(); iter.hasNext(); ) {
      Map.Entry entry = (Map.Entry)iter.next();
      GXModellerTreeNode node = (GXModellerTreeNode)entry.getKey();
      if ((this._gxVisualModel.getMappedProperties().contains(node)) || ((node.isMappable()) && (!hasAncestorOrDecendant(node, this._gxVisualModel.getMappedPropertiesSortedForOutput())) && (!hasAncestorOrDecendant(node, nodes.keySet()))))
        continue;
      iter.remove();
      toRemove.add(entry.getValue());
    }

    this._sourceTree.removeSelectionPaths((TreePath[])toRemove.toArray(new TreePath[toRemove.size()]));
  }

  /**
   * Gives an empty list when nothing is selected. Otherwise it gives the selected nodes in
   * selection-path order.
   */
  private List<GXModellerTreeNode> getSelectedNodes()
  {
    TreePath[] paths = this._sourceTree.getSelectionPaths();
    if (paths == null) {
      return Collections.emptyList();
    }

    List nodes = new ArrayList(paths.length);
    for (TreePath path : paths) {
      nodes.add((GXModellerTreeNode)path.getLastPathComponent());
    }

    return nodes;
  }

  protected AtomicUndoManager getUndoManager()
  {
    return this._undoManager;
  }

  protected void edit()
  {
  }

  protected void setupPromptFilter()
  {
  }

  /**
   * Serialises the whole visual model over the resource file. handleTransfer calls it after every
   * transfer.
   */
  public void commitChanges() throws IOException
  {
    this._gxVisualModel.writeTo(this._resource.getFile());
  }

  public IResourceTree getResourceTree() {
    return this._resource;
  }

  public void dispose() {
    TypeSystem.removeTypeLoaderListener(this);
  }

  public String getDisplayName()
  {
    return this._resource.getDisplayName();
  }

  public Icon getIcon(int iTypeFlags) {
    return this._resource.getIcon(iTypeFlags);
  }

  /**
   * A reload deferred by a type-loader callback runs on the next activation. The flag is cleared
   * first, so a failing reload is not retried on the activation after.
   */
  public void activateUI(boolean bActivate) {
    this._active = bActivate;
    if ((this._active) && (this._reloadFromFileOnActivate)) {
      this._reloadFromFileOnActivate = false;
      reloadFromFile();
    }
  }

  /**
   * With null, every mapped property is highlighted and the tree selection is cleared. Otherwise
   * only the given nodes are highlighted. The list always shows every mapped property sorted by
   * category.
   */
  public void refreshData(Set<GXModellerTreeNode> toHighlight)
  {
    boolean clearSelection = false;
    if (toHighlight == null) {
      clearSelection = true;
      toHighlight = new HashSet(this._gxVisualModel.getMappedPropertiesSortedByCategory());
    }

    this._selectedPathsList.setData(this._gxVisualModel.getMappedPropertiesSortedByCategory(), toHighlight);
    if (clearSelection)
      this._sourceTree.clearSelection();
  }

  /**
   * Applies a transfer to the mapping. Tree-sourced drops (isTree true) unmap nodes; other
   * transfers map them with the given inclusion type. Returns false when the file cannot be made
   * writable, when there is no data, when the user cancels, or on any exception.
   */
  public boolean handleTransfer(Transferable t, boolean isTree, GXPropertyInclusionType options)
  {
    // If the file is not writable and the SCM edit action fails, nothing is touched.
    if ((!ScmAdapterUtil.canWriteToFile(this._resource.getFile())) && (!this._resource.getScmActions().edit())) {
      return false;
    }

    Set toHighlight = new HashSet();
    int changeCount = 0;
    try
    {
      GXTransferable gxt = (GXTransferable)t.getTransferData(new GXDataFlavor(false, Collections.emptySet()));
      if (gxt == null) {
        return false;
      }
      int mappableTypes = 0;
      int hasMappedAncestorOrDecendant = 0;

      List<GXModellerTreeNode> nodes = gxt.getNodes();
      for (GXModellerTreeNode node : nodes) {
        IType type = node.getSpec().getBaseType();
        // Category nodes, and tree-sourced nodes with no base-type wrapper, are handled only when
        // they are the sole node. The user then picks a GX model whose root type accepts the base
        // type, and the node references it. In multi-node transfers such nodes are skipped and do
        // not count toward mappableTypes.
        if ((node.isCategory()) || ((gxt.isTree()) && (node.getSpec().getBaseTypeWrapper() == null)))
        {
          if (nodes.size() != 1)
          {
            continue;
          }

          Set applicableGXModels = getApplicableGXModelsForType(type);
          if (applicableGXModels.isEmpty()) {
            JOptionPane.showMessageDialog(this, StudioDisplayKeys.instance().resolve("GXModellerView.NoGXModelForTypeDialogText", new String[0]), StudioDisplayKeys.instance().resolve("GXModellerView.NoGXModelForTypeDialogTitle", new String[0]), JOptionPane.PLAIN_MESSAGE);

            return false;
          }

          GXModelSelectionDialog dialog = new GXModelSelectionDialog(getShell().getFrame(), applicableGXModels);
          dialog.setVisible(true);
          if (!dialog.isOk()) {
            return false;
          }
          node.setReferencedModel(dialog.getGXModel().getName());
        }

        mappableTypes++;
        boolean exists = this._gxVisualModel.getMappedProperties().contains(node);
        // Tree drops always proceed. Other transfers proceed only for nodes not yet mapped, or
        // mapped with different options. Example: a node mapped with option X and transferred
        // again with X is skipped; the same node transferred with Y is remapped.
        if ((isTree) || (!exists) || (!options.equals(node.getPropertyInclusionType())))
        {
          // A non-tree node related to an existing mapping is counted and left unmapped, so no two
          // mapped properties are ancestor and descendant.
          if ((!isTree) && (hasAncestorOrDecendant(node, this._gxVisualModel.getMappedPropertiesSortedForOutput())))
          {
            hasMappedAncestorOrDecendant++;
          }
          else
          {
            // Any existing mapping is removed first, so remapping with new options replaces the
            // entry instead of adding a second one.
            if (node.getPropertyInclusionType() != null) {
              this._gxVisualModel.removeMappedProperty(node);
            }
            if (isTree) {
              node.setReferencedModel(null);
              node.setPropertyInclusionType(null);
            } else {
              node.setPropertyInclusionType(options);
              this._gxVisualModel.addMappedProperty(node);
              toHighlight.add(node);
            }

            changeCount++;
          }
        }
      }
      // A message is picked only when nothing changed. Example: a single node with a mapped
      // ancestor gives the ancestor/descendant message. Two category nodes give mappableTypes 0
      // and the no-mappable-types message.
      String message = null;
      if (changeCount == 0) {
        if (nodes.size() == 1) {
          if (hasMappedAncestorOrDecendant > 0)
            message = StudioDisplayKeys.instance().resolve("GXModellerView.AncestorOrDecendantOfSelectedPropertyIsAlreadyMapped", new String[0]);
          else
            message = StudioDisplayKeys.instance().resolve("GXModellerView.SelectedPropertyIsAlreadyInTheList", new String[0]);
        }
        else if (mappableTypes == 0)
          message = StudioDisplayKeys.instance().resolve("GXModellerView.NoMappableTypesFoundInSelection", new String[0]);
        else {
          message = StudioDisplayKeys.instance().resolve("GXModellerView.AllPropertiesAlreadyInTargetList", new String[0]);
        }
      }
      if (message != null) {
        final String fmessage = message;
        // The dialog is posted to a later event-queue turn, so handleTransfer returns before it
        // appears.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            try {
              JOptionPane.showMessageDialog(GXModellerView.this, fmessage, "Message", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (ClassCastException ex)
            {
              JOptionPane.showMessageDialog(GXModellerView.this, fmessage, "Message", JOptionPane.INFORMATION_MESSAGE);
            }
          }
        });
      }
      this._sourceTree.repaint();
      // The file is rewritten even when changeCount is 0.
      commitChanges();
      return true;
    } catch (Exception ex) {
      StudioFrame.handleUncaughtException(ex);
      return false;
    } finally {
      // Runs even if the commit throws. When anything changed, the list is refreshed with the
      // touched nodes highlighted, the previews are regenerated, and the resource's schema is
      // refreshed.
      if (changeCount > 0) {
        refreshData(toHighlight);
        reloadXSD();
        this._resource.refreshSchema();
      }
    }
  }

  /**
   * Collects every loaded GX model whose root type is not an IErrorType and is assignable from
   * type, meaning type is that root type or a subtype of it.
   */
  public static Set<GXModellerXMLModel> getApplicableGXModelsForType(IType type)
  {
    GXTypeLoader loader = (GXTypeLoader)TypeSystem.getTypeLoader(GXTypeLoader.class);

    Set applicableGXModels = new HashSet();
    for (GXModellerXMLModel model : loader.getAllGXModels()) {
      if ((!(model.getRootType() instanceof IErrorType)) && (model.getRootType().isAssignableFrom(type))) {
        applicableGXModels.add(model);
      }
    }
    return applicableGXModels;
  }

  public GXTransferable getTransferable()
  {
    return new GXTransferable(true, getSelectedNodes());
  }

  /**
   * Unlike the other callbacks, this one hands the runnable back to its caller instead of posting
   * it. Each callback reloads only if the changed type appears in this model, either now or on the
   * next activation.
   */
  public Runnable createdType(final String fullyQualifiedTypeName) {
    return new Runnable() {
      public void run() {
        if (GXModellerView.this.containsType(fullyQualifiedTypeName))
          if (GXModellerView.this._active)
            GXModellerView.this.reloadFromFile();
          else
            GXModellerView.this._reloadFromFileOnActivate = true;
      }
    };
  }

  public void deletedType(final String fullyQualifiedTypeName)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (GXModellerView.this.containsType(fullyQualifiedTypeName))
          if (GXModellerView.this._active)
            GXModellerView.this.reloadFromFile();
          else
            GXModellerView.this._reloadFromFileOnActivate = true; 
      }
    });
  }

  public void refreshedType(final IType type, boolean changed)
  {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (GXModellerView.this.containsType(type.getName()))
          if (GXModellerView.this._active)
            GXModellerView.this.reloadFromFile();
          else
            GXModellerView.this._reloadFromFileOnActivate = true; 
      }
    });
  }

  /**
   * Matches the model's root type name, or any node in the tree whose spec type has that name.
   */
  private boolean containsType(String name)
  {
    return (name.equals(this._gxVisualModel.getRootType().getName())) || (containsType(this._gxVisualModel.getRootNode(), name));
  }

  /**
   * Depth-first search. A null child list ends the search along that branch.
   */
  private boolean containsType(GXModellerTreeNode node, String name)
  {
    if ((node.getSpec() != null) && (name.equals(node.getSpec().getType().getName())))
    {
      return true;
    }

    List<GXModellerTreeNode> children = node.getChildrenNoCalc();
    if (children != null) {
      for (GXModellerTreeNode child : children) {
        if (containsType(child, name)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Reloads or defers without checking which types changed.
   */
  public void refreshed() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (GXModellerView.this._active)
          GXModellerView.this.reloadFromFile();
        else
          GXModellerView.this._reloadFromFileOnActivate = true; 
      }
    });
  }

  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warnings, int[] errors)
  {
    return this._resource.verify(bRecursive, bSelection, warnings, errors);
  }

  public GXSelectedPathsList getSelectedPathsList() {
    return this._selectedPathsList;
  }

  /**
   * Lets outside code suppress both directions of selection syncing while it changes selections
   * itself.
   */
  public void setAdjustingSelection(boolean b) {
    this._adjustingSelection = b;
  }

  public IGXModellerViewAutomator getAutomator() {
    return SafeAutomatorProxy.get(IGXModellerViewAutomator.class, new GXModellerViewAutomator(this));
  }

  /**
   * False until reloadFromFile has installed a FilteringTreeModel, because the JTree's initial
   * default model fails the instanceof check. The path is resolved from the model's root node
   * through findByDotPath.
   */
  public boolean hasSourceNode(String path) {
    TreeModel model = this._sourceTree.getModel();
    if ((model != null) && ((model instanceof FilteringTreeModel))) {
      Object root = model.getRoot();
      if ((root instanceof GXModellerTreeNode)) {
        GXModellerTreeNode found = ((GXModellerTreeNode)root).findByDotPath(path);
        if (found != null) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * True only when the root node has no children and its root type is an IErrorType.
   */
  public boolean hasErrorSourceRootNode() {
    TreeModel model = this._sourceTree.getModel();
    if ((model != null) && ((model instanceof FilteringTreeModel))) {
      Object root = model.getRoot();
      if (((root instanceof GXModellerTreeNode)) && 
        (((GXModellerTreeNode)root).getChildCount() == 0) && 
        (((GXModellerTreeNode)root).getRootType() instanceof IErrorType))
        return true;
    }
    return false;
  }

  /**
   * Keeps the preview caret's blink rate but leaves adjustVisibility empty, so moving the caret or
   * selecting text never scrolls the preview.
   */
  private static class GXModellerViewCaret extends DefaultCaret
  {
    public GXModellerViewCaret(JTextComponent comp)
    {
      setBlinkRate(comp.getCaret().getBlinkRate());
    }

    protected void adjustVisibility(Rectangle nloc)
    {
    }
  }
}
