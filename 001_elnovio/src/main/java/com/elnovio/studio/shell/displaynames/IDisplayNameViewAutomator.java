/*
 * Exposes automators for the display name view: a table editor and a Gosu editor chosen by a
 * string argument.
 */
package com.elnovio.studio.shell.displaynames;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.editor.IGosuEditorAutomator;
import com.elnovio.studio.table.IGWSEditorAutomator;

public interface IDisplayNameViewAutomator extends IAutomator
{
  public IGWSEditorAutomator getDisplayNameColumnEditor();
  public IGosuEditorAutomator getDisplayNameEditor( String str );
}
