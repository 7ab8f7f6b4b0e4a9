// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLChildListDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class LayoutNode extends PLXMLNode {
  public static final XMLChildListDeclaration<BoxUINode> BOXES = XMLNodeMetadataBuilder.childList("BoxUI", BoxUINode.class).build();
  public static final XMLChildListDeclaration<ArrowUINode> ARROWS = XMLNodeMetadataBuilder.childList("ArrowUI", ArrowUINode.class).build();

  public String getDefaultElementName() {
    return "Layout";
  }

  /** The box of the layout id, added when there is none. */
  public BoxUINode getBox(String layoutId) {
    for (BoxUINode box : getChildList(BOXES)) {
      if (layoutId.equalsIgnoreCase(box.getAttributeValue(BoxUINode.LAYOUTID))) {
        return box;
      }
    }
    BoxUINode box = new BoxUINode();
    box.setAttributeValue(BoxUINode.LAYOUTID, layoutId);
    addChildElement(BOXES, box);
    return box;
  }

  /** The arrow of the layout id, added when there is none. */
  public ArrowUINode getArrow(String layoutId) {
    for (ArrowUINode arrow : getChildList(ARROWS)) {
      if (layoutId.equalsIgnoreCase(arrow.getAttributeValue(ArrowUINode.LAYOUTID))) {
        return arrow;
      }
    }
    ArrowUINode arrow = new ArrowUINode();
    arrow.setAttributeValue(ArrowUINode.LAYOUTID, layoutId);
    addChildElement(ARROWS, arrow);
    return arrow;
  }

  public void removeArrow(ArrowUINode arrow) {
    removeChildElement(arrow);
  }
}
