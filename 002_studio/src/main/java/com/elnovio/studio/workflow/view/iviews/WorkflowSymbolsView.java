/*
 * Presents the symbols of a workflow process's context as an editable list, one row per symbol
 * with name, type and value fields. The view hands itself to a WorkflowListPanel as that panel's
 * list model, so the panel calls back into getList, newListElement, removeListElement, buildFields
 * and the row commitChanges. Adding and removing symbols run as write actions against the context.
 * Text typed into a row reaches the symbol's DOM values only when that row commits.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Context;
import com.elnovio.studio.workflow.model.xml.Symbol;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.elnovio.studio.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanel;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanelModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;

import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class WorkflowSymbolsView extends AbstractWorkflowView implements WorkflowListPanelModel<Symbol>
{
  /**
   * Assigned only in generateMainPanel, so commitChanges and getListPanel must run after the main
   * panel has been generated or they dereference null.
   */
  private WorkflowListPanel symbols;

  /**
   * @param editor editor managing this view
   */
  public WorkflowSymbolsView(StudioEditor editor, WorkflowProcessController controller)
  {
    super( editor, controller );
  }

  @Override
  public String getDisplayName()
  {
    // The title is rebuilt from the live symbol list each time it is asked for; with three symbols
    // the message receives "3".
    return WorkflowBundle.message("WorkflowSymbolsView.Symbols__", Integer.toString( getList().size() ));
  }

  public Icon getIcon( int iTypeFlags )
  {
    return WorkflowIcons.WORKFLOW_CONTEXT;
  }

  protected JComponent generateMainPanel()
  {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel( this, 1 );
    // The view passes itself as the model, so this list panel drives every list callback declared
    // below.
    symbols = fields.addListPanel( null, this, 1 );
    return fields.wrapInScrollPane();
  }

  @Override
  public void commitChanges()
  {
    symbols.commitChanges();
  }

  @Override
  public boolean columnHeaderVisible()
  {
    return false;
  }

  @Override
  public String[] getColumns()
  {
    return new String[] { WorkflowBundle.message("WorkflowSymbolsView.Symbol") };
  }

  @Override
  public List<Symbol> getList()
  {
    return getWorkflowProcess().getContext().getSymbols();
  }

  @Override
  public Symbol newListElement()
  {
    // The cast to Computable picks the value-returning write action, so the Symbol the context
    // creates comes back to the list panel as the new row's data.
    return ExecutionUtil.runWriteAction( getProject(), (Computable<Symbol>)() -> getWorkflowProcess().getContext().addSymbol() );
  }

  @Override
  public void removeListElement( int index )
  {
    ExecutionUtil.runWriteAction( getProject(), () -> {
      Context context = getWorkflowProcess().getContext();
      // The symbol is looked up by index inside the write action and undefined in the model rather
      // than removed from the returned list. The index is resolved against the symbol list as it
      // stands at that moment.
      context.getSymbols().get( index ).undefine();
    } );
  }

  @Override
  public JComponent[] buildFields( Symbol symbol, WorkflowListPanel panel )
  {
    // Each row holds exactly one component, and the row-level commitChanges below depends on that
    // by casting fields[0].
    return new JComponent[]{new WorkflowSymbolPanel( getWorkflowProcess(), symbol, panel )};
  }

  /**
   * Delegates to the row's own panel, which writes all three fields of that symbol.
   */
  @Override
  public void commitChanges( JComponent[] fields, Symbol rowData )
  {
    ((WorkflowSymbolPanel)fields[0]).commitChanges();
  }

  @Override
  public WorkflowListPanel getListPanel()
  {
    return symbols;
  }

  @Override
  public int getMinRows()
  {
    // Zero lets every symbol be removed, leaving an empty list.
    return 0;
  }

  @Override
  public WorkflowResource getWorkflowResource()
  {
    return getWorkflowProcess().getContext();
  }

  private class WorkflowSymbolPanel extends WorkflowFieldsPanel
  {
    /**
     * The Symbol this row edits; it is fixed at construction and every commit writes to it.
     */
    private Symbol symbol;

    private JTextField name;
    private JTextField type;
    private LightweightPsiAwareEditor value;

    public WorkflowSymbolPanel( Workflow workflowNode, Symbol Symbol, WorkflowListPanel panel )
    {
      super( WorkflowSymbolsView.this, 3 );
      this.symbol = Symbol;
      // Fields are filled from the symbol's current name, type and value, so the symbol must be
      // set before this call.
      buildFields( workflowNode, panel );
    }

    private void buildFields( Workflow workflowNode, WorkflowListPanel panel )
    {
      name = addWorkflowTextField( WorkflowBundle.message( "WorkflowSymbolsView.Name" ), StudioDomUtil.get( symbol.getName() ), 1, false );
      type = addWorkflowTextField( WorkflowBundle.message( "WorkflowSymbolsView.Type" ), StudioDomUtil.get( symbol.getType() ), 1, false );
      value = addGosuField( WorkflowBundle.message( "WorkflowSymbolsView.Value" ), symbol.getValue(), 1, false, true );
      // Each editable component, including the value editor's content component, is registered
      // with the list panel together with this row panel.
      panel.addLastFocusListener( name, this );
      panel.addLastFocusListener( type, this );
      panel.addLastFocusListener( value.getContentComponent(), this );
    }

    public void commitChanges()
    {
      Project project = WorkflowSymbolsView.this.getProject();
      // Each field's text is written to the matching DOM value through StudioDomUtil with the
      // view's project, in the order name, type, value.
      StudioDomUtil.set( project, symbol.getName(), name.getText() );
      StudioDomUtil.set( project, symbol.getType(), type.getText() );
      StudioDomUtil.set( project, symbol.getValue(), value.getText() );
    }
  }

}
