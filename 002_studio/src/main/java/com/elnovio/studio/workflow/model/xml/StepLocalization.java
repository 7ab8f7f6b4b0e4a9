/*
 * Gives a step a name, optionally for a locale. Name is required and locale is not, so
 * getLocale().getValue() can be null.
 */
package com.elnovio.studio.workflow.model.xml;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface StepLocalization extends DomElement {


    @Required @Attribute("name")
    @NotNull
    GenericAttributeValue<String> getName();


    @Attribute("locale")
    @NotNull
    GenericAttributeValue<String> getLocale();


}
