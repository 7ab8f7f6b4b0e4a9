// Stand-in for the IDE platform's tree expand/collapse handler (not the real platform).
package com.intellij.ide;

public interface TreeExpander {
  void expandAll();

  boolean canExpand();

  void collapseAll();

  boolean canCollapse();
}
