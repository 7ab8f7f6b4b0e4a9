/*
 * Tells the DOM framework that files whose root tag is Workflow are read through the Workflow
 * interface. It also binds each workflow model interface to the implementation class the framework
 * instantiates for it. As a result, any element obtained from such a file, for example through
 * DomManager in WorkflowCreationUtil, is one of these implementation types.
 */
package com.elnovio.studio.workflow;

import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.impl.*;
import com.elnovio.studio.workflow.model.impl.branch.*;
import com.elnovio.studio.workflow.model.impl.step.*;
import com.elnovio.studio.workflow.model.xml.*;
import com.intellij.util.xml.DomFileDescription;

public class WorkflowFileDescriptor extends DomFileDescription {

  public WorkflowFileDescriptor() {
    // The second argument is the expected root tag name; a file whose root has another name is not
    // treated as a workflow file.
    super(Workflow.class, "Workflow");
  }

  /**
   * The model interfaces are read and written through their abstract implementations.
   */
  @Override
  protected void initializeFileDescription() {
    registerImplementation(ArrowUI.class, ArrowUINodeImpl.class);
    registerImplementation(Assert.class, AssertNodeImpl.class);
    registerImplementation(BoxUI.class, BoxUINodeImpl.class);
    registerImplementation(Context.class, ContextNodeImpl.class);
    registerImplementation(Enter.class, EnterNodeImpl.class);
    registerImplementation(Exit.class, ExitNodeImpl.class);
    registerImplementation(Finish.class, FinishNodeImpl.class);
    registerImplementation(Init.class, InitNodeImpl.class);
    registerImplementation(Layout.class, LayoutNodeImpl.class);
    registerImplementation(PointUI.class, PointUIImpl.class);
    registerImplementation(Start.class, StartNodeImpl.class);
    registerImplementation(Workflow.class, WorkflowImpl.class);
    // Branch and Step are the general model interfaces; their specific kinds, Go, Timeout and
    // Trigger for branches and the step types below, each get their own implementation.
    registerImplementation(Branch.class, BranchNodeImpl.class);
    registerImplementation(Go.class, GoBranchNodeImpl.class);
    registerImplementation(Timeout.class, TimeoutBranchNodeImpl.class);
    registerImplementation(Trigger.class, TriggerBranchNodeImpl.class);
    registerImplementation(ActivityStep.class, ActivityStepNodeImpl.class);
    registerImplementation(AutoStep.class, AutoStepNodeImpl.class);
    registerImplementation(ManualStep.class, ManualStepNodeImpl.class);
    registerImplementation(MessageStep.class, MessageStepNodeImpl.class);
    registerImplementation(Outcome.class, OutcomeStepNodeImpl.class);
    registerImplementation(Step.class, StepNodeImpl.class);
  }
}
