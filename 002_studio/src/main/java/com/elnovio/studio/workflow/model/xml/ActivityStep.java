/*
 * Models a step tag that holds one or more Activity children. It also takes the timeout, trigger
 * and go branch children that come from the parent types it extends.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.GoParent;
import com.elnovio.studio.workflow.model.MinOccurs;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.TimeoutParent;
import com.elnovio.studio.workflow.model.TriggerParent;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ActivityStep extends Step, TimeoutParent, TriggerParent, GoParent {

    @Required
    @MinOccurs(1)
    @SubTagList("Activity")
    @NotNull
    List<Activity> getActivities();

    /**
     * Appends a new Activity tag after any existing ones and returns it.
     */
    @MinOccurs(1)
    @SubTagList("Activity")
    Activity addActivity();
}
