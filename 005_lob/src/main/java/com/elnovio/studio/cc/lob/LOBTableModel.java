/*
 * Shows the attributes of a typelist XML node as name/value rows, and adds a final incident row
 * when the node's parent typelist is named ExposureType, ignoring case. The incident value is read
 * from the node's first category child whose typelist is Incident. It is edited through a combo
 * box listing the Incident typecodes. A change to that row runs SetExposureIncidentValueAction,
 * while changes to other rows go to the superclass, whose attribute edits use
 * LOBSetAttributeValueAction against the main document. The typelist attribute of categories and
 * categorylists gets a combo box of visible, non-LOB typelist names.
 */
package com.elnovio.studio.cc.lob;

import com.google.common.collect.Lists;
import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.schema.typelists2.CategoryNode;
import com.elnovio.commons.metadata.schema.typelists2.CategorylistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.FileVisibilityUtil;
import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.table.ComboTableCellEditor;
import com.elnovio.configcenter.metadata.table.MetadataTableModel;
import com.elnovio.configcenter.metadata.table.SetAttributeValueAction;
import com.elnovio.configcenter.metadata.typelist.TypelistTableModel;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.cc.lob.actions.LOBSetAttributeValueAction;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.fs.IFile;
import gw.xml.parser2.PLXMLNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class LOBTableModel extends TypelistTableModel {

  public static final String INCIDENT_TYPELIST_NAME = "Incident";
  public static final String INCIDENT_LABEL = LOBBundle.message("LOBTable.incident");

  /**
   * Supplies the superclass rows and appends the incident row for nodes whose parent is the
   * ExposureType typelist.
   */
  protected static class LOBAttributeNameValuePairsProvider extends MetadataTableModel.AttributeNameValuePairsProvider {
    /**
     * Fixed when the provider is built, so the flag does not follow a later change of the node's
     * parent.
     */
    private final boolean hasIncident;

    public LOBAttributeNameValuePairsProvider(PLXMLNode node) {
      final PLXMLNode parent = node.getParent();
      // A null parent fails the instanceof check, so a detached node gets no incident row.
      hasIncident = (parent instanceof TypelistNodeBase) && "ExposureType".equalsIgnoreCase(((TypelistNodeBase) parent).getName());
    }

    public Object[][] getAttributeNameValuePairs(PLXMLNode node, Map<String, String[]> attrOrder) {
      final Object[][] pairs = super.getAttributeNameValuePairs(node, attrOrder);
      if (hasIncident) {
        // The incident row always goes last and shows an empty string when no Incident category
        // exists, so exposure types always display the row.
        List<Object[]> result = Lists.newArrayList(pairs);
        String value = getIncidentValue(node);
        result.add(new Object[]{INCIDENT_LABEL, value != null ? value : ""});
        return result.toArray(new Object[result.size()][]);
      } else {
        return pairs;
      }
    }
  }

  /**
   * Reads the Incident typelist from the loader on every call and skips null codes. Codes are
   * sorted case-insensitively, so codes "b" and "A" give ["A", "b"]. If the typelist is missing,
   * the result is an empty list.
   */
  public static ComboTableCellEditor.IComboElementsProvider INCIDENT_COMBO_ELEMENTS_PROVIDER = new ComboTableCellEditor.IComboElementsProvider() {
    @SuppressWarnings("deprecation")
    public Collection<String> getElements() {
      final TypelistNode typelistNode = MetadataLoader.getInstance().getTypelist(INCIDENT_TYPELIST_NAME);
      if (typelistNode != null) {
        final List<? extends TypecodeNode> typecodeNodes = typelistNode.getTypecodes();
        final List<String> result = new ArrayList<String>(typecodeNodes.size());
        for (TypecodeNode typecodeNode : typecodeNodes) {
          final String code = typecodeNode.getCode();
          if (code != null) result.add(code);
        }
        Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
        return result;
      }
      return Collections.emptyList();
    }
  };

  /**
   * Document passed in by the caller; set-value actions write through it, while the superclass
   * works with the document LOBUtil resolves from the node.
   */
  private final Document myMainDocument;
  private final DefaultCellEditor myIncidentCellEditor;

  public LOBTableModel(PLXMLNode node, Document document, VirtualFile virtualFile, ActionPredicate editPredicate,
                       JTree tree, TreeTable treeTable, IPLXMLNodeModificationContext modificationContext,
                       boolean readonly) {
    // The superclass receives the document, file and edit predicate that LOBUtil resolves from the
    // node, not the matching constructor arguments.
    super(new LOBAttributeNameValuePairsProvider(node), node, LOBUtil.getDocumentFor(node), LOBUtil.getVirtualFileFor(node),
          LOBUtil.getEditPredicateFor(node), tree, treeTable, modificationContext, readonly);

    myMainDocument = document;
    // Uses the same edit predicate as the other cells, so the incident combo is editable only
    // where the rest of the node is.
    myIncidentCellEditor = new ComboTableCellEditor(INCIDENT_COMBO_ELEMENTS_PROVIDER, myEditPredicate);
  }

  /**
   * Routes ordinary attribute edits through the LOB-specific action, bound to the main document
   * and to the tree and tree table for refresh.
   */
  protected SetAttributeValueAction getSetAttributeValueAction(String attrName, String attrValue) {
    return new LOBSetAttributeValueAction(myNode, attrName, attrValue, myMainDocument, myTree, myTreeTable);
  }

  protected DefaultTableCellRenderer createTableCellRenderer(boolean readonly) {
    return new LOBTextTableCellRenderer(myTypeInfo, readonly);
  }

  protected TableCellEditor getCellEditor(String attrName) {
    // The incident row is recognised by its localised label in column 0, so no real attribute may
    // share that label.
    if (INCIDENT_LABEL.equals(attrName)) {
      return myIncidentCellEditor;
    }
    return super.getCellEditor(attrName);
  }

  public void rowChanged(int row) {
    final String attrName = (String) getValueAt(row, 0);
    if (INCIDENT_LABEL.equals(attrName)) {
      final Object object = getValueAt(row, 1);
      final String incidentValue = object != null ? object.toString() : null;
      final String oldIncidentValue = getIncidentValue(myNode);
      // Acts only on a real change: an old value of null and a new value of "" does nothing, while
      // an old value of "x" and a new value of null or "y" runs the action.
      if (((oldIncidentValue == null) && (incidentValue != null) && !incidentValue.isEmpty()) ||
          (oldIncidentValue != null && !oldIncidentValue.equals(incidentValue)))
      {
        // The action is invoked directly with no event.
        getSetIncidentValueAction(incidentValue).actionPerformed(null);
      }
    } else {
      super.rowChanged(row);
    }
  }

  private AnAction getSetIncidentValueAction(String value) {
    return new SetExposureIncidentValueAction(myNode, value, myMainDocument, myTree, myTreeTable);
  }

  /**
   * Returns the code of the first Incident category child (matched case-insensitively) that has a
   * non-null code; nodes that are not typecodes, or have no such child, give null.
   */
  public static String getIncidentValue(PLXMLNode node) {
    if (node instanceof TypecodeNode) {
      final List<? extends PLXMLNode> children = node.getChildren();
      for (PLXMLNode child : children) {
        if (child instanceof CategoryNode && LOBTableModel.INCIDENT_TYPELIST_NAME.equalsIgnoreCase(((CategoryNode) child).getTypelist())) {
          final String code = ((CategoryNode) child).getCode();
          if (code != null) return code;
        }
      }
    }
    return null;
  }

  protected void initCellEditorMap() {
    // The superclass map is filled first, so the two entries below replace any editors it set for
    // the same keys.
    super.initCellEditorMap();
    // Recomputed each time the combo opens. A typelist name is listed once, as soon as one of its
    // source files is a typelist file, is visible from this model's file and is not an LOB file;
    // the break stops duplicate names. The list is then sorted case-insensitively.
    ComboTableCellEditor.IComboElementsProvider lobTypelistsProvider = new ComboTableCellEditor.IComboElementsProvider() {
      @SuppressWarnings("deprecation")
      public Collection<String> getElements() {
        final List<String> result = new ArrayList<String>();
        for (String typelistName: MetadataLoader.getInstance().getTypelistNames()) {
          IFile[] typelistFiles = MetadataLoader.getInstance().getTypelistSourceFiles(typelistName);
          for (IFile file: typelistFiles) {
            VirtualFile virtualFile = StudioUtilities.getVirtualFile(file.toJavaFile());
            if (MDUtil.isTypelistFile(virtualFile) && FileVisibilityUtil.isFileVisible(file, myIFile) &&
                !LOBModel.isLOBFile(virtualFile)) {
              result.add(typelistName);
              break;
            }
          }

        }
        Collections.sort(result, String.CASE_INSENSITIVE_ORDER);
        return result;
      }
    };
    // One provider instance serves both the category and the categorylist typelist editors.
    myAttrCellEditorMap.put(CategoryNode.TYPELIST, new ComboTableCellEditor(lobTypelistsProvider, myEditPredicate));
    myAttrCellEditorMap.put(CategorylistNode.TYPELIST, new ComboTableCellEditor(lobTypelistsProvider, myEditPredicate));
  }
}
