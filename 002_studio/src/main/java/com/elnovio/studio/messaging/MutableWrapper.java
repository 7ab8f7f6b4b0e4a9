/*
 * Adapts one generic attribute of a DOM element to the DomWrapper value interface. Subclasses
 * supply the element and choose which attribute to expose. Reads and writes go through
 * StudioDomUtil on the attribute, and the element is fetched again on every call instead of being
 * cached.
 */
package com.elnovio.studio.messaging;

import com.elnovio.studio.dom.StudioDomUtil;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.ui.DomWrapper;

import java.lang.reflect.InvocationTargetException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MutableWrapper<A extends DomElement, V> extends DomWrapper<V> {

  protected abstract GenericAttributeValue<V> getProperty(A object);

  protected abstract A getDomElement();

  /**
   * The existing element and the wrapped element are both whatever getDomElement returns at the
   * time of the call.
   */
  @NotNull
  @Override
  public DomElement getExistingDomElement() {
    return getDomElement();
  }

  @Nullable
  @Override
  public DomElement getWrappedElement() {
    return getDomElement();
  }

  @Override
  public V getValue() throws IllegalAccessException, InvocationTargetException {
    return StudioDomUtil.get(getProperty(getDomElement()));
  }

  @Override
  public void setValue(V value) throws IllegalAccessException, InvocationTargetException {
    StudioDomUtil.set(getProperty(getDomElement()), value);
  }
}
