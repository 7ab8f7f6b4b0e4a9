/*
 * DOM model of one Gosu plugin entry: a required Gosu class, plus disabled, env and server
 * attributes that are not required, and a parameter list it can extend through addParam.
 */
package com.elnovio.studio.plugins.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Gosu plugin model
 *
 */
public interface PluginGosu extends DomElement, AbstractPlugin {

  // optional
  @NotNull
  GenericAttributeValue<Boolean> getDisabled();

  @NotNull
  GenericAttributeValue<String> getEnv();

  @NotNull
  GenericAttributeValue<String> getServer();

  @Required
  @NotNull
  GenericAttributeValue<String> getGosuclass();

  @Override
  @NotNull
  List<Param> getParams();

  @Override
  Param addParam();

}
