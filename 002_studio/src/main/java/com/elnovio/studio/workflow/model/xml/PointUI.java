/*
 * One bend point of an arrow. It is stored as required x and y integer attributes and also exposed
 * through int accessors and an offset method.
 */
package com.elnovio.studio.workflow.model.xml;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface PointUI extends DomElement {

    int getX();

    int getY();

    void offset(int dx, int dy);

    void setX(int x);

    void setY(int y);

    /**
     * Reading an absent or non-integer x through getXAttr().getValue() gives null rather than a
     * number.
     */
    @Required
    @Attribute("x")
    @NotNull
    GenericAttributeValue<Integer> getXAttr();

    @Required
    @Attribute("y")
    @NotNull
    GenericAttributeValue<Integer> getYAttr();

}
