// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

public class DomStringWrapper extends DomWrapper<String> {
  private final GenericDomValue domElement;
  public DomStringWrapper(GenericDomValue domElement) { this.domElement = domElement; }
  public DomElement getExistingDomElement() { return domElement; }
  public DomElement getWrappedElement() { return domElement; }
  public void setValue(String value) { domElement.setStringValue(value); }
  public String getValue() { return domElement.getStringValue(); }
  /** The same value read and written as true or false. */
  public DomWrapper<Boolean> asBoolean() {
    DomStringWrapper me = this;
    return new DomWrapper<Boolean>() {
      public DomElement getExistingDomElement() { return me.getExistingDomElement(); }
      public DomElement getWrappedElement() { return me.getWrappedElement(); }
      public void setValue(Boolean value) { me.setValue(value == null ? null : value.toString()); }
      public Boolean getValue() { return Boolean.valueOf(me.getValue()); }
    };
  }
}
