/*
 * Shows test configurations in a tree of category nodes, with a toolbar and an add menu for
 * creating, deleting, cloning, saving and reordering them. Each toolbar or menu handler changes
 * the tree nodes, tells the tree model with nodeStructureChanged on the changed parent, selects a
 * node, and then recomputes which buttons are enabled through updateToolbarBtnStates. A tree
 * selection listener passes the selected node to the detail panel holder, which the constructor
 * links back to this panel. The shared TestRunnerProperties holds the last-run configuration: the
 * constructor uses it to restore the selection, and populateModel keeps it unchanged.
 */
package com.elnovio.studio.project;

import com.elnovio.pl.system.server.InitTab;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TestListPanel extends JPanel {
  /**
   * The icons are static, so they are loaded once when the class loads and all instances share
   * them.
   */
  private static final Icon ADD_ICON = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/add.gif");
  private static final Icon DELETE_ICON = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/delete.gif");
  private static final Icon CLONE_ICON = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/Copy.png");
  private static final Icon UP_ICON = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/arrow_up.png");
  private static final Icon DOWN_ICON = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/arrow_down.png");
  private static final Icon SAVE_ICON = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/save.png");

  /**
   * Its model's root is _rootNode, the root is hidden and the selection model allows one node at a
   * time, so every toolbar action works on a single node.
   */
  private JTree _tree;
  /**
   * Read and written for its last-ran entry by the delete handler, populateFromModel and
   * populateModel.
   */
  private TestRunnerProperties _properties;
  private RootTestRunnerTreeNode _rootNode;
  private TestDetailPanelHolder _detailPanel;
  private JButton _upBtn;
  private JButton _downBtn;
  private JButton _cloneBtn;
  private JButton _deleteBtn;
  private JButton _addBtn;
  private JButton _saveBtn;
  /**
   * The fire and smoke items are created only in the branch below, so they and their getters stay
   * null outside internal mode or test runs.
   */
  private JMenuItem _fireTestMenuItem;
  private JMenuItem _gUnitTestMenuItem;
  private JMenuItem _smokeTestMenuItem;

  public TestListPanel(final TestRunnerProperties properties, TestDetailPanelHolder detailPanel) {
    super(new BorderLayout());

    _detailPanel = detailPanel;
    // Gives the holder a back reference before the tree exists, which the renderer later uses
    // through getDetailPanel.
    _detailPanel.setListPanel(this);
    _properties = properties;

    JPanel btnPushPane = new JPanel(new BorderLayout());
    add(btnPushPane, BorderLayout.NORTH);

    JPanel btnAlignmentPane = new JPanel();
    btnAlignmentPane.setLayout(new BoxLayout(btnAlignmentPane, BoxLayout.X_AXIS));
    btnPushPane.add(btnAlignmentPane);

    final JPopupMenu addMenu = new JPopupMenu();
    addMenu.setBackground(UIManager.getColor("window"));
    Border border = BorderFactory.createCompoundBorder(UIManager.getBorder("PopupMenu.border"),
      BorderFactory.createEmptyBorder(2, 2, 2, 2));
    addMenu.setBorder(border);

    // A bold header label at the top of the popup, placed above the menu items.
    JLabel labelTypeName = new JLabel(StudioDisplayKeys.instance().resolve("TestListPanel.Add_New_Configuration", new String[]{}));
    labelTypeName.setOpaque(true);
    labelTypeName.setFont(labelTypeName.getFont().deriveFont(Font.BOLD));
    labelTypeName.setBorder(BorderFactory.createEmptyBorder(0, 3, 3, 3));
    addMenu.add(labelTypeName);

    _gUnitTestMenuItem = new JMenuItem(StudioDisplayKeys.instance().resolve("TestListPanel.GUnit_Test", new String[]{}),
      TestInstanceProperties.GUnitTestIcon());
    _gUnitTestMenuItem.setOpaque(true);
    // Adds a new instance under the GUnit category and sets its type. It then refreshes that
    // category's subtree and selects the new node, which also fires the selection listener so the
    // detail panel shows it.
    _gUnitTestMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SavedTestPropertiesBaseNode baseNode = _rootNode.getGUnitTestNode();
        TestInstanceTreeNode newNode = baseNode.addNew(TestListPanel.this);
        newNode.getParentProperty().setInstanceType(TestInstanceProperties.TestInstanceTypes.GUNIT);
        ((DefaultTreeModel) _tree.getModel()).nodeStructureChanged(baseNode);
        _tree.setSelectionPath(newNode.getTreePath());
        updateToolbarBtnStates(newNode);
      }
    });
    addMenu.add(_gUnitTestMenuItem);

    // The fire and smoke entries are offered only in internal mode or while tests are running;
    // otherwise the add menu has the GUnit entry alone.
    if (StudioConfiguration.getInstance().isInInternalMode() || InitTab.isRunningTests()) {
      _fireTestMenuItem = new JMenuItem(StudioDisplayKeys.instance().resolve("TestListPanel.Fire_Test", new String[]{}),
        TestInstanceProperties.FireTestIcon());
      _fireTestMenuItem.setOpaque(true);
      _fireTestMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          SavedTestPropertiesBaseNode baseNode = _rootNode.getFireTestNode();
          TestInstanceTreeNode newNode = baseNode.addNew(TestListPanel.this);
          newNode.getParentProperty().setInstanceType(TestInstanceProperties.TestInstanceTypes.FIRE);
          ((DefaultTreeModel) _tree.getModel()).nodeStructureChanged(baseNode);
          _tree.setSelectionPath(newNode.getTreePath());
          updateToolbarBtnStates(newNode);
        }
      });
      addMenu.add(_fireTestMenuItem);

      _smokeTestMenuItem = new JMenuItem(StudioDisplayKeys.instance().resolve("TestListPanel.Smoke_Test", new String[]{}),
        TestInstanceProperties.SmokeTestIcon());
      _smokeTestMenuItem.setOpaque(true);
      _smokeTestMenuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          SavedTestPropertiesBaseNode baseNode = _rootNode.getSmokeTestNode();
          TestInstanceTreeNode newNode = baseNode.addNew(TestListPanel.this);
          newNode.getParentProperty().setInstanceType(TestInstanceProperties.TestInstanceTypes.SMOKE);
          ((DefaultTreeModel) _tree.getModel()).nodeStructureChanged(baseNode);
          _tree.setSelectionPath(newNode.getTreePath());
          updateToolbarBtnStates(newNode);
        }
      });
      addMenu.add(_smokeTestMenuItem);
    }

    _addBtn = new XPToolBarButton(ADD_ICON);
    _addBtn.setEnabled(true);
    _addBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Opens the menu just under the button: x is 0 and y is the button's height.
        addMenu.show(_addBtn, 0, _addBtn.getHeight());
      }
    });
    btnAlignmentPane.add(_addBtn);

    _deleteBtn = new XPToolBarButton(DELETE_ICON);
    // Stays disabled until updateToolbarBtnStates sees a selected instance node.
    _deleteBtn.setEnabled(false);
    _deleteBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The cast relies on this button being enabled only while a TestInstanceTreeNode is
        // selected.
        TestInstanceTreeNode instanceNode = (TestInstanceTreeNode) _tree.getSelectionPath().getLastPathComponent();
        SavedTestPropertiesBaseNode parentNode = instanceNode.getParent();
        // The index and the child count are taken before deleting, because the remaining children
        // shift afterwards.
        int index = parentNode.getIndex(instanceNode);
        int numInParentBeforeDelete = parentNode.getChildCount();
        parentNode.delete(instanceNode);
        ((DefaultTreeModel) _tree.getModel()).nodeStructureChanged(parentNode);
        // Picks the next selection. With 3 children, deleting index 2, the last one, selects the
        // new last child at index 1. Deleting index 0 selects index 0, the former second child.
        // Deleting an only child clears the selection and resets last-ran to null.
        if (numInParentBeforeDelete == 1) {
          _tree.clearSelection();
          getProperties().setLastRan((String) null);
        } else if (index == (numInParentBeforeDelete - 1)) {
          _tree.setSelectionPath(parentNode.getChildAt(index - 1).getTreePath());
          getProperties().setLastRan(parentNode.getChildAt(index - 1).getParentProperty());
        } else {
          _tree.setSelectionPath(parentNode.getChildAt(index).getTreePath());
          getProperties().setLastRan(parentNode.getChildAt(index).getParentProperty());
        }
        // After the only child is deleted the selection path is null, so null is passed and every
        // button except add is disabled.
        updateToolbarBtnStates(_tree.getSelectionPath() == null ? null : (TreeNode) _tree.getSelectionPath().getLastPathComponent());
      }
    });
    btnAlignmentPane.add(_deleteBtn);

    _cloneBtn = new XPToolBarButton(CLONE_ICON);
    _cloneBtn.setEnabled(false);
    _cloneBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TestInstanceTreeNode instanceNode = (TestInstanceTreeNode) _tree.getSelectionPath().getLastPathComponent();
        // The parent category builds the copy and places it; the copy is then selected.
        TestInstanceTreeNode newNode = instanceNode.getParent().cloneNode(instanceNode);
        ((DefaultTreeModel) _tree.getModel()).nodeStructureChanged(instanceNode.getParent());
        _tree.setSelectionPath(newNode.getTreePath());
        updateToolbarBtnStates(newNode);
      }
    });
    btnAlignmentPane.add(_cloneBtn);

    _saveBtn = new XPToolBarButton(SAVE_ICON);
    _saveBtn.setEnabled(false);
    _saveBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TestInstanceTreeNode instanceNode = (TestInstanceTreeNode) _tree.getSelectionPath().getLastPathComponent();
        // Saving means clearing the temporary flag. The button is disabled directly, since
        // updateToolbarBtnStates is not called here. The repaint lets the renderer redraw the
        // node's icon.
        instanceNode.getParentProperty().setTemporary(false);;
        _saveBtn.setEnabled(false);
        _tree.repaint();
      }
    });
    btnAlignmentPane.add(_saveBtn);

    _upBtn = new XPToolBarButton(UP_ICON);
    _upBtn.setEnabled(false);
    _upBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TestInstanceTreeNode instanceNode = (TestInstanceTreeNode) _tree.getSelectionPath().getLastPathComponent();
        // After the move and the structure notice, the same node is reselected and the button
        // states are recomputed for its new index, so up or down becomes disabled at the ends.
        instanceNode.getParent().moveUp(instanceNode);
        ((DefaultTreeModel) _tree.getModel()).nodeStructureChanged(instanceNode.getParent());
        _tree.setSelectionPath(instanceNode.getTreePath());
        updateToolbarBtnStates(instanceNode);
      }
    });

    btnAlignmentPane.add(_upBtn);
    _downBtn = new XPToolBarButton(DOWN_ICON);
    _downBtn.setEnabled(false);
    _downBtn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        TestInstanceTreeNode instanceNode = (TestInstanceTreeNode) _tree.getSelectionPath().getLastPathComponent();
        instanceNode.getParent().moveDown(instanceNode);
        ((DefaultTreeModel) _tree.getModel()).nodeStructureChanged(instanceNode.getParent());
        _tree.setSelectionPath(instanceNode.getTreePath());
        updateToolbarBtnStates(instanceNode);
      }
    });

    btnAlignmentPane.add(_downBtn);

    _rootNode = new RootTestRunnerTreeNode(getProperties());
    // With asksAllowsChildren set to true, the model decides leaf status by getAllowsChildren, so
    // a category node with no children is still drawn as a folder rather than a leaf.
    _tree = new JTree(new DefaultTreeModel(_rootNode, true));

    _tree.setRootVisible(false);
    _tree.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
    _tree.addTreeSelectionListener(new TreeSelectionListener() {
      public void valueChanged(TreeSelectionEvent e) {
        // The new lead path is null when the selection is cleared, for example after the delete
        // handler calls clearSelection. The detail panel then gets null and the buttons are
        // disabled.
        TreePath newSelection = e.getNewLeadSelectionPath();
        if (newSelection != null) {
          _detailPanel.setProperties((TreeNode) newSelection.getLastPathComponent());
          updateToolbarBtnStates((TreeNode) newSelection.getLastPathComponent());
        } else {
          _detailPanel.setProperties(null);
          updateToolbarBtnStates(null);
        }
      }
    });

    DefaultTreeSelectionModel selectionModel = new DefaultTreeSelectionModel();
    selectionModel.setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);
    _tree.setSelectionModel(selectionModel);

    _tree.setRowHeight(18);
    _tree.setShowsRootHandles(true);

    TestTreeCellRenderer cellRenderer = new TestTreeCellRenderer();
    // An empty default leaf icon; the renderer replaces it for each instance node.
    cellRenderer.setLeafIcon(new ImageIcon());
    cellRenderer.setOpenIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/folder_closed.png"));
    cellRenderer.setClosedIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/folder_closed.png"));
    _tree.setCellRenderer(cellRenderer);

    JPanel treeContainer = new JPanel(new BorderLayout());
    JScrollPane treeScrollPane = new JScrollPane(_tree);
    treeScrollPane.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, UIManager.getColor("controlShadow")));
    treeContainer.add(treeScrollPane, BorderLayout.CENTER);

    JPanel propertyPaneContainer = new JPanel(new BorderLayout());
    propertyPaneContainer.setBorder(null);

    add(treeContainer, BorderLayout.CENTER);

    // Runs after the selection listener is installed, so restoring the last-ran selection also
    // fills the detail panel and sets the button states.
    populateFromModel();
  }


  /**
   * Only instance nodes enable the buttons; category nodes and null disable all of them. Up and
   * down depend on the node's position among its siblings. With 3 siblings, index 0 enables only
   * down and index 2 enables only up. An only child has both disabled. Save follows the temporary
   * flag of the node's properties.
   */
  private void updateToolbarBtnStates(TreeNode node) {
    if (node != null && node instanceof TestInstanceTreeNode) {
      int childIndex = node.getParent().getIndex(node);
      _deleteBtn.setEnabled(true);
      _cloneBtn.setEnabled(true);
      _saveBtn.setEnabled(((TestInstanceTreeNode) node).getParentProperty().isTemporary());
      _upBtn.setEnabled(childIndex != 0);
      _downBtn.setEnabled(childIndex != node.getParent().getChildCount() - 1);
    } else {
      _deleteBtn.setEnabled(false);
      _cloneBtn.setEnabled(false);
      _saveBtn.setEnabled(false);
      _upBtn.setEnabled(false);
      _downBtn.setEnabled(false);
    }
  }

  JButton getUpBtn() {
    return _upBtn;
  }

  JButton getDownBtn() {
    return _downBtn;
  }

  JButton getCloneBtn() {
    return _cloneBtn;
  }

  JButton getDeleteBtn() {
    return _deleteBtn;
  }

  JButton getAddBtn() {
    return _addBtn;
  }

  TestDetailPanelHolder getDetailPanel() {
    return _detailPanel;
  }

  JTree getTree() {
    return _tree;
  }

  RootTestRunnerTreeNode getRootNode() {
    return _rootNode;
  }

  JMenuItem getFireTestMenuItem() {
    return _fireTestMenuItem;
  }

  JMenuItem getGUnitTestMenuItem() {
    return _gUnitTestMenuItem;
  }

  JMenuItem getSmokeTestMenuItem() {
    return _smokeTestMenuItem;
  }

  /**
   * Selects the tree node matching the last-ran properties, if there are any. getNode must find a
   * node for them, since its result is used directly.
   */
  private void populateFromModel() {
    TestInstanceProperties lastRan = getProperties().getLastRan();
    if (lastRan != null) {
      _tree.setSelectionPath(_rootNode.getNode(lastRan).getTreePath());
    }
  }

  /**
   * Reads last-ran first, lets the detail panel and then the tree nodes write their state back
   * into the properties, and sets last-ran again afterwards. Whatever those calls do to it, the
   * value held before them is kept.
   */
  public void populateModel() {
    TestInstanceProperties lastRan = getProperties().getLastRan();
    _detailPanel.populateModel();
    _rootNode.populateModel();
    getProperties().setLastRan(lastRan);
  }

  public TestRunnerProperties getProperties() {
    return _properties;
  }
  
  /**
   * Instance nodes are drawn in plain text with an icon from their edit state; category nodes are
   * drawn in bold with a folder icon.
   */
  private class TestTreeCellRenderer extends DefaultTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) {
      // The first call sets up the text, colors and font for this row before the leaf icon is
      // chosen.
      super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

      if (value instanceof TestInstanceTreeNode) {
        TestInstanceTreeNode propertyNode = (TestInstanceTreeNode) value;

        // The icon comes from the node together with the detail panel currently being edited for
        // it, which the holder returns and which is cast to TestDetailPanel.
        Icon icon = propertyNode.getIcon((TestDetailPanel) getDetailPanel().getEditedPanel(propertyNode));
        setLeafIcon(icon);

        // The renderer component is reused for every row, so the font style is set on each call;
        // this keeps bold from a category row off the next instance row.
        setFont(getFont().deriveFont(Font.PLAIN));

      } else {
        // Category rows are drawn in bold with the folder image.
        setFont(getFont().deriveFont(Font.BOLD));
        setIcon(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/folder_closed.png"));
      }

      // render again so the leaf icon set above is applied
      return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
    }

  }
}
