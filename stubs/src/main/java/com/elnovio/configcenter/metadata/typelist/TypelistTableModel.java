// Stand-in for the application platform's attribute table of typelist nodes (not the real platform).
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.configcenter.metadata.IPLXMLNodeModificationContext;
import com.elnovio.configcenter.metadata.table.MetadataTableModel;
import com.elnovio.studio.util.swing.ActionPredicate;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import javax.swing.JTree;

public class TypelistTableModel extends MetadataTableModel {
  public TypelistTableModel(AttributeNameValuePairsProvider provider, PLXMLNode node, Document document, VirtualFile virtualFile,
                            ActionPredicate editPredicate, JTree tree, TreeTable treeTable,
                            IPLXMLNodeModificationContext modificationContext, boolean readonly) {
    super(provider, node, document, virtualFile, editPredicate, tree, treeTable, modificationContext, readonly);
  }
}
