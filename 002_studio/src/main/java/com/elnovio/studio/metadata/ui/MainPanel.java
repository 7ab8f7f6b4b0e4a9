/*
 * Swing panel for a metadata editor: a tree table of XML tags on the left, and on the right a card
 * area that shows either an attribute table, a text area for simple-content tags, or an empty
 * panel. Tree selection is handed to checkSelection later via invokeLater, and checkSelection
 * picks the card and builds a new attribute model only when the tag changes. Text typed in the
 * text area is written back to its tag when focus leaves it, and the context bus is notified.
 * startTreeModification and stopTreeModification must be called as a pair: the first saves the
 * selection as smart pointers and mutes the selection listener, and the second restores the
 * selection, unmutes the listener and re-checks.
 */
package com.elnovio.studio.metadata.ui;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.actions.AddAction;
import com.elnovio.studio.metadata.ui.actions.AddActionGroup;
import com.elnovio.studio.metadata.ui.actions.DuplicateAction;
import com.elnovio.studio.metadata.ui.actions.FilterAction;
import com.elnovio.studio.metadata.ui.actions.MetadataCollapseAllAction;
import com.elnovio.studio.metadata.ui.actions.MetadataExpandAllAction;
import com.elnovio.studio.metadata.ui.actions.NavigateToFileGroupAction;
import com.elnovio.studio.metadata.ui.actions.NavigateToTopEntityAction;
import com.elnovio.studio.metadata.ui.actions.OverrideAction;
import com.elnovio.studio.metadata.ui.actions.PersistOrderAction;
import com.elnovio.studio.metadata.ui.actions.RemoveTagAction;
import com.elnovio.studio.metadata.ui.actions.validation.ValidateAction;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrorsComponent;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPopupMenu;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import com.intellij.ui.treeStructure.treetable.TreeTableTree;
import org.jetbrains.annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.tree.TreePath;

/**
 * Panel that contains a tree to navigate the editor and a content area
 */
public class MainPanel extends JPanel implements Disposable {
  /**
   * Row height in pixels, applied to both the tree table and the attribute table.
   */
  protected static final int ROW_HEIGHT = 23;

  public final ValidationErrorsComponent validationErrorsComponent = new ValidationErrorsComponent();

  /**
   * Assigned by createAddAction when it builds the toolbar variant; the Ctrl+Enter shortcut fires
   * this action's default action.
   */
  public AddAction topAddActionsCombo;
  protected EditorTableModel treeTableModel;
  protected final EditorContext context;
  protected TagsTreeTable treeTable;
  protected JBScrollPane treeTableScrollPane;
  protected AttributesTable attrTable;
  protected JBScrollPane tableScrollPane;
  protected JBScrollPane myTextAreaScrollPane;
  protected DefaultActionGroup myToolbarActions;
  private JPanel rightCards;
  private JTextArea textArea;
  private TagsTreeCellRenderer treeCellRenderer;
  /** The text tag that is now edited in the text area. */
  private SmartPsiElementPointer<XmlTag> editedText;
  /**
   * Filled by startTreeModification and read back by stopTreeModification; smart pointers keep
   * resolving to the tags across PSI changes made in between.
   */
  private List<SmartPsiElementPointer<XmlTag>> savedSelection = new ArrayList<>();
  /**
   * While true, the tree selection listener ignores events; savePaths sets it and
   * stopTreeModification clears it in its finally block.
   */
  protected boolean selectionListenerDisabled = false;

  /**
   * The whole UI is built here, so context.metadataEditor must already be able to create the tree
   * model.
   */
  public MainPanel(EditorContext context) {
    this.context = context;
    createUI();
  }

  /**
   * Linear scan; returns false for an empty array.
   */
  private boolean containsInt(int[] array, int value) {
    for (int i : array) {
      if (i == value) {
        return true;
      }
    }
    return false;
  }

