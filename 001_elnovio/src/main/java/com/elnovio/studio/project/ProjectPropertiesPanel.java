package com.elnovio.studio.project;

import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.pcf.LeafNodeTreeSelectionModel;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.splitpane.SplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Shows a tree of property nodes on the left and the selected leaf's panel on the right.
 * populateModel writes back every child panel, not only the visible one.
 */
public class ProjectPropertiesPanel extends PropertyPanel
{
  private JPanel _propertyPaneContainer;
  private JTree _tree;
  private ProjectPropertiesRootNode _rootNode;
  private ProjectProperties _properties;


  // Constructs a new ProjectPropertiesPanel.
  //
  // @param properties The properties that should be displayed/edited
  // by this panel.
  //

  public ProjectPropertiesPanel(ProjectProperties properties)
  {
    _properties = properties;

    setLayout(new BorderLayout());
    buildTree();
    // Must run after buildTree, which creates _rootNode and _propertyPaneContainer. Selecting the
    // row fires the listener that fills the right-hand side. With the root hidden, row n is the
    // root's child n as long as no child is expanded.
    int nodeIndex = getNodeIndex(properties.getLastTreeNode());
    _tree.setSelectionRow(nodeIndex);
  }

  JTree getTree()
  {
    return _tree;
  }

  //----------------------------------------------------------------
  // Builds the tree from the properties
  //----------------------------------------------------------------
  private void buildTree()
  {
    _rootNode = new ProjectPropertiesRootNode(_properties);
    _tree = new JTree(new DefaultTreeModel(_rootNode, true));
    _tree.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    // Only leaf selections swap the right-hand panel; any other selection leaves the current one
    // shown. revalidate and repaint are needed because children change after layout. The listener
    // uses _propertyPaneContainer, which is assigned further down, so no selection may happen
    // before buildTree returns.
    _tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e)
      {
        Object lastPathComponent = e.getPath().getLastPathComponent();
        if (lastPathComponent instanceof ProjectPropertyLeafNode)
        {
          _propertyPaneContainer.removeAll();
          PropertyPanel childPanel = ((ProjectPropertyLeafNode) lastPathComponent).getPanel();
          _propertyPaneContainer.add(childPanel);
          _propertyPaneContainer.revalidate();
          _propertyPaneContainer.repaint();
        }
      }
    });

    // JTree keeps its own selection listeners when the selection model is replaced, so the
    // listener added above still fires.
    _tree.setSelectionModel(new LeafNodeTreeSelectionModel());
    _tree.setRootVisible(false);
    _tree.setShowsRootHandles(true);
    // Zero disables expand/collapse by clicking.
    _tree.setToggleClickCount(0);
    _tree.setRowHeight(34);

    PropertiesCellRenderer cellRenderer = new PropertiesCellRenderer();
    // An empty leaf icon is only the default; the renderer sets each node's own icon per cell.
    // Null open/closed icons drop the folder images.
    cellRenderer.setLeafIcon(new ImageIcon());
    cellRenderer.setOpenIcon(null);
    cellRenderer.setClosedIcon(null);
    _tree.setCellRenderer(cellRenderer);

    JPanel treeContainer = new JPanel(new BorderLayout());
    JScrollPane treeScrollPane = new JScrollPane(_tree);
    treeScrollPane.setBorder(
      BorderFactory.createMatteBorder(1, 1, 1, 1, UIManager.getColor("controlShadow")));

    treeContainer.add(treeScrollPane, BorderLayout.CENTER);

    _propertyPaneContainer = new JPanel(new BorderLayout());
    _propertyPaneContainer.setBorder(null);
    SplitPane splitPane = new CollapsibleSplitPane(0,
      treeContainer, _propertyPaneContainer);
    splitPane.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
    splitPane.setPosition(25);
    add(splitPane, BorderLayout.CENTER);
  }

  // Select a particular panel in the tree.
  //
  // @param nodeClass The class of the node whose panel should be
  // displayed.  This must be a subclass of <code>BasePropertyNode</code>.
  //

  public void selectPropertiesPane(Class<? extends BasePropertyNode> nodeClass)
  {
    // Every root child is cast to ProjectPropertyLeafNode. The loop does not stop at a match, so
    // the last matching child stays selected; with no match the selection is unchanged.
    TreeNode root = (TreeNode) _tree.getModel().getRoot();
    Enumeration children = root.children();

    while (children.hasMoreElements())
    {
      ProjectPropertyLeafNode child = (ProjectPropertyLeafNode) children.nextElement();

      if (nodeClass.isAssignableFrom(child.getNode().getClass()))
        _tree.setSelectionPath(new TreePath(new Object[]{root, child}));
    }
  }

  //----------------------------------------------------------------
  // Returns the automator for this panel.
  //----------------------------------------------------------------
  public IProjectPropertiesPanelAutomator getAutomator()
  {
    // Each call wraps a new automator instance.
    return SafeAutomatorProxy.get(IProjectPropertiesPanelAutomator.class, new ProjectPropertiesPanelAutomator());
  }

  //----------------------------------------------------------------
  // Automator that drives the selection in the properties tree.
  //----------------------------------------------------------------
  public class ProjectPropertiesPanelAutomator implements IProjectPropertiesPanelAutomator
  {
    /**
     * Expanding and activating both just select, since only direct children of the root are
     * addressed.
     */
    public void performExpandPath(String strPath)
    {
      performSelectPath(strPath);
    }

    public void performSelectPath(String strPath)
    {
      // An unknown name gives -1 and leaves the selection unchanged.
      int index = _rootNode.getNodeIndex(strPath);
      if (index != -1)
      {
        TreeNode child = _rootNode.getChildAt(index);
        _tree.setSelectionPath(new TreePath(new Object[]{_rootNode, child}));
      }
    }

    public void activatePath(String strPath)
    {
      performSelectPath(strPath);
    }

    public PropertyPanel getPropertyPanel()
    {
      // Null until a leaf has been selected, or if the shown component is not a PropertyPanel.
      if (_propertyPaneContainer.getComponents().length != 0)
      {
        Component panel = _propertyPaneContainer.getComponents()[0];
        if (panel instanceof PropertyPanel)
        {
          return (PropertyPanel) panel;
        }
      }
      return null;
    }
  }

  // Renderer for the <code>JTree</code> used in this panel's tree.
  private class PropertiesCellRenderer extends DefaultTreeCellRenderer
  {
    public PropertiesCellRenderer()
    {
      super();
    }

    // Returns the component used to render a tree cell.
    //
    // @param tree Tree the cell belongs to.
    // @param value The value being rendered. 
    // @param selected Is the cell selected?
    // @param expanded Is the cell expanded?
    // @param leaf Is the cell a leaf?
    // @param row The row index of the cell.
    // @param hasFocus Does the <code>JTree</code> have focus?
    // @return The <code>Component</code> used to render a tree cell.
    //

    public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean selected,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus)
    {
      // The first call configures the renderer for this value. The leaf icon is shared renderer
      // state, so it is reset per cell, and only the second call below picks it up. Deriving the
      // font changes style only and keeps the size; leaves are plain and other nodes are bold.
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row,
        hasFocus);

      if (value instanceof ProjectPropertyLeafNode)
      {
        BasePropertyNode propertyNode = ((ProjectPropertyLeafNode) value).getNode();
        setLeafIcon(propertyNode.getIcon());
        setFont(getFont().deriveFont(Font.PLAIN));
      } else
      {
        setFont(getFont().deriveFont(Font.BOLD));
      }

      return super.getTreeCellRendererComponent(tree, value, selected, expanded,
        leaf, row, hasFocus);
    }
  }


  // Returns the container for the properties pane.
  //
  // @return The container for the properties pane.
  //

  JPanel getPropertyPaneContainer()
  {
    return _propertyPaneContainer;
  }

  // Gets the index of the node with a given name.
  //
  // @param nodeName The name of the node one is looking for.
  // @return The index of node with the given name.
  //

  int getNodeIndex(String nodeName)
  {
    return _rootNode.getNodeIndex(nodeName);
  }

  //----------------------------------------------------------------
  // IPanelModel
  //----------------------------------------------------------------
  public void populateModel() throws IllegalArgumentException
  {
    // Saves the selected node's name so the constructor can restore it next time. The cast assumes
    // the selection is a leaf.
    TreePath selection = _tree.getSelectionPath();
    if (selection != null)
      _properties.setLastTreeNode(((ProjectPropertyLeafNode) selection.getLastPathComponent()).getNode().getName());

    for (int i = 0; i < _rootNode.getChildCount(); i++)
    {
      ProjectPropertyLeafNode node = (ProjectPropertyLeafNode) _rootNode.getChildAt(i);
      node.getPanel().populateModel();
    }
  }
}
