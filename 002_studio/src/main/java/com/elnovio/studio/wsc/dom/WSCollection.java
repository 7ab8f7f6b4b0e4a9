/*
 * Root DOM element of a collection, holding one resources block and one settings block.
 */
package com.elnovio.studio.wsc.dom;

import com.intellij.util.xml.DomElement;

import org.jetbrains.annotations.NotNull;

public interface WSCollection extends DomElement {

  @NotNull
  Resources getResources();

  @NotNull
  Settings getSettings();

}
