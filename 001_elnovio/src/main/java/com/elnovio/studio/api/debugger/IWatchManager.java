/*
 * Operations on debugger watches: add, edit, remove one or all, and query selection.
 */
package com.elnovio.studio.api.debugger;

public interface IWatchManager
{
  public void addWatch();

  public void removeWatch();

  public void editWatch();

  public void removeAllWatches();

  public boolean isWatchSelected();
}
