package com.elnovio.studio.workflow;

import com.elnovio.studio.workflow.model.xml.Workflow;
import com.intellij.util.xml.DomFileDescription;

/**
 * Binds XML files whose root tag is Workflow to the Workflow DOM model.
 */
public class WorkflowFileDescriptor extends DomFileDescription {

  public WorkflowFileDescriptor() {
    super(Workflow.class, "Workflow");
  }
}
