/*
 * Combines WorkflowResource with DomTagValue and declares nothing further.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.DomTagValue;
import com.elnovio.studio.workflow.model.WorkflowResource;

public interface Finish extends WorkflowResource, DomTagValue {
}
