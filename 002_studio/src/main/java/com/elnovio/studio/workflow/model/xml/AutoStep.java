/*
 * A step kind with go branches only, unlike ManualStep, which has timeouts and triggers.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.GoParent;
import com.elnovio.studio.workflow.model.Step;

public interface AutoStep extends Step, GoParent {
}
