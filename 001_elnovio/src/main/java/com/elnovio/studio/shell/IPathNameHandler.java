package com.elnovio.studio.shell;

import com.elnovio.studio.api.shell.IResourceTree;

/**
 * Implemented by items that can report their path relative to a project's resource tree.
 */
public interface IPathNameHandler
{
  /**
   * Gets the path name and file name relative to the project.
   * @param project the resource tree of the project
   * @return the relative path name.
   */
  public String getRelativePathName(IResourceTree project);
}
