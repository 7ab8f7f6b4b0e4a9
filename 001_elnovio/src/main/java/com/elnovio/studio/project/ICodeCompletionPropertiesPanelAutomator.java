/*
 * Automation hooks for a code completion panel: list smart fix modes, toggle each by name, and
 * toggle deprecated methods and auto-completion.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.api.automation.IAutomator;

import java.util.List;

public interface ICodeCompletionPropertiesPanelAutomator extends IAutomator
{

  void setAllowDeprecatedMethods( boolean bAllow );        
  List<String> getSmartFixModes();
  void setAllowSmartFixMode( String mode, boolean bAllow );
  void setDisableAutoCompletion( boolean bDisable );
}
