/*
 * An assertion tag with a required condition attribute and an optional message attribute, both
 * read as plain text.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.DomTagValue;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface Assert extends DomTagValue {

    @Required @Attribute("condition")
    @NotNull
    GenericAttributeValue<String> getCondition();

    /**
     * Optional, so getValue() on this attribute returns null when the message is absent.
     */
    @Attribute("message")
    @NotNull
    GenericAttributeValue<String> getMessage();

}
