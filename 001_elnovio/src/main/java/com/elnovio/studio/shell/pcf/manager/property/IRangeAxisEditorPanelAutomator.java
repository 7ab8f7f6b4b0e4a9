/*
 * Extends child-list automation with access to automators for the properties of a child.
 */
package com.elnovio.studio.shell.pcf.manager.property;

import com.elnovio.studio.property.editors.IPropertyEditorAutomator;

public interface IRangeAxisEditorPanelAutomator extends IChildListEditorPanelAutomator {
  public IPropertyEditorAutomator getAutomatorForChildProperty( String property );
}