  protected void createUI() {
    setLayout(new BorderLayout());
    treeTableModel = context.metadataEditor.createTagsTreeModel();

    // Shows all tags unless the stored default filter option equals 1.
    if (treeTableModel instanceof TagsTreeModel) {
      ((TagsTreeModel) treeTableModel).setShowAll(StudioSettings.getInstance().getDefaultFilterOption() != 1);
    }

    treeTable = new TagsTreeTable(treeTableModel, context);
    treeCellRenderer = new TagsTreeCellRenderer(treeTable, context);
    treeTable.setTreeCellRenderer(treeCellRenderer);
    treeTable.getColumnModel().setColumnMargin(1);
    treeTable.setShowVerticalLines(true);
    treeTable.setRowHeight(ROW_HEIGHT);

    if (treeTableModel instanceof TagsTreeModel) {
      treeTable.setRowSorter(new TagsTreeSorter(treeTable, (TagsTreeModel) treeTableModel));
    }
    int[] treeTableColumnWidths = MDUIUtils.TYPELIST_COLUMN_WIDTHS;
    // If every configured width is fixed, auto-resize is turned off so the columns keep those
    // exact widths; any -1 marks a flexible column, so the subsequent columns resize instead. For
    // example, {200, -1, 100} gives AUTO_RESIZE_SUBSEQUENT_COLUMNS: the first column gets 200, the
    // second keeps its default, and the third gets 100.
    if (treeTableColumnWidths != null && !containsInt(treeTableColumnWidths, -1)) {
      treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    } else {
      treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
    }
    if (treeTableColumnWidths != null) {
      Enumeration<TableColumn> columns = treeTable.getColumnModel().getColumns();
      // Widths are matched to columns in order; widths beyond the column count are dropped by the
      // break, and columns beyond the width count keep their defaults.
      for (int width : treeTableColumnWidths) {
        if (!columns.hasMoreElements()) {
          break;
        }
        TableColumn column = columns.nextElement();
        if (width != -1) {
          column.setWidth(width);
          column.setPreferredWidth(width);
        }
      }
    }

    TreeTableTree treeTableTree = treeTable.getTree();

    attrTable = new AttributesTable(context);
    // Swing client property that makes the table end a cell edit when focus leaves it, so a
    // half-typed value is not left in the editor.
    attrTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    attrTable.setRowHeight(ROW_HEIGHT);
    // With traversal keys disabled, Tab key events reach the table itself instead of moving focus
    // out of it.
    attrTable.setFocusTraversalKeysEnabled(false);

    treeTableTree.addTreeSelectionListener(e -> {
      // Programmatic reselection during a tree modification is ignored here; stopTreeModification
      // calls checkSelection itself.
      if (selectionListenerDisabled) return;
      //check the selection later, outside of the selection event.
      ApplicationManager.getApplication().invokeLater(() -> checkSelection(e.getPath().getLastPathComponent()));
    });

    textArea = new JTextArea();
    textArea.setLineWrap(true);
    textArea.setPreferredSize(new Dimension(-1, 100));
    textArea.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(FocusEvent e) {
        new MDUtil.InternalChange(MainPanel.this.context.getProject(), "Typing text") {
          @Override
          protected void run() throws Throwable {
            // Only writes when a simple-content tag is loaded and its pointer still resolves;
            // otherwise losing focus changes nothing.
            if (editedText != null) {
              XmlTag xmlTag = editedText.getElement();
              if (xmlTag != null) {
                Document document = textArea.getDocument();
                try {
                  // Reads the whole document, from offset 0 to its length, and replaces the tag's
                  // value text with it.
                  String text = document.getText(0, document.getLength());
                  xmlTag.getValue().setText(text);
                } catch (BadLocationException ble) {
                }
                // When editedText is not null, we are editing the value of this tag in the text area.
                context.bus().notify(xmlTag);
              }
            }
          }
        }.execute();
      }
    });

    // createRightPanel is a hook; by default the table card holds the attribute table itself.
    tableScrollPane = new JBScrollPane(createRightPanel());
    myTextAreaScrollPane = new JBScrollPane(textArea);

    // These card names are the ones showPanel accepts.
    rightCards = new JPanel(new CardLayout());
    rightCards.add(tableScrollPane, "table");
    rightCards.add(myTextAreaScrollPane, "desc");
    rightCards.add(new JPanel(), "empty");

    myToolbarActions = createToolbarActionGroup(treeTable, context);
    add(ActionManager.getInstance().createActionToolbar("MetadataViewComponent.Toolbar", myToolbarActions, true).getComponent(), BorderLayout.NORTH);

    treeTableScrollPane = new JBScrollPane(treeTable);
    createMainSplitPane(treeTableScrollPane, rightCards);

    // The popup group is rebuilt each time a menu opens, and no menu appears when the tree has no
    // lead selection path.
    treeTable.addMouseListener(new PopupHandler() {
      @Override
      public void invokePopup(Component component, int x, int y) {
        //open menu only if something is selected.
        TreePath path = treeTableTree.getLeadSelectionPath();
        if (path == null) return;

        DefaultActionGroup popupActions = createPopupActionGroup(treeTableTree, treeTable, context);
        ActionPopupMenu menu = ActionManager.getInstance()
            .createActionPopupMenu("MetadataViewComponent.Popup", popupActions);
        JPopupMenu menuComponent = menu.getComponent();

        menuComponent.show(component, x, y);
        // After showing, the width is forced to 200 pixels while the computed height is kept.
        menuComponent.setSize(new Dimension(200, menuComponent.getHeight()));
      }
    });

    // Selecting row 0 fires the tree listener, which defers checkSelection, so the right side
    // shows the first tag. The same selection is repeated once queued events have run.
    treeTable.getSelectionModel().setSelectionInterval(0, 0);
    add(validationErrorsComponent, BorderLayout.SOUTH);

    //add the acceleration key to add the same tag again and again
    registerKeyboardAction(this::addLastAddedTag, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), WHEN_IN_FOCUSED_WINDOW);
    ApplicationManager.getApplication().invokeLater(() -> treeTable.getSelectionModel().setSelectionInterval(0, 0));
  }

  @NotNull
  protected JComponent createRightPanel() {
    return attrTable;
  }

  /**
   * Acceleration implementation.
   */
  private void addLastAddedTag(ActionEvent actionEvent) {
    // Passes no event to the default action of the stored toolbar AddAction.
    topAddActionsCombo.getDefaultAction().actionPerformed(null);
  }

  /**
   * Chooses the right-hand card for the selected tree node. A node that does not adapt to a tag
   * shows the empty card, and an invalid tag leaves the current card as it is. An extension entity
   * is swapped for the root tag of its base entity file, found by its entityName attribute, and is
   * shown read-only; if that file or its root tag cannot be found, the original tag is kept.
   */
  private void checkSelection(Object selection) {
    XmlTag xmlTag = MDUtil.adaptToXmlTag(selection);

    if (xmlTag == null) {
      showPanel("empty");
      return;
    }
    if (!xmlTag.isValid()) return;

    boolean readOnly = MDUtil.isReadOnly(xmlTag, context);
    if (MDUtil.isAnyExtensionEntity(xmlTag)) {
      VirtualFile eti = MDUtil.getEntityBaseFile(context.getProject(), xmlTag.getAttributeValue("entityName"));
      if (eti != null) {
        PsiFile etiXmlFile = PsiManager.getInstance(context.getProject()).findFile(eti);
        if (etiXmlFile instanceof XmlFile) {
          XmlTag etiRootTag = ((XmlFile) etiXmlFile).getRootTag();
          if (etiRootTag != null) {
            xmlTag = etiRootTag;
            readOnly = true;
          }
        }
      }
    }

    Schema.TagType type = context.schema.getNullSafe(xmlTag.getName());
    // Simple-content tags are edited as plain text in the "desc" card instead of as attributes.
    if (type.simpleContent) {
      // Cleared first so that a focusLost arriving while the text and enabled state are swapped
      // cannot write the new tag's text into the previously edited tag.
      editedText = null;
      textArea
          .setText(xmlTag.getValue().getTrimmedText());
      textArea.setEnabled(!readOnly);
      editedText = SmartPointerManager.getInstance(xmlTag.getProject()).createSmartPsiElementPointer(xmlTag);
      showPanel("desc");
      return;
    }

    showPanel("table");
    TableModel lastModel = attrTable.getModel();
    // If the table already models this tag, the existing model is kept along with its state, and
    // the hook is not called again.
    if (lastModel instanceof AttributesTableModel && xmlTag.equals(((AttributesTableModel) lastModel).xmlTag)) return;

    AttributesTableModel model = new AttributesTableModel(xmlTag, type, readOnly);
    attrTable.setModel(model);
    // Both columns are unsortable and the header is disabled, so the rows stay in model order.
    TableRowSorter<AttributesTableModel> sorter = new TableRowSorter<>(model);
    sorter.setSortable(0, false);
    sorter.setSortable(1, false);
    attrTable.setRowSorter(sorter);
    attrTable.getTableHeader().setEnabled(false);
    attributesModelChanged(selection, xmlTag);
  }

  /**
   * Empty hook for subclasses; it runs only after a new attribute model has been installed.
   */
  protected void attributesModelChanged(Object selection, XmlTag xmlTag) {

  }

  /**
   * The name must be one of the cards registered in createUI: "table", "desc" or "empty".
   */
  protected void showPanel(String name) {
    CardLayout cl = (CardLayout) rightCards.getLayout();
    cl.show(rightCards, name);
  }

  protected void createMainSplitPane(JComponent newLeftComponent, JComponent newRightComponent) {
    // The divider is 2 pixels wide and starts 400 pixels from the left.
    JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, newLeftComponent, newRightComponent);
    splitPane.setContinuousLayout(true);
    splitPane.setDividerSize(2);
    splitPane.setDividerLocation(400);
    add(splitPane, BorderLayout.CENTER);
  }

  @Override
  public void dispose() {

  }

  /**
   * Does nothing until the tree table exists; selection goes through MDUIUtils.select with this
   * context.
   */
  public void navigateTo(XmlTag xmlTag) {
    if (treeTable != null) {
      MDUIUtils.select(xmlTag, context);
    }
  }

  public TagsTreeTable getTree() {
    return treeTable;
  }

  public AttributesTable getAttributesTable() {
    return attrTable;
  }

  /**
   * Shared by the toolbar and the popup, in this order: add, duplicate, override and remove.
   */
  protected DefaultActionGroup createModifyActionGroup(TreeTable treeTable, boolean isToolbar) {
    DefaultActionGroup actionGroup = new DefaultActionGroup();

    actionGroup.add(createAddAction(treeTable, isToolbar));
    actionGroup.add(new DuplicateAction(context));
    actionGroup.add(new OverrideAction(context));
    actionGroup.add(new RemoveTagAction(context));

    return actionGroup;
  }

  /**
   * The toolbar gets a single AddAction, which is stored for the shortcut; the popup gets a new
   * AddActionGroup each time.
   */
  protected AnAction createAddAction(TreeTable treeTable, boolean isToolbar) {
    if (isToolbar) {
      return topAddActionsCombo = new AddAction(treeTable, context);
    } else {
      return new AddActionGroup(treeTable, context);
    }
  }

  protected DefaultActionGroup createActionGroup(TreeTable treeTable, EditorContext context, boolean isToolbar) {
    DefaultActionGroup actionGroup = new DefaultActionGroup();

    actionGroup.addAll(createModifyActionGroup(treeTable, isToolbar));
    return actionGroup;
  }

  /**
   * The filter and persist-order actions are added only when the model is a TagsTreeModel, since
   * they act on it directly.
   */
  public DefaultActionGroup createToolbarActionGroup(TagsTreeTable treeTable, EditorContext context) {
    DefaultActionGroup actionGroup = createActionGroup(treeTable, context, true);

    actionGroup.addSeparator();
    if (treeTableModel instanceof TagsTreeModel) {
      TagsTreeModel tagsTreeModel = (TagsTreeModel) treeTableModel;
      actionGroup.add(new FilterAction(tagsTreeModel, context));
      actionGroup.add(new PersistOrderAction(tagsTreeModel));
    }
    actionGroup.add(new MetadataCollapseAllAction(context));
    actionGroup.add(new MetadataExpandAllAction(context));

    actionGroup.addSeparator();
    addNavigation(context, actionGroup);
    actionGroup.add(new ValidateAction(context));

    return actionGroup;
  }

  public void addNavigation(EditorContext context, DefaultActionGroup actionGroup) {
    actionGroup.add(new NavigateToFileGroupAction(context));
    actionGroup.add(new NavigateToTopEntityAction(context));
  }

  /**
   * Same modify actions as the toolbar, but with the add-group variant, plus the platform's cut,
   * copy and paste actions.
   */
  public DefaultActionGroup createPopupActionGroup(JTree tree, TreeTable treeTable, EditorContext context) {
    DefaultActionGroup actionGroup = createActionGroup(treeTable, context, false);
    actionGroup.addSeparator();
    actionGroup.add(ActionManager.getInstance().getAction(IdeActions.ACTION_CUT));
    actionGroup.add(ActionManager.getInstance().getAction(IdeActions.ACTION_COPY));
    actionGroup.add(ActionManager.getInstance().getAction(IdeActions.ACTION_PASTE));

    return actionGroup;
  }

  public void focusTextArea() {
    textArea.requestFocus();
  }

  /**
   * Save current selection to the temporary list, ignoring events from the tree.
   */
  public void startTreeModification() {
    savePaths(treeTable.getTree().getSelectionModel().getSelectionPaths(), savedSelection);
  }

  /**
   * Mutes the selection listener, empties the target list, then stores pointers only for path ends
   * that are valid XmlTags; any other node is dropped.
   */
  public void savePaths(TreePath[] paths, List<SmartPsiElementPointer<XmlTag>> into) {
    selectionListenerDisabled = true;
    into.clear();
    for (TreePath selectedPath : paths) {
      Object lastPathComponent = selectedPath.getLastPathComponent();
      if (lastPathComponent instanceof XmlTag) {
        XmlTag xmlTag = (XmlTag) lastPathComponent;
        if (xmlTag.isValid()) {
          into.add(SmartPointerManager.getInstance(context.getProject()).createSmartPsiElementPointer(xmlTag));
        }
      }
    }
  }

  /** Re-select the temporary list, summon selection event. */
  public void stopTreeModification() {
    // Pointers whose tags no longer exist are skipped. The first tag that still resolves is the
    // one checked at the end. A tag that cannot be selected falls back to selecting the file's
    // root tag.
    XmlTag tagToCheck = null;
    try {
      for (SmartPsiElementPointer<XmlTag> pointer : savedSelection) {
        XmlTag xmlTag = pointer.getElement();
        if (xmlTag == null) continue;
        if (tagToCheck == null) {
          tagToCheck = xmlTag;
        }
        if (!MDUIUtils.select(xmlTag, context)) {
          // If we cannot select the tag, select 'root' instead
          XmlTag rootTag = context.xmlFile().getRootTag();
          if (rootTag != null) MDUIUtils.select(rootTag, context);
        }
      }
    } finally {
      // Runs even if a selection throws, so the listener is never left muted.
      selectionListenerDisabled = false;
    }
    // Called directly because the reselection above happened while the listener was muted.
    checkSelection(tagToCheck);
  }

  /** Stop inline cell editing (and also editing of the field in inline cell editor) if pending. */
  public void forceCommitAttrEditing() {
    if (attrTable != null) {
      TableCellEditor cellEditor = attrTable.getCellEditor();
      if (cellEditor != null) {
        // stopCellEditing asks the editor to push its pending value into the attribute model
        // before anything else reads it.
        cellEditor.stopCellEditing();
      }
    }
  }
}
