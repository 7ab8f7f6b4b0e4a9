/*
 * DOM binding for one Column element of an entity-name XML file, exposing its attributes as typed
 * values. The name attribute is the column's key, beanPath is required, and sortBeanPath,
 * sortOrder and displayName are optional. The table presentation annotations choose the cell
 * editors and renderers.
 */
package com.elnovio.studio.entitynames.dom;

import com.elnovio.studio.util.TablePresentation;
import com.elnovio.studio.workflow.model.Default;
import com.intellij.refactoring.ui.StringTableCellEditor;
import com.intellij.ui.BooleanTableCellEditor;
import com.intellij.ui.BooleanTableCellRenderer;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;

import org.jetbrains.annotations.NotNull;

public interface Column extends DomElement {
  /**
   * identifier = true makes name the value DOM uses to tell sibling columns apart.
   */
  @Required(identifier = true)
  @Attribute("name")
  @Default("")
  @TablePresentation(editor = StringTableCellEditor.class)
  @NotNull
  GenericAttributeValue<String> getName();

  @Required 
  @Attribute("beanPath")
  @Default("")
  @NotNull
  GenericAttributeValue<String> getBeanPath();

  @Attribute("sortBeanPath")
  @Default("")
  @NotNull
  GenericAttributeValue<String> getSortBeanPath();

  @Attribute("sortOrder")
  @Default("")
  @TablePresentation(editor = StringTableCellEditor.class)
  @NotNull
  GenericAttributeValue<String> getSortOrder();

  /**
   * Parsed here as a Boolean defaulting to false, but the injector and the parent-program builder
   * compare the raw attribute text with exactly "true".
   */
  @Attribute("displayName")
  @Default("false")
  @TablePresentation(editor = BooleanTableCellEditor.class, renderer = BooleanTableCellRenderer.class)
  @NotNull
  GenericAttributeValue<Boolean> getDisplayName();
}
