/*
 * DOM model of one OSGi plugin entry: a required service PID, plus disabled, env, server, plugin
 * directory, traceable and temporary-bundle attributes that are not required, and a parameter
 * list. Unlike the Java and Gosu types, it does not redeclare addParam and relies on the one in
 * the shared plugin interface.
 */
package com.elnovio.studio.plugins.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * OSGi plugin model
 *
 */
public interface PluginOsgi extends DomElement, AbstractPlugin {

  // optional
  @NotNull
  GenericAttributeValue<Boolean> getDisabled();

  // optional
  @NotNull
  GenericAttributeValue<String> getEnv();

  // optional
  @NotNull
  GenericAttributeValue<String> getServer();

  @Required
  @NotNull
  GenericAttributeValue<String> getServicepid();

  @NotNull
  GenericAttributeValue<String> getPlugindir();

  @NotNull
  GenericAttributeValue<Boolean> getTraceable();

  // optional
  @NotNull
  GenericAttributeValue<Boolean> getTemporaryBundle();


  @Override
  @NotNull
  List<Param> getParams();



}
