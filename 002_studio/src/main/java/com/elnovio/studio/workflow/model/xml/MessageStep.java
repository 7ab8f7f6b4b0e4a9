/*
 * An AutoStep that also requires a destid attribute and an eventname attribute.
 */
package com.elnovio.studio.workflow.model.xml;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface MessageStep extends AutoStep {


    /**
     * Typed as Integer, so a non-numeric destid reads back as null from getValue().
     */
    @Required @Attribute("destid")
    @NotNull
    GenericAttributeValue<Integer> getDestid();


    @Required @Attribute("eventname")
    @NotNull
    GenericAttributeValue<String> getEventName();


}
