/*
 * Binds a DisplayNames tag holding a required list of Entity children; addEntity appends a new
 * one.
 */
package com.elnovio.studio.entitynames.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.Required;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DisplayNames extends DomElement {
  @NotNull
  @Required
  List<Entity> getEntities();

  Entity addEntity();
}
