/*
 * Panel placed at the bottom of a split pane that shows a typecode's localized names and
 * descriptions. It switches between a collapsed one-line bar and an expanded tree table of
 * languages and their name/desc rows. Only one view is live at a time: ensureCurrentViewIs
 * replaces and disposes the old one, and each view's onViewChange asks for the other. Callers pass
 * the selection through setModel, which keeps it only if it is a typecode tag, and supply the
 * split pane through setSplitPane so the views can move its divider. While a typecode is shown,
 * the divider position the user drags is remembered and restored when the panel expands.
 */
package com.elnovio.studio.metadata.typelist.ui;

import com.elnovio.studio.metadata.typelist.TypelistBundle;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.components.labels.LinkLabel;
import com.intellij.ui.components.labels.LinkListener;
import com.intellij.ui.treeStructure.treetable.ListTreeTableModel;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableModel;
import com.intellij.util.ui.BaseButtonBehavior;
import com.intellij.util.ui.ColumnInfo;
import com.intellij.util.ui.TimedDeadzone;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.tree.TreeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypecodeL10NComponent extends JPanel implements Disposable {

  private ErrorView myCurrentView;
  private XmlTag myTypecodeNode;
  private JSplitPane mySplitPane;
  /**
   * Last divider position chosen by the user. It starts at 200, and the expanded view reuses it
   * whenever it is not -1.
   */
  private int myDividerLocation = 200;
  private final PropertyChangeListener myDividerLocationListener;
  /**
   * True only while a typecode tag is shown (see setModel); the views clear it briefly while they
   * move the divider themselves.
   */
  private boolean myListenToDividerLocation = false;

  private final Document myDocument;
  private TypecodeL10NModel myModel;

  public TypecodeL10NComponent(TypecodeL10NModel model, Document document) {
    myDocument = document;
    myModel = model;
    setLayout(new BorderLayout());
    // On resize the current view recomputes the divider, because both views place it relative to
    // the split pane's height.
    addComponentListener(new ComponentAdapter() {
      @Override
      public void componentResized(ComponentEvent e) {
        if (myCurrentView != null) {
          myCurrentView.updateView();
        }
        revalidate();
        repaint();
      }
    });

    // Copies the divider location into myDividerLocation only while tracking is on, so
    // programmatic moves by the views are not remembered as the user's choice.
    myDividerLocationListener = evt -> {
      if (myListenToDividerLocation && mySplitPane != null) {
        myDividerLocation = mySplitPane.getDividerLocation();
      }
    };

    // Starts collapsed. myTypecodeNode is still null here, so the bar stays empty until setModel
    // supplies a typecode.
    ensureCurrentViewIs(true);
  }

  @SuppressWarnings("WeakerAccess")
  public void setModel(final Object model) {
    myTypecodeNode = null;
    if (model instanceof XmlTag) {
      XmlTag xmlTag = (XmlTag) model;
      if ("typecode".equalsIgnoreCase(xmlTag.getName())) {
        myTypecodeNode = xmlTag;
      }
    }
    myListenToDividerLocation = myTypecodeNode != null;
    myCurrentView.setModel(myTypecodeNode);
  }

  @Override
  public void dispose() {
    if (mySplitPane != null) {
      mySplitPane.removePropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, myDividerLocationListener);
    }

    if (myCurrentView != null) {
      Disposer.dispose(myCurrentView);
    }
    myModel.dispose();
  }

  private static final boolean ONE_LINE = true;
  private static final boolean MULTI_LINE = false;

  /**
   * Does nothing if the requested view is already live. Otherwise it builds the new view with the
   * current typecode tag, so a switch keeps the shown typecode, then removes and disposes the old
   * view. Each anonymous subclass sends onViewChange back here with the opposite mode, which is
   * how the expand link and the collapse button toggle the panel.
   */
  private void ensureCurrentViewIs(final boolean oneLine) {
    if (ONE_LINE == oneLine) {
      if (myCurrentView instanceof OneLineErrorComponent) {
        return;
      }
      OneLineErrorComponent c = new OneLineErrorComponent(myTypecodeNode) {
        @Override
        public void onViewChange() {
          ensureCurrentViewIs(MULTI_LINE);
        }
      };
      if (myCurrentView != null) {
        remove(myCurrentView.self());
        Disposer.dispose(myCurrentView);
      }
      myCurrentView = c;
    } else {
      if (myCurrentView instanceof MultiLineErrorComponent) {
        return;
      }
      MultiLineErrorComponent c = new MultiLineErrorComponent(myTypecodeNode, myModel, myDocument) {
        @Override
        public void onViewChange() {
          ensureCurrentViewIs(ONE_LINE);
        }
      };
      if (myCurrentView != null) {
        remove(myCurrentView.self());
        Disposer.dispose(myCurrentView);
      }
      myCurrentView = c;
    }
    // myCurrentView must already point at the new view, because its updateView reads
    // myCurrentView's preferred size to place the divider.
    this.add(myCurrentView.self(), BorderLayout.CENTER);
    myCurrentView.updateView();
    revalidate();
    repaint();
  }

  /**
   * Moves the divider listener from any previous split pane to the new one; passing null only
   * detaches it.
   */
  public void setSplitPane(final JSplitPane splitPane) {
    if (mySplitPane != null) {
      mySplitPane.removePropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, myDividerLocationListener);
    }
    mySplitPane = splitPane;
    if (mySplitPane != null) {
      mySplitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, myDividerLocationListener);
    }
  }

  /**
   * Tree table model that lets each column supply its own editor per node; the tree table's
   * getCellEditor override calls getCellEditor here.
   */
  private static class TypecodeL10NTreeTableModel extends ListTreeTableModel {

    private final ColumnInfo[] myColumnInfos;

    public TypecodeL10NTreeTableModel(final TreeNode root, final ColumnInfo[] columnInfos) {
      super(root, columnInfos);
      myColumnInfos = columnInfos;
    }

    public TableCellEditor getCellEditor(final Object node, final int column) {
      // The column index selects from the same array given to the base model, so the indices match
      // the table's columns.
      return myColumnInfos[column].getEditor(node);
    }
  }

  /**
   * Common contract of the two views: updateView places the divider, onViewChange asks the owner
   * to switch views, and self returns the Swing component to add to the panel.
   */
  private interface ErrorView extends Disposable {

    void updateView();

    void onViewChange();

    JComponent self();

    void setModel(XmlTag template);
  }


  /**
   * Collapsed view: a bar holding a localization link and an expand icon. Both labels use this
   * component as their listener, so clicking either calls linkSelected and then onViewChange.
   */
  private abstract class OneLineErrorComponent extends JComponent implements ErrorView, LinkListener {

    private JPanel myContentPanel;
    private XmlTag myModel;

    private OneLineErrorComponent(XmlTag node) {
      myModel = node;
      setLayout(new BorderLayout());

      setLayout(new BorderLayout());
      setOpaque(false);

      myContentPanel = new JPanel();
      myContentPanel.setLayout(new BoxLayout(myContentPanel, BoxLayout.X_AXIS));

      LinkLabel textLabel = new LinkLabel(TypelistBundle.message("Typelist.Localization"), null);
      updateLabel(textLabel, BorderFactory.createEmptyBorder(3, 0, 3, -2), UIUtil.getPanelBackground(), this);
      myContentPanel.add(textLabel, BorderLayout.CENTER);

      LinkLabel iconLabel = new LinkLabel(null, AllIcons.Actions.Expandall);
      updateLabel(iconLabel, BorderFactory.createEmptyBorder(3, 0, 3, 5), UIUtil.getPanelBackground(), this);
      myContentPanel.add(iconLabel, BorderLayout.EAST);
    }

    public void setModel(XmlTag node) {
      myModel = node;
      updateView();
    }

    public void dispose() {
    }

    @SuppressWarnings("SameParameterValue")
    private void updateLabel(@NotNull JLabel label, Border border, @NotNull Color bgColor, @Nullable LinkListener listener) {
      label.setBorder(border);
      label.setOpaque(true);
      label.setBackground(bgColor);
      if (label instanceof LinkLabel) {
        ((LinkLabel) label).setListener(listener, null);
      }
    }

    /**
     * With no typecode, the bar is emptied, its border is removed, and the divider moves to the
     * full pane height. With a typecode, a border is added once and the divider leaves just the
     * bar's preferred height; for example, a 600-pixel pane and a 30-pixel bar give 570. The
     * divider is then disabled so it cannot be dragged in this state.
     */
    @Override
    public void updateView() {
      if (myModel == null) {
        setBorder(null);
      } else if (getBorder() == null) {
        setBorder(
          BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(2, 0, 0, 0, UIUtil.getPanelBackground()),
            BorderFactory.createLineBorder(UIUtil.getPanelBackground().darker())
          )
        );
      }
      removeAll();
      if (myModel != null) {
        add(myContentPanel, BorderLayout.EAST);
      }
      if (mySplitPane != null) {
        int location = mySplitPane.getHeight() -
                       ((myModel != null) ? (int) ((JComponent) myCurrentView).getPreferredSize().getHeight() : 0);
        // Tracking is switched off during the move so it does not overwrite myDividerLocation, and
        // the old value is restored in finally even if the move throws.
        boolean oldValue = myListenToDividerLocation;
        myListenToDividerLocation = false;
        try {
          mySplitPane.setDividerLocation(location);
          mySplitPane.setEnabled(false);
        } finally {
          myListenToDividerLocation = oldValue;
        }
      }
      revalidate();
      repaint();
    }

    @Override
    public JComponent self() {
      return this;
    }

    public abstract void onViewChange();

    @Override
    public void linkSelected(LinkLabel aSource, Object aLinkData) {
      onViewChange();
    }

  }

  /**
   * Expanded view: a tree table whose key column is drawn by the tree and whose value column comes
   * from TypecodeL10NColumnInfo, with a collapse button on the right edge.
   */
  private abstract class MultiLineErrorComponent extends JPanel implements ErrorView {

    private TreeTable myTreeTable;
    private XmlTag myModel;

    protected MultiLineErrorComponent(XmlTag node, TypecodeL10NModel typecodeL10NModel, Document document) {
      myModel = node;
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 2));
      // Returning TreeTableModel as the column class makes TreeTable draw the tree in this column,
      // so its text comes from the tree cell renderer rather than valueOf.
      ColumnInfo<Object, String> nameValue = new ColumnInfo<Object, String>(TypelistBundle.message("Typelist.Localization.Key")) {
        @Override
        public String valueOf(final Object o) {
          return null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class getColumnClass() {
          return TreeTableModel.class;
        }
      };

      ColumnInfo valueValue = new TypecodeL10NColumnInfo(TypelistBundle.message("Typelist.Localization.Value"), typecodeL10NModel, document);

      // The root is built from this view's tag and the outer model's module;
      // TypecodeL10NComponent.this is needed because the field myModel in this class holds the
      // XmlTag.
      TypecodeL10NTreeTableModel treeTableModel =
              new TypecodeL10NTreeTableModel(new TypecodeL10NRootTreeNode(myModel, TypecodeL10NComponent.this.myModel.getModule()), new ColumnInfo[]{nameValue, valueValue});

      myTreeTable = new TreeTable(treeTableModel) {

        @Override
        public TableCellEditor getCellEditor(int row, int column) {

          TypecodeL10NTreeTableModel treeTableModel =
                  (TypecodeL10NTreeTableModel) getTableModel();

          TreePath treePath = myTreeTable.getTree().getPathForRow(row);
          if (treePath != null) {

            TableCellEditor cellEditor;

            cellEditor = treeTableModel.getCellEditor(treePath.getLastPathComponent(), column);
            if (cellEditor != null) {
              return cellEditor;
            }
          }

          return super.getCellEditor(row, column);
        }

      };

      myTreeTable.setTreeCellRenderer(new TypecodeL10NTreeCellRenderer(myTreeTable));
      myTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

      myTreeTable.getColumnModel().setColumnMargin(1);
      myTreeTable.setShowGrid(true);

      final int ROW_HEIGHT = 23;
      myTreeTable.setRowHeight(ROW_HEIGHT);
      // Every row is expanded at build time so each language's name and desc rows are visible at
      // once.
      TreeUtil.expandAll(myTreeTable.getTree());
      add(new JBScrollPane(myTreeTable), BorderLayout.CENTER);
      add(buildToolbar(), BorderLayout.EAST);
    }

    /**
     * Reuses the existing tree: it points the root at the new tag and fires nodeChanged on every
     * grandchild of the root, so the value cells re-read through the column.
     */
    public void setModel(XmlTag node) {
      myModel = node;
      ListTreeTableModel treeTableModel = (ListTreeTableModel) myTreeTable.getTree().getModel();
      TypecodeL10NRootTreeNode rootNode = (TypecodeL10NRootTreeNode) treeTableModel.getRoot();
      rootNode.setTypecodeNode(node);
      Enumeration<DefaultTreeNode> enumeration1 = rootNode.children();
      while (enumeration1.hasMoreElements()) {
        Enumeration<DefaultTreeNode> enumeration2 = enumeration1.nextElement().children();
        while (enumeration2.hasMoreElements()) {
          treeTableModel.nodeChanged(enumeration2.nextElement());
        }
      }
      updateView();
    }

    public void dispose() {
    }

    @Override
    public void addNotify() {
      super.addNotify();
      updatePreferredSize();
    }

    /**
     * Sets an 80x32 preferred and minimum size, but only once the panel has a window ancestor;
     * addNotify calls this when the panel joins a displayed hierarchy.
     */
    private void updatePreferredSize() {
      Window window = SwingUtilities.getWindowAncestor(this);
      if (window != null) {
        setPreferredSize(new Dimension(80, 32));
        setMinimumSize(getPreferredSize());
      }
    }


    /**
     * Pins the collapse button to the top of a strip on the right; a click calls onViewChange,
     * which switches back to the one-line view.
     */
    private JComponent buildToolbar() {
      JPanel result = new JPanel();
      result.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
      result.setLayout(new BorderLayout());
      ToolbarAlikeButton btnClose = new ToolbarAlikeButton(AllIcons.Actions.Collapseall) {
        {
          setToolTipText(TypelistBundle.message("Typelist.Localization.Collapse"));
        }

        @Override
        public void onClick(MouseEvent e) {
          onViewChange();
        }
      };
      result.add(btnClose, BorderLayout.NORTH);
      return result;
    }

    @Override
    public void updateView() {
      if (mySplitPane != null) {
        int location =
          myModel != null ? (
            myDividerLocation != -1 ? myDividerLocation :
              mySplitPane.getHeight() - (int) ((JComponent) myCurrentView).getPreferredSize().getHeight()) :
          mySplitPane.getHeight();

        boolean oldValue = myListenToDividerLocation;
        myListenToDividerLocation = false;
        try {
          mySplitPane.setDividerLocation(location);
          mySplitPane.setEnabled(true);
        } finally {
          myListenToDividerLocation = oldValue;
        }
      }
    }

    @Override
    public JComponent self() {
      return this;
    }

    public abstract void onViewChange();

  }

  /**
   * Icon-only button drawn by hand. BaseButtonBehavior turns mouse input into calls to onClick,
   * which subclasses override.
   */
  private static abstract class ToolbarAlikeButton extends JComponent {

    private BaseButtonBehavior myBehavior;
    private Icon myIcon;
    private String myName;


    private ToolbarAlikeButton(@NotNull Icon icon, @NotNull String name) {
      this(icon);
      myName = name;
    }


    private ToolbarAlikeButton(@NotNull Icon icon) {
      myIcon = icon;
      myBehavior = new BaseButtonBehavior(this, TimedDeadzone.NULL) {
        @Override
        protected void execute(MouseEvent e) {
          onClick(e);
        }
      };
      setOpaque(false);
    }

    public String getButtonName() {
      return myName;
    }

    public void onClick(MouseEvent e) {
    }

    @Override
    public Insets getInsets() {
      return new Insets(2, 2, 2, 2);
    }

    @Override
    public Dimension getPreferredSize() {
      return getMinimumSize();
    }

    /**
     * The size is the icon plus 2-pixel insets on each side, so a 16x16 icon gives 20x20; the
     * preferred size returns the same value.
     */
    @Override
    public Dimension getMinimumSize() {
      Insets insets = getInsets();
      return new Dimension(myIcon.getIconWidth() + insets.left + insets.right,
                           myIcon.getIconHeight() + insets.top + insets.bottom);
    }

    @Override
    public void paint(Graphics g) {
      Insets insets = getInsets();
      Dimension d = getSize();
      int x = (d.width - myIcon.getIconWidth() - insets.left - insets.right) / 2;
      int y = (d.height - myIcon.getIconHeight() - insets.top - insets.bottom) / 2;
      if (myBehavior.isHovered()) {
      }
      if (myBehavior.isPressedByMouse()) {
        x++;
        y++;
      }
      myIcon.paintIcon(this, g, x + insets.left, y + insets.top);
    }

  }
}
