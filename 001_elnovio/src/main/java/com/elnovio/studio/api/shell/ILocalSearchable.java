/*
 * Local search, replace and search-next actions, each paired with a can-query.
 */
package com.elnovio.studio.api.shell;

public interface ILocalSearchable
{

  boolean canSearchLocal();

  void searchLocal();

  boolean canReplaceLocal();

  void replaceLocal();

  boolean canSearchNext();

  void searchNext();

}
