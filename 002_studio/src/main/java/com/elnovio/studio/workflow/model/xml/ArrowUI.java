/*
 * Describes how a connecting arrow is drawn in a layout: a required visible flag, an optional
 * layout id, and an ordered list of PointUI bend points.
 */
package com.elnovio.studio.workflow.model.xml;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ArrowUI extends DomElement {

    /**
     * Boolean accessor pair beside the raw required visible attribute that getVisible returns.
     */
    boolean isVisible();

    void setVisible(boolean visible);

    @Attribute("layoutid")
    @NotNull
    GenericAttributeValue<String> getLayoutid();

    @Required
    @Attribute("visible")
    @NotNull
    GenericAttributeValue<Boolean> getVisible();

    /**
     * Bend points in document order. addPointUI(int) inserts at a given index, so a point can be
     * placed between two others without rebuilding the list.
     */
    @SubTagList("PointUI")
    @NotNull
    List<PointUI> getPointUIs();

    @SubTagList("PointUI")
    PointUI addPointUI();

    @SubTagList("PointUI")
    PointUI addPointUI(int index);
}
