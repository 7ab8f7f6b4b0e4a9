/*
 * One entry in a Context, made of three required string attributes: name, type and value.
 */
package com.elnovio.studio.workflow.model.xml;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface Symbol extends DomElement {

    @Required @Attribute("name")
    @NotNull
    GenericAttributeValue<String> getName();


    @Required @Attribute("type")
    @NotNull
    GenericAttributeValue<String> getType();


    /**
     * value is always read as a String, whatever the type attribute says.
     */
    @Required @Attribute("value")
    @NotNull
    GenericAttributeValue<String> getValue();


}
