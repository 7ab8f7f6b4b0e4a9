/*
 * Resource tree node whose children are narrowed to TypelistResourceTree nodes.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.studio.api.shell.IResourceTree;

import java.util.List;

public interface TypelistContainerResourceTree extends IResourceTree
{
  List<? extends TypelistResourceTree> getChildren();
}
