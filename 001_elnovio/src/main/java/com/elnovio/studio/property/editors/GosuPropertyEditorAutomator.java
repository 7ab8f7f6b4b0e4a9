package com.elnovio.studio.property.editors;

import com.elnovio.studio.editor.IGosuEditorAutomator;

/**
 * The base automator implementation from which all other GosuPropertyEditorAutomators will be based off of
 */
public abstract class GosuPropertyEditorAutomator implements IGosuPropertyEditorAutomator {
  private IGosuEditorAutomator _gosuEditorAutomator;

  public GosuPropertyEditorAutomator(IGosuEditorAutomator gosuEditorAutomator) {
    _gosuEditorAutomator = gosuEditorAutomator;
  }

  /**
   * Reads the live text through the wrapped automator, not any value stored by the property
   * editor.
   */
  public String getValue() {
    return _gosuEditorAutomator.getText();
  }

  // Defaults to whatever is in getValue
  public String getDisplayedValue() {
    return getValue();
  }

  /**
   * Each editor decides how text reaches its property, including whether to commit it.
   */
  public abstract void setValue(String text);

  public IGosuEditorAutomator getGosuAutomator() {
    return _gosuEditorAutomator;
  }
}
