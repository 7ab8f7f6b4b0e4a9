/*
 * A workflow resource that holds Symbol children, each a named, typed value.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.WorkflowResource;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Context extends WorkflowResource {

    @SubTagList("Symbol")
    @NotNull
    List<Symbol> getSymbols();

    /**
     * Appends a new Symbol tag after the existing ones and returns it.
     */
    @SubTagList("Symbol")
    Symbol addSymbol();

}
