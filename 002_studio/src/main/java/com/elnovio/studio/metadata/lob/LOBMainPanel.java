/*
 * Main panel of the LOB editor: it builds the tree action groups and a right-hand side with the
 * attribute table above a "Non XSD properties" table. Around tree model changes it stores expanded
 * and selected rows by index, with the selection listener disabled, and restores them afterwards.
 * The extra table is shown only for a tag that is a direct child of the root tag, when that root
 * tag's name attribute is ExposureType.
 */
package com.elnovio.studio.metadata.lob;

import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.ui.MainPanel;
import com.elnovio.studio.metadata.ui.TagsTreeTable;
import com.elnovio.studio.metadata.ui.actions.MetadataCollapseAllAction;
import com.elnovio.studio.metadata.ui.actions.validation.ValidateAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.table.JBTable;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public class LOBMainPanel extends MainPanel {
  /**
   * Row indices, not paths. Both arrays start empty, so a stop with no prior start only clears the
   * selection.
   */
  int[] expandedRows = new int[0];
  int[] selectedRows = new int[0];
  JBTable nonXsdPropsTable;
  private JLabel nonXsdPropsCaption;

  public LOBMainPanel(EditorContext context) {
    super(context);
  }

  @Override
  protected DefaultActionGroup createActionGroup(TreeTable treeTable, EditorContext context, boolean isToolbar) {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    actionGroup.add(createAddAction(treeTable, isToolbar));
    actionGroup.add(new LOBDuplicateAction(context));
    actionGroup.add(new LOBRemoveTagAction(context));
    actionGroup.add(new LOBRemoveTypeCodeFromParent(context));
    return actionGroup;
  }

  @Override
  public DefaultActionGroup createToolbarActionGroup(TagsTreeTable treeTable, EditorContext context) {
    DefaultActionGroup actionGroup = createActionGroup(treeTable, context, true);
    actionGroup.addSeparator();
    // The filter combo is added only when the tree model is a LOBModel.
    if (treeTableModel instanceof LOBModel) {
      actionGroup.add(new LOBFilterAction((LOBModel) treeTableModel, context));
    }
    actionGroup.add(new MetadataCollapseAllAction(context));
    actionGroup.add(new LOBMetadataExpandAllAction(context));

    actionGroup.addSeparator();
    addNavigation(context, actionGroup);
    actionGroup.add(new ValidateAction(context));
    return actionGroup;
  }

  @Override
  public void startTreeModification() {
    // The listener stays disabled until the finally block in stopTreeModification re-enables it.
    selectionListenerDisabled = true;
    collectSelectionInfoByRow();
  }

  private void collectSelectionInfoByRow() {
    XmlFile xmlFile = context.xmlFile();
    // Each early return keeps the rows saved by the previous call, and stopTreeModification
    // restores those.
    if (xmlFile == null) return;
    XmlTag rootTag = xmlFile.getRootTag();
    if (rootTag == null) return;
    // JTree returns null here when the root path itself is not expanded.
    Enumeration<TreePath> expandedDescendants = treeTable.getTree().getExpandedDescendants(new TreePath(rootTag));
    if (expandedDescendants == null) return;
    List<TreePath> expandedState = Collections.list(expandedDescendants);
    expandedRows = toRows(expandedState);
    selectedRows = treeTable.getTree().getSelectionRows();
  }

  private int[] toRows(List<TreePath> expandedState) {
    int[] rows = new int[expandedState.size()];
    for (int i = 0; i < expandedState.size(); i++) {
      TreePath treePath = expandedState.get(i);
      // These are row positions in the layout at capture time; after the model changes, the same
      // index may show a different node.
      rows[i] = treeTable.getTree().getRowForPath(treePath);
    }
    // these have to be expandable in turn, the order is important
    Arrays.sort(rows);
    return rows;
  }

  @Override
  public void stopTreeModification() {
    try {
      // Expanding a row only adds rows below it, so going in ascending order keeps each later
      // saved index in the same place as in the saved layout.
      for (int expandedRow : expandedRows) {
        treeTable.getTree().expandRow(expandedRow);
      }
      treeTable.getTree().setSelectionRows(selectedRows);
    } finally {
      // The listener is re-enabled even if expanding or selecting throws.
      selectionListenerDisabled = false;
    }
  }

  @Override
  protected JComponent createRightPanel() {
    nonXsdPropsTable = new LOBNonXSDPropsTable(context);
    nonXsdPropsTable.setRowHeight(ROW_HEIGHT);
    nonXsdPropsCaption = new JLabel("<html><b>Non XSD properties</b></html>");

    JPanel editPanel = new JPanel();
    GroupLayout layout = new GroupLayout(editPanel);
    editPanel.setLayout(layout);
    GroupLayout.SequentialGroup hGroup =
      layout.createSequentialGroup();
    GroupLayout.SequentialGroup vGroup =
      layout.createSequentialGroup();
    // Vertically the attribute table, caption and extra table are stacked; the parallel horizontal
    // group puts all three in one column.
    vGroup.addComponent(attrTable);
    vGroup.addComponent(nonXsdPropsCaption);
    vGroup.addComponent(nonXsdPropsTable);
    hGroup.addGroup(layout.createParallelGroup().addComponent(attrTable).addComponent(nonXsdPropsCaption).addComponent(nonXsdPropsTable));
    layout.setHorizontalGroup(hGroup);
    layout.setVerticalGroup(vGroup);
    return editPanel;
  }

  @Override
  protected void attributesModelChanged(Object selection, XmlTag xmlTag) {
    PsiElement parent = xmlTag.getParent();
    // The parent must be the document's root tag, since its own parent is the XmlDocument, and its
    // name attribute must be ExposureType.
    if (parent instanceof XmlTag && parent.getParent() instanceof XmlDocument &&
      "ExposureType".equals(((XmlTag) parent).getAttributeValue("name"))) {
      // Each qualifying selection gets a new model built from the selected tag.
      nonXsdPropsTable.setModel(new LOBNonXSDPropertiesModel(xmlTag));
      nonXsdPropsTable.setVisible(true);
      nonXsdPropsCaption.setVisible(true);
    } else {
      nonXsdPropsTable.setVisible(false);
      nonXsdPropsCaption.setVisible(false);
    }
  }
}
