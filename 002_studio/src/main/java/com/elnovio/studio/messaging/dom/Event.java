package com.elnovio.studio.messaging.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

/**
 * One event tag inside a destination; its name attribute is required.
 */
public interface Event extends DomElement {

  /**
   * At least one event must be defined for each destination. The event name for a root entity is the root entity's fully qualified public class name.
   */
  @Required
  @NotNull
  public GenericAttributeValue<String> getName();

}
