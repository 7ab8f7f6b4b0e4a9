/*
 * A folder node for one package segment. It needs a non-empty path, shows only the last segment,
 * and uses the full dotted path in its content id.
 */
package com.elnovio.studio.shell.plugins;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.util.List;

class PluginPackageResourceTree extends PluginDirectoryResourceTree {
  public PluginPackageResourceTree(final List<String> pathElements) {
    super(pathElements);
    // An empty path throws IllegalArgumentException, because getPathName reads the last element.
    Preconditions.checkArgument(!pathElements.isEmpty());
  }

  @Override
  public String getContentId() {
    // A path of [com, x, y] gives "Plugin Package: com.x.y" here and "y" from getPathName.
    return "Plugin Package: " + Joiner.on(".").join(getPathElements());
  }

  @Override
  public String getPathName() {
    final List<String> pathElements = getPathElements();
    return pathElements.get(pathElements.size() - 1);
  }
}
