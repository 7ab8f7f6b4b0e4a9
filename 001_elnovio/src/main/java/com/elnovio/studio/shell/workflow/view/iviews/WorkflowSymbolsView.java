/*
 * Shows a workflow's context symbols as an editable list, one row per symbol with name, type and
 * value editors. The view is its own list model: generateMainPanel builds a WorkflowListPanel
 * backed by this object, which reads rows from getList and adds or removes symbols through
 * newListElement and removeListElement. Each row is a WorkflowSymbolPanel. Its edits stay in its
 * text fields until the list panel commits, which copies them back into the SymbolNode. The
 * display label shows the symbol count, so every add or remove refreshes it.
 */
package com.elnovio.studio.shell.workflow.view.iviews;

import com.elnovio.pl.system.workflow.config.ContextNode;
import com.elnovio.pl.system.workflow.config.SymbolNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.engine.config.WorkflowScriptContext;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.workflow.automation.OutlineAutomator;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowFieldsPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanel;
import com.elnovio.studio.shell.workflow.view.panels.WorkflowListPanelModel;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowContextResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.io.IOException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * An I-view for workflow symbols.
 */
public class WorkflowSymbolsView extends AbstractWorkflowView implements WorkflowListPanelModel{
  /**
   * Set only in generateMainPanel, so commitChanges and getListPanel need the main panel to have
   * been generated first; before that this is null.
   */
  private WorkflowListPanel symbols;

  private WorkflowContextResourceTree _resourceTree;

  public WorkflowSymbolsView(WorkflowProcessController controller, WorkflowContextResourceTree resourceTree) {
    super(controller);
    _resourceTree = resourceTree;
  }

  public String getDisplayName() {
    // The symbol count fills the key's placeholder; for example, three symbols in the context pass
    // the string "3".
    return StudioDisplayKeys.instance().resolve("WorkflowSymbolsView.Symbols__", //NON-NLS
      new String[]{Integer.toString(getList().size())});
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflow_context.png");
  }

  protected JComponent generateMainPanel() {
    WorkflowFieldsPanel fields = new WorkflowFieldsPanel(this, 1);
    // Passing this view as the model means the list panel's rows, new rows and deletions all go
    // through this class's list methods.
    symbols = fields.addListPanel(null, this, 1);
    return fields.wrapInScrollPane();
  }

  public void commitChanges() throws IOException {
    symbols.commitChanges();
  }

  public IAutomator getAutomator() {
    return OutlineAutomator.selectAndGetAutomator(this);
  }

  public boolean columnHeaderVisible() {
    return false;
  }

  public String[] getColumns() {
    return new String[]{
      StudioDisplayKeys.instance().resolve("WorkflowSymbolsView.Symbol") //NON-NLS
    };
  }

  public List getList() {
    return getWorkflowProcess().getContext().getSymbols();
  }

  public Object newListElement() {
    // The context creates the symbol, then the label is refreshed because the symbol count shown
    // in the display name has changed.
    SymbolNode symbol = getWorkflowProcess().getContext().newSymbol();
    displayLabelChanged();
    return symbol;
  }

  public void removeListElement(int index) {
    ContextNode context = getWorkflowProcess().getContext();
    // The index points into the same symbol list that getList returns, so it must be within that
    // list's bounds; the element is cast to PLXMLNode so the context can remove it as a child.
    context.removeChildElement((PLXMLNode) context.getSymbols().get(index));
    displayLabelChanged();
  }

  public JComponent[] buildFields(Object rowData, WorkflowListPanel panel) {
    SymbolNode symbol = (SymbolNode) rowData;
    return new JComponent[]{
      new WorkflowSymbolPanel(getWorkflowProcess(), symbol, panel)
    };
  }

  /**
   * Index 0 always holds a WorkflowSymbolPanel, because buildFields returns a one-element array
   * holding only that panel.
   */
  public void commitChanges(JComponent[] fields, Object rowData) {
    ((WorkflowSymbolPanel) fields[0]).commitChanges();
  }

  public WorkflowListPanel getListPanel() {
    return symbols;
  }

  /**
   * Zero means the list may be emptied completely; no row has to remain.
   */
  public int getMinRows() {
    return 0;
  }

  /**
   * Editors for one symbol row, laid out in three columns. The row keeps its own SymbolNode so
   * that commitChanges writes back to the right node.
   */
  private class WorkflowSymbolPanel extends WorkflowFieldsPanel {
    private JTextField name;
    private JTextField type;
    private GosuField value;
    private SymbolNode symbol;

    public WorkflowSymbolPanel(
      WorkflowNode workflowNode,
      SymbolNode symbolNode,
      WorkflowListPanel panel)
    {
      super(WorkflowSymbolsView.this, 3);
      symbol = symbolNode;
      buildFields(workflowNode, panel);
    }

    private void buildFields( WorkflowNode workflowNode, WorkflowListPanel panel ) {
      name = addWorkflowTextField(
        StudioDisplayKeys.instance().resolve("WorkflowSymbolsView.Name"), //NON-NLS
        symbol.getName(),
        1,
        false
      );

      type = addWorkflowTextField(
        StudioDisplayKeys.instance().resolve("WorkflowSymbolsView.Type"), //NON-NLS
        symbol.getStringType(),
        1,
        false
      );

      // The Gosu value editor is given the symbol set built from the workflow node, which includes
      // the workflow symbol.
      value = addGosuField(
        StudioDisplayKeys.instance().resolve("WorkflowSymbolsView.Value"), //NON-NLS
        symbol.getStringValue(),
        WorkflowScriptContext.createSymbolSetWithWorkflowSymbol(workflowNode).getSymbols(),
        1,
        false,
        true );

      panel.addLastFocusListener(name, this);
      panel.addLastFocusListener(type, this);
      // For the Gosu field, its inner editor component is registered rather than the field wrapper
      // itself.
      panel.addLastFocusListener(value.getEditor(), this);
    }

    /**
     * All three values are written back every time, even when they are unchanged or empty.
     */
    public void commitChanges() {
      symbol.setName(name.getText());
      symbol.setType(type.getText());
      symbol.setValue(value.getText());
    }
  }

  /**
   * The resource is the context node, the same object whose symbols getList returns.
   */
  public WorkflowResource getWorkflowResource() {
    return getWorkflowProcess().getContext();
  }

  public WorkflowContextResourceTree getResourceTree() {
    return _resourceTree;
  }

}
