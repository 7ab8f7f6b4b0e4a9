/*
 * DOM view of a service element mapped to serviceName and portName sub-tags; only serviceName is
 * marked required, so portName may be absent.
 */
package com.elnovio.studio.wsc.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTag;

import org.jetbrains.annotations.NotNull;

public interface Service extends DomElement {

  @SubTag("serviceName")
  @NotNull
  @Required()
  GenericDomValue<String> getServiceName();

  @SubTag("portName")
  @NotNull
  GenericDomValue<String> getPortName();

}
