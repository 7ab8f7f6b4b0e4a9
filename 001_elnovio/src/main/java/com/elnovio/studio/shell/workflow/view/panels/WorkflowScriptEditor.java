/*
 * Builds a multi-line workflow script editor on GosuEditor. The script is read under the type of
 * the "Workflow" symbol, which localSymbols is expected to contain. Edits feed the view's undo
 * manager, and the document gets a workflow process filter tied to the view's controller.
 */
package com.elnovio.studio.shell.workflow.view.panels;

import com.elnovio.studio.editor.DefaultContextMenuHandler;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.gosuclass.GosuClassLineInfoManager;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessDocumentFilter;
import com.elnovio.studio.shell.workflow.view.iviews.AbstractWorkflowView;

import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ScriptPartId;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.reflect.IType;

import java.io.IOException;

import javax.swing.text.AbstractDocument;

public class WorkflowScriptEditor extends GosuEditor
{
  public WorkflowScriptEditor( String label, String initialScript, ISymbolTable localSymbols, AbstractWorkflowView parentView, boolean border )
  {
    super( new GosuClassLineInfoManager(), localSymbols, parentView.getUndoManager(), 
           ScriptabilityModifiers.SCRIPTABLE_WORKFLOW, new DefaultContextMenuHandler(), false, true );

    setProgram( true );

    // When border is false, the editor's border is removed entirely.
    if(!border)
      setBorder(null);

    try
    {
      IType workflowType = localSymbols.getSymbol( "Workflow" ).getType();
      // A null script is read as empty text, and a read failure is rethrown unchecked.
      read( new ScriptPartId(workflowType,"Enter Script"), initialScript == null ? "" : initialScript, label );
    }
    catch (IOException e)
    {
      throw new RuntimeException("Couldn't read in script", e);
    }
    setUndoableEditListener(getUndoManager());
    WorkflowProcessDocumentFilter.attach(getEditor(), parentView.getController());

    // This filter replaces whatever filter the document had, so it has to be set last.
    WorkflowProcessDocumentFilter filter = new WorkflowProcessDocumentFilter( parentView.getController() );
    AbstractDocument doc = (AbstractDocument) getEditor().getDocument();
    doc.setDocumentFilter(filter);
  }
}
