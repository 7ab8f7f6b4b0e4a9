/*
 * A branch with a required id, an optional perm attribute and any number of Available conditions.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.Branch;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Trigger extends Branch {


    @Required @Attribute("id")
    @NotNull
    GenericAttributeValue<String> getIdAttr();


    @Attribute("perm")
    @NotNull
    GenericAttributeValue<String> getPerm();

    /**
     * Available children in document order. The list is not marked required, so a trigger with no
     * conditions is valid.
     */
    @SubTagList("Available")
    @NotNull
    List<Available> getAvailables();

    @SubTagList("Available")
    Available addAvailable();

}
