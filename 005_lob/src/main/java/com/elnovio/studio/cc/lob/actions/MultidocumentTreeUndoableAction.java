/*
 * Makes one undo step for a tree edit that spans several documents. setDocuments fixes the
 * document list, undo and redo wrap the tree change in a document-undo bracket on each of them,
 * and the action reports itself as global.
 */
package com.elnovio.studio.cc.lob.actions;

import com.elnovio.configcenter.metadata.actions.TreeActionUtil;
import com.elnovio.configcenter.metadata.actions.TreeUndoableAction;
import com.intellij.openapi.command.impl.DocumentUndoProvider;
import com.intellij.openapi.command.undo.DocumentReference;
import com.intellij.openapi.command.undo.UndoConstants;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTree;

public class MultidocumentTreeUndoableAction extends TreeUndoableAction
{
  public MultidocumentTreeUndoableAction( JTree tree, Document document )
  {
    super( tree, document );
  }

  /**
   * The action's own document is always added; each listed document is marked not to record undo,
   * so its text edits are left to this action rather than recorded per document.
   */
  public void setDocuments( Collection<Document> documents )
  {
    myDocuments = new ArrayList<Document>( documents );
    if( !myDocuments.contains( myDocument ) )
    {
      myDocuments.add( myDocument );
    }

    for( Document document : myDocuments )
    {
      document.putUserData( UndoConstants.DONT_RECORD_UNDO, Boolean.TRUE );
    }
  }

  /**
   * Every document's undo bracket is opened before the change and closed in finally, so none stays
   * open if doUndo throws.
   */
  public void undo() throws UnexpectedUndoException
  {
    for( Document document : myDocuments )
    {
      DocumentUndoProvider.startDocumentUndo( document );
    }

    try
    {
      doUndo();

      if( myOldSelection != null )
      {
        myTree.setSelectionPaths( TreeActionUtil.toTreePaths( myOldSelection, myTree ) );
      }
      else
      {
        myTree.clearSelection();
      }
    } finally
    {
      for( Document document : myDocuments )
      {
        DocumentUndoProvider.finishDocumentUndo( document );
      }
    }
  }

  /**
   * Mirrors undo, but restores the selection taken after the edit.
   */
  public void redo() throws UnexpectedUndoException
  {
    for( Document document : myDocuments )
    {
      DocumentUndoProvider.startDocumentUndo( document );
    }

    try
    {
      doRedo();

      if( myNewSelection != null )
      {
        myTree.setSelectionPaths( TreeActionUtil.toTreePaths( myNewSelection, myTree ) );
      }
      else
      {
        myTree.clearSelection();
      }
    } finally
    {
      for( Document document : myDocuments )
      {
        DocumentUndoProvider.finishDocumentUndo( document );
      }
    }
  }

  /**
   * Computed on first request and cached; it stays null until setDocuments has been called.
   */
  public DocumentReference[] getAffectedDocuments()
  {
    if( myAffectedDocuments == null && myDocuments != null )
    {
      myAffectedDocuments = LOBActionUtil.getAffectedDocuments( myDocuments, myDocument );
    }
    return myAffectedDocuments;
  }

  public boolean isGlobal()
  {
    return true;
  }

  protected List<Document> myDocuments;

  protected DocumentReference[] myAffectedDocuments;
}
