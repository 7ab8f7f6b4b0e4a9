/*
 * Holds one condition, as text in its required test attribute. Trigger lists these as its
 * Available children.
 */
package com.elnovio.studio.workflow.model.xml;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface Available extends DomElement {

    @Required @Attribute("test")
    @NotNull
    GenericAttributeValue<String> getTest();

}
