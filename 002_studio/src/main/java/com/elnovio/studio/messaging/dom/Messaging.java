/*
 * Models one messaging XML element as an IntelliJ DOM interface: an env attribute and a list of
 * destination child elements.
 */
package com.elnovio.studio.messaging.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Messaging extends DomElement {

  @NotNull
  public GenericAttributeValue<String> getEnv();

  @NotNull
  public List<Destination> getDestinations();
  public Destination addDestination();

}
