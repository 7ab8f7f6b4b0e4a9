// Stand-in for the application platform's workflow script context (not the real platform).
package com.elnovio.pl.system.workflow.engine.config;

import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.expression.SymbolSet;
import gw.lang.parser.ISymbolTable;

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
    return null;
  }
}
