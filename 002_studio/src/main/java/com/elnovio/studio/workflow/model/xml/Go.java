/*
 * A branch with optional id and if attributes, both strings. getIf returns the condition exactly
 * as written, with no parsing.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.Branch;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface Go extends Branch {


    @Attribute("id")
    @NotNull
    GenericAttributeValue<String> getIdAttr();


    @Attribute("if")
    @NotNull
    GenericAttributeValue<String> getIf();

}
