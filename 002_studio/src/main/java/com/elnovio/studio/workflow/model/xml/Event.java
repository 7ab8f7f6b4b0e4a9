/*
 * Names an event through two required string attributes, entity and name. It has no child tags.
 */
package com.elnovio.studio.workflow.model.xml;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface Event extends DomElement {


    @Required @Attribute("entity")
    @NotNull
    GenericAttributeValue<String> getEntity();


    @Required @Attribute("name")
    @NotNull
    GenericAttributeValue<String> getName();


}
