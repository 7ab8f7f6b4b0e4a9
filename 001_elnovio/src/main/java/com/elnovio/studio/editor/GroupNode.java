/*
 * Wraps one group key as an admin tree node; a null key stands for the root and displays as
 * "<root>".
 */
package com.elnovio.studio.editor;

import com.elnovio.pl.system.gosu.entity.DisplayableKey;

public class GroupNode implements IAdminNode
{
  private DisplayableKey _group;

  public GroupNode( DisplayableKey group )
  {
    _group = group;
  }

  public DisplayableKey getId()
  {
    return _group;
  }

  public String getDisplayName()
  {
    return _group == null ? "<root>" : _group.getDisplayName();
  }
}
