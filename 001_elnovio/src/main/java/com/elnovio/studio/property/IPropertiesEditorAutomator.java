/*
 * Lets automation fetch the automator for a named property's editor and reach the owner of the
 * edited properties.
 */
package com.elnovio.studio.property;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.property.editors.IPropertyEditorAutomator;

public interface IPropertiesEditorAutomator extends IAutomator
{
  IPropertyEditorAutomator getAutomatorForProperty( String strPropertyName );

  IPropertiesOwner getPropertiesOwner();
}
