/*
 * Pastes nodes that may land in several documents, gathering every document touched during one
 * paste so that a single undoable action covers them all.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.studio.util.swing.ActionPredicate;
import com.elnovio.configcenter.metadata.actions.PasteAction;
import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.metadata.actions.TreeUndoableAction;
import com.elnovio.studio.cc.lob.LOBUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.editor.Document;
import com.intellij.ui.treeStructure.treetable.TreeTable;

import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;

public class MultidocumentPasteAction extends PasteAction
{
  public MultidocumentPasteAction( JTree tree, TreeTable treeTable, ActionPredicate editPredicate, Document document, File file )
  {
    super( tree, treeTable, editPredicate, document, file );
  }

  protected TreeUndoableAction createUndoableAction()
  {
    return new MultidocumentTreeUndoableAction( myTree, myDocument );
  }

  @Override
  protected void runAction( AnActionEvent e )
  {
    // A fresh set on each run, so documents from an earlier paste are not carried into this
    // paste's undo.
    myDocuments = new HashSet<Document>();
    super.runAction( e );
  }

  @Override
  protected void addChild( PLXMLNode node, PLXMLNode parent, PLXMLNode insertBefore )
  {
    // The set is handed over again after each addition; setDocuments copies it, so the undo action
    // holds every document added so far.
    myDocuments.add( LOBUtil.getDocumentFor( parent ) );
    ( (MultidocumentTreeUndoableAction) getUndoableAction() ).setDocuments( myDocuments );

    // When the parent has a location file, the new node takes that location and the insert is
    // prepared directly; otherwise the default paste handles it.
    File file = LOBUtil.getLocationFileFor( parent );
    if ( file != null ) {
      TreeActionUtil.initLocationForNewNode( node, file );
      prepareInsertAction( node, parent, insertBefore );
    } else {
      super.addChild( node, parent, insertBefore );
    }
  }

  private Set<Document> myDocuments;
}
