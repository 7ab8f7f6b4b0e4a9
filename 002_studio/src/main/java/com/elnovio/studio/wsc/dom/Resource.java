/*
 * DOM view of a single resource entry whose URL value is marked required for DOM checks.
 */
package com.elnovio.studio.wsc.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface Resource extends DomElement {

  @NotNull
  @Required()
  GenericDomValue<String> getUrl();

}
