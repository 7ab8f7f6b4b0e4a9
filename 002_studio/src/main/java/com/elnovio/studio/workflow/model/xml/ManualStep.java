/*
 * A step kind with timeout and trigger branches. Unlike ActivityStep and AutoStep, it has no go
 * branches.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.TimeoutParent;
import com.elnovio.studio.workflow.model.TriggerParent;

public interface ManualStep extends Step, TimeoutParent, TriggerParent {
}
