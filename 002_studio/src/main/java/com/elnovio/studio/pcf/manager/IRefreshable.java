/*
 * Single-method contract for objects that views collect through addRefreshable.
 */
package com.elnovio.studio.pcf.manager;

public interface IRefreshable {
  public void refresh();
}
