/*
 * Binds a DisplayName tag whose text is its String value, plus a type attribute; the injector
 * treats that text as Gosu.
 */
package com.elnovio.studio.entitynames.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

import org.jetbrains.annotations.NotNull;

public interface DisplayName extends DomElement, GenericDomValue<String> {
  @NotNull
  GenericAttributeValue<String> getType();
}
