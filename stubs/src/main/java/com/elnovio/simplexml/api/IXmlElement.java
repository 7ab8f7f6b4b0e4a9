// Stand-in for the application platform's page-file schema XML element view.
package com.elnovio.simplexml.api;

import com.elnovio.simplexml.ParseLocation;

import java.util.List;
import java.util.Set;

public interface IXmlElement<T extends IXmlElement<T>> {
  String getName();
  boolean hasAttribute(String attributeName);
  void setAttribute(String attributeName, String value);
  String getAttribute(String attributeName);
  Set<String> getAttributeNames();
  IXmlElement getParent();
  String getText();
  void addChild(T child);
  List<T> getChildren();
  int getNumChildren();
  T getChild(int index);
  T getChild(String name);
  ParseLocation getParseLocation();
}
