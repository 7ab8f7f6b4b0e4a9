/*
 * Holds the diagram's boxes and arrows as BoxUI and ArrowUI children. It supports lookup by a
 * string key and removal of a given element.
 */
package com.elnovio.studio.workflow.model.xml;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Layout extends DomElement{


    /**
     * Lookups take a string key. The add methods below append a new child tag at the end of its
     * list.
     */
    ArrowUI getArrow(String cd);

    BoxUI getBox(String cd);

    void removeArrow(ArrowUI arrowUI);

    void removeBox(BoxUI boxUI);

    @SubTagList("BoxUI")
    @NotNull
    List<BoxUI> getBoxUIs();

    @SubTagList("BoxUI")
    BoxUI addBoxUI();

    @SubTagList("ArrowUI")
    @NotNull
    List<ArrowUI> getArrowUIs();

    @SubTagList("ArrowUI")
    ArrowUI addArrowUI();
}
