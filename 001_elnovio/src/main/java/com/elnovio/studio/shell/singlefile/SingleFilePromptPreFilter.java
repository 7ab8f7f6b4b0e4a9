/*
 * Decides whether an edit of a single-file resource may start. A writable resource is accepted at
 * once. A read-only one first asks the user, with a copy-on-edit prompt when the file lies outside
 * its module, and then opens the file for edit through SCM and drops the tree from the SCM status
 * cache. Any accepted edit marks the resource dirty.
 */
package com.elnovio.studio.shell.singlefile;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.intellitext.PromptPreFilter;
import com.elnovio.studio.util.MessageDisplay;

import gw.api.scm.ScmAdapterException;

public class SingleFilePromptPreFilter extends PromptPreFilter
{
  private final SingleFileResourceTreeBase _resourceTree;

  public SingleFilePromptPreFilter(SingleFileResourceTreeBase resourceTree)
  {
    _resourceTree = resourceTree;
  }

  public boolean acceptEdit()
  {
    boolean result;
    if (getResource().isReadonly())
    {
      // A file outside the module can only be edited as a copy, so the user gets a different
      // prompt for that case.
      if (getResource().requiresCopyOnEdit())
      {
        result = promptForCopyOnEdit(_resourceTree.getDisplayName());
      }
      else
      {
        result = promptForEdit(_resourceTree.getDisplayName());
      }
      if (result)
      {
        try
        {
          result = getResource().edit();
          // Runs only when edit did not throw, so the cached SCM status for this tree is re-read
          // after the file's state has changed.
          ScmStatusMonitor.instance().removeFromCache(_resourceTree);
        }
        catch (ScmAdapterException e)
        {
          // On an SCM failure the resolved message is shown with the exception text and the edit
          // is rejected.
          MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("SingleFilePromptPreFilter.Cannot_edit_file__", new String[]{}) + e.getMessage());
          result = false;
        }
      }
    }
    else
    {
      result = true;
    }
    // Reached with true either for a writable resource or after a successful SCM edit; markDirty
    // throws IllegalStateException if the resource still reports read-only.
    if (result == true)
    {
      getResource().markDirty();
    }
    return result;
  }

  private SingleFileResource getResource()
  {
    // Looked up on every call through the tree's controller and module, and an unknown module
    // makes the controller throw IllegalArgumentException.
    return _resourceTree.getResourceController().getResource(_resourceTree.getModule());
  }
}
