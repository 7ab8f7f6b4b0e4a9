// Stand-in for the application platform's workflow configuration node (not the real platform).
package com.elnovio.pl.system.workflow.config;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class BoxUINode extends PLXMLNode {
  public static final XMLAttributeDeclaration LAYOUTID = XMLNodeMetadataBuilder.attribute("layoutid", String.class).build();
  public static final XMLAttributeDeclaration X = XMLNodeMetadataBuilder.attribute("x", Integer.class).build();
  public static final XMLAttributeDeclaration Y = XMLNodeMetadataBuilder.attribute("y", Integer.class).build();
  public static final XMLAttributeDeclaration WIDTH = XMLNodeMetadataBuilder.attribute("width", Integer.class).build();
  public static final XMLAttributeDeclaration HEIGHT = XMLNodeMetadataBuilder.attribute("height", Integer.class).build();

  public String getDefaultElementName() {
    return "BoxUI";
  }

  public int getX() {
    String value = getAttributeValue(X);
    return value == null ? 0 : Integer.parseInt(value);
  }

  public void setX(int value) {
    setAttributeValue(X, String.valueOf(value));
  }

  public int getY() {
    String value = getAttributeValue(Y);
    return value == null ? 0 : Integer.parseInt(value);
  }

  public void setY(int value) {
    setAttributeValue(Y, String.valueOf(value));
  }

  public int getWidth() {
    String value = getAttributeValue(WIDTH);
    return value == null ? 0 : Integer.parseInt(value);
  }

  public void setWidth(int value) {
    setAttributeValue(WIDTH, String.valueOf(value));
  }

  public int getHeight() {
    String value = getAttributeValue(HEIGHT);
    return value == null ? 0 : Integer.parseInt(value);
  }

  public void setHeight(int value) {
    setAttributeValue(HEIGHT, String.valueOf(value));
  }

  public boolean contains(int x, int y) {
    return x >= getX() && y >= getY() && x < getX() + getWidth() && y < getY() + getHeight();
  }

  public void offset(int dx, int dy) {
    setX(getX() + dx);
    setY(getY() + dy);
  }
}
