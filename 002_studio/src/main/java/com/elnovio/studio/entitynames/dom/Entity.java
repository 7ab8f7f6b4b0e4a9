/*
 * DOM binding for the Entity root tag that EntityNamesDescriptor registers. Its required name
 * attribute is the key that the index and the injector cache read. It holds one Columns child and
 * a list of DisplayName children, and addDisplayName appends another.
 */
package com.elnovio.studio.entitynames.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.Stubbed;
import com.intellij.util.xml.SubTag;
import com.intellij.util.xml.SubTagList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@Stubbed
public interface Entity extends DomElement {
  @NotNull
  @Required
  GenericAttributeValue<String> getName();

  @NotNull
  @Required
  @SubTag("Columns")
  Columns getColumns();

  @NotNull
  @Required
  @SubTagList("DisplayName")
  List<DisplayName> getDisplayNames();

  @SubTagList("DisplayName")
  DisplayName addDisplayName();
}
