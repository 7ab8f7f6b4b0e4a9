package com.elnovio.studio.editor;

import com.elnovio.pl.system.gosu.entity.DisplayableKey;

/**
 * A group or user in the group tree.
 */
public interface IAdminNode
{
  DisplayableKey getId();

  String getDisplayName();
}
