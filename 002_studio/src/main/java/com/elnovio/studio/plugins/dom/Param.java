/*
 * DOM model of one parameter tag in a plugin entry: a required name and value, plus server and env
 * attributes that default to an empty string when absent.
 */
package com.elnovio.studio.plugins.dom;

import com.elnovio.studio.workflow.model.Default;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

/**
 * Plugin parameter element.
 *
 */
public interface Param extends DomElement {

  @NotNull
  @Required
  public GenericAttributeValue<String> getName();

  @NotNull
  @Required
  public GenericAttributeValue<String> getValue();

  //Server
  @Default("")
  @NotNull
  public GenericAttributeValue<String> getServer();

  //Environment
  @Default("")
  @NotNull
  public GenericAttributeValue<String> getEnv();

}
