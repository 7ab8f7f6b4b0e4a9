/*
 * Children shared by configuration-provider and override-url elements: env and server string
 * values plus one nested service element.
 */
package com.elnovio.studio.wsc.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;

import org.jetbrains.annotations.NotNull;

public interface Setting extends DomElement {

  @NotNull
  GenericDomValue<String> getEnv();

  @NotNull
  GenericDomValue<String> getServer();

  @NotNull
  Service getService();

}
