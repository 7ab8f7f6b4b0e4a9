/*
 * DOM element whose tag body is read and written as text, with its value marked required and
 * non-null.
 */
package com.elnovio.studio.workflow.model;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface DomTagValue extends DomElement {
  String getText();

  void setText(String strValue);

  @Required @NotNull String getValue();
  void setValue(@NotNull String activityName);
}
