/*
 * DOM root of plugin.xml: a required name, an interface attribute, and three lists of Java, Gosu
 * and OSGi entries, each with an add method that appends a new child tag.
 */
package com.elnovio.studio.plugins.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Plugins model for plugin.xml
 *
 */
public interface Plugin extends DomElement {

  @Required
  @NotNull
  public GenericAttributeValue<String> getName();

  @NotNull
  public GenericAttributeValue<String> getInterface();


  @NotNull
  List<PluginJava> getPluginJavas();
  PluginJava addPluginJava();

  /**
   * The Gosu getter and adder both map explicitly to the plugin-gosu tag name.
   */
  @NotNull
  @SubTagList("plugin-gosu")
  List<PluginGosu> getPluginGosus();
  @SubTagList("plugin-gosu")
  PluginGosu addPluginGosu();

  @NotNull
  List<PluginOsgi> getPluginOsgis();
  PluginOsgi addPluginOsgi();





}
