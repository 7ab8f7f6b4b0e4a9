/*
 * Automation contract for a submit dialog: set the changelist description, reach its check box,
 * file list, text area and submit button, toggle that button, and close.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.api.automation.IAutomator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextArea;

public interface ISubmitDialogAutomator extends IAutomator
{
  void setChangelistDescription( String description );
  JCheckBox getCheckBoxForAll();
  JList getChangelistFiles();
  JTextArea getChangelistDescription();
  JButton getSubmitButton();
  void maybeToggleSubmitButton(); 
  void close();
}
