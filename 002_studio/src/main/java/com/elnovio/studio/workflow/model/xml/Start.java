/*
 * Marks where the workflow begins. Its required firstStep attribute names the first step as plain
 * text.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.DomTagValue;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface Start extends WorkflowResource, DomTagValue {


    @Required @Attribute("firstStep")
    @NotNull
    GenericAttributeValue<String> getFirstStep();


}
