/*
 * DOM view of a configuration-provider element: the shared Setting children plus a type name
 * value.
 */
package com.elnovio.studio.wsc.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

import org.jetbrains.annotations.NotNull;

public interface ConfigurationProvider extends DomElement, Setting {

  @NotNull
  GenericDomValue<String> getTypeName();

}
