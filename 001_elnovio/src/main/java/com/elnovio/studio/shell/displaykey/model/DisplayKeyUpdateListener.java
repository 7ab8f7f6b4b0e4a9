/*
 * Receives DisplayKeyModel events: a value change for a locale, and a child add or remove, which
 * passes the parent.
 */
package com.elnovio.studio.shell.displaykey.model;

public interface DisplayKeyUpdateListener {
  public void onUpdate(DisplayKeyModel model, String locale, String newValue);

  public void onChildAdd(DisplayKeyModel parent);

  public void onChildRemove(DisplayKeyModel parent);
}
