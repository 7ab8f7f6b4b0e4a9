package com.elnovio.studio.property.editors;

import com.elnovio.studio.api.automation.IAutomator;

/**
 * Automator for a property editor whose value has type T
 */
public interface IPropertyEditorAutomator<T> extends IAutomator {
  public T getValue();

  /**
   * Text the user sees, which can differ from getValue, for example a combo box label.
   */
  public String getDisplayedValue();

  public void setValue(T value);

  public boolean isReadOnly();

  public void clear();
}
