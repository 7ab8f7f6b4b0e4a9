/*
 * Contract implemented by NewClassDialog and NewTestClassDialog: show the dialog, report OK, and
 * return the entered and derived names.
 */
package com.elnovio.studio.shell.gosuclass;

public interface INewGosuClassDialog {
  public void setVisible( boolean b );

  public boolean isOk();

  public String getRelativeClassName();

  public String getQualifiedClassName();

  public String getPackageName();
}
