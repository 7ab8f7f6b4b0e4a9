/*
 * Child-list automation that can also switch reflection on or off and reach automators for child
 * properties.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.studio.property.editors.IPropertyEditorAutomator;

public interface IReflectEditorPanelAutomator extends IChildListEditorPanelAutomator {
  public void setReflectionEnabled(boolean enabled);
  public IPropertyEditorAutomator getAutomatorForChildProperty(String property);
}
