/*
 * Automation interface that extends tree automation with one mode switch each for class hierarchy,
 * supertypes and subtypes.
 */
package com.elnovio.studio.typeinfo;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.automation.IJTreeAutomator;

public interface IInheritanceHierarchyPanelAutomator extends IAutomator, IJTreeAutomator
{
  public void setDisplayTypeToClassHierarchy();

  public void setDisplayTypeToSupertypes();

  public void setDisplayTypeToSubtypes();
}
