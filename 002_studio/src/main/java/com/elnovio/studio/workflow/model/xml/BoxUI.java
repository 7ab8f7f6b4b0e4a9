/*
 * A laid-out rectangle with position, size and an optional layout id. Each value is exposed both
 * through typed accessors and through the raw attribute behind it.
 */
package com.elnovio.studio.workflow.model.xml;

import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface BoxUI extends DomElement {
    /**
     * Plain int accessors. The Attr-suffixed methods below return the GenericAttributeValue
     * instead, whose value is null when the attribute is missing or not an integer.
     */
    int getX();

    int getY();

    void setX(int x);

    void setY(int y);

    int getWidth();

    int getHeight();

    void offset(int dx, int dy);

    boolean contains(int x, int y);

    void setWidth(int width);

    void setHeight(int height);

    String getLayoutId();

    void setLayoutId(String layoutId);

    /**
     * x, y, width and height are all marked required, so a BoxUI missing any one of them is
     * reported by DOM validation. layoutid is optional.
     */
    @Required
    @Attribute("x")
    @NotNull
    GenericAttributeValue<Integer> getXAttr();

    @Required
    @Attribute("y")
    @NotNull
    GenericAttributeValue<Integer> getYAttr();

    @Required
    @Attribute("width")
    @NotNull
    GenericAttributeValue<Integer> getWidthAttr();

    @Required
    @Attribute("height")
    @NotNull
    GenericAttributeValue<Integer> getHeightAttr();

    @Attribute("layoutid")
    @NotNull
    GenericAttributeValue<String> getLayoutIdAttr();

}
