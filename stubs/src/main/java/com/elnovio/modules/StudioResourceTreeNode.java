// Stand-in for the application platform's module resource tree entry (not the real platform).
package com.elnovio.modules;

/**
 * A resource tree class that the modules file registers for a module.
 */
public class StudioResourceTreeNode {
  private final String _className;

  public StudioResourceTreeNode(String className) {
    _className = className;
  }

  public String getClassName() {
    return _className;
  }
}
