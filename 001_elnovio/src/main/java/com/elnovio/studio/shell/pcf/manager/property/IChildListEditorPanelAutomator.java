/*
 * Automation interface for a panel that edits an ordered list of child elements. It covers adding
 * children, deleting and selecting them by index, moving the selected child, reading child names,
 * and copying, cutting and pasting children as strings.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.studio.property.IPropertiesEditorAutomator;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.property.editors.IPropertyEditorAutomator;

import java.util.List;

public interface IChildListEditorPanelAutomator extends IPropertiesEditorAutomator {
  public IPropertyEditorAutomator getAutomatorForProperty(String property);

  public IPropertiesOwner getPropertiesOwner();

  public IPropertiesOwner getActiveChildPropertiesOwner();

  public void addChild();

  public void addChild(String childName);

  public void deleteChild(int index);

  public void selectChild(int index);

  public void moveChildUp();

  public void moveChildDown();

  public List<String> getChildNames();

  public String getSelectedChild();

  public String copy();

  public String cut();

  /**
   * Takes the name of the field to paste into.
   */
  public void paste(String destinationPasteFieldName);
}
