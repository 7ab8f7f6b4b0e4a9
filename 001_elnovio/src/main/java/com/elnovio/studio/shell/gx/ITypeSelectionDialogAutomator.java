/*
 * Dialog automator that also exposes the type selections inside a type selection dialog.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.automation.IDialogAutomator;
import com.elnovio.studio.shell.gosuclass.ITypeSelectionAutomator;

public interface ITypeSelectionDialogAutomator extends IDialogAutomator {
  ITypeSelectionAutomator getTypeSelections();
}
