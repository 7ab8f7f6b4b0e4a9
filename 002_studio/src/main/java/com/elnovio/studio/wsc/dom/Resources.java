/*
 * DOM list of resource children; the add methods append a new Resource or insert one at an index.
 */
package com.elnovio.studio.wsc.dom;

import com.intellij.util.xml.DomElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Resources extends DomElement {

  @NotNull
  List<Resource> getResources();

  Resource addResource(int position);

  Resource addResource();

}
