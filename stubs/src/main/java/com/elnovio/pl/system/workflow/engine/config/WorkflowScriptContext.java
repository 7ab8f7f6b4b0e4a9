// Stand-in for the application platform's workflow script context (not the real platform).
package com.elnovio.pl.system.workflow.engine.config;

import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.expression.SymbolSet;
import gw.lang.GosuShop;
import gw.lang.parser.ISymbolTable;
import gw.lang.reflect.TypeSystem;

/**
 * The symbols that a workflow's scripts see: "Workflow", of the workflow's entity type
 * (entity.&lt;subtype&gt;, where the configuration defines it).
 */
public class WorkflowScriptContext extends SymbolSet {
  private final WorkflowNode _workflow;

  public WorkflowScriptContext(WorkflowNode workflow) {
    _workflow = workflow;
  }

  public static WorkflowScriptContext createSymbolSetWithWorkflowSymbol(WorkflowNode workflow) {
    return new WorkflowScriptContext(workflow);
  }

  public static WorkflowScriptContext createtSymbolSetWithContext(WorkflowNode workflow) {
    return new WorkflowScriptContext(workflow);
  }

  public ISymbolTable getSymbols() {
    ISymbolTable table = GosuShop.createSymbolTable(true);
    table.putSymbol(GosuShop.createSymbol("Workflow", TypeSystem.getByFullNameIfValid("entity." + _workflow.getSubType()), null));
    return table;
  }

  public ISymbolTable getSymbolTable() {
    return getSymbols();
  }
}
