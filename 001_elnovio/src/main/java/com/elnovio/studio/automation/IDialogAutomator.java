/*
 * Dialog operations exposed through DialogAutomator.instance(). Each one acts on the dialog that
 * is currently active.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.api.automation.IAutomator;

public interface IDialogAutomator extends IAutomator
{
  void clickOk();

  void clickCancel();

  void clickYes();

  void clickNo();

  void setFieldValue(String fieldId, String value);

  String getFieldValue(String fieldId);

  boolean isDialogShowing();

  String getCurrentDialogTitle();

  String getCurrentDialogMessage();
}
