package com.elnovio.studio.workflow.model;

import com.elnovio.studio.workflow.model.xml.Init;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTag;

import org.jetbrains.annotations.NotNull;

/**
 * DOM view of an activity element: an optional name, a required pattern attribute and an Init
 * sub-tag.
 */
public interface ActivityBase extends DomElement {

  /**
   * Returns the value of the name child.
   *
   * @return the value of the name child.
   */
  @Attribute ("name")
  @NotNull
  GenericAttributeValue<String> getName();


  /**
   * Returns the value of the pattern child.
   *
   * @return the value of the pattern child.
   */
  @Attribute ("pattern")
  @Required
  @NotNull
  GenericAttributeValue<String> getPattern();


  /**
   * Returns the value of the Init child.
   *
   * @return the value of the Init child.
   */
  @SubTag ("Init")
  @NotNull
  Init getInit();

}
