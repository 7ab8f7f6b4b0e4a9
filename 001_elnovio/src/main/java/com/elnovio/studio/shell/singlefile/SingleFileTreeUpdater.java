/*
 * Refreshes a single-file tree only when an update names exactly its content id, reporting whether
 * it did.
 */
package com.elnovio.studio.shell.singlefile;

import com.elnovio.studio.shell.ResourceTreeUpdater;

public class SingleFileTreeUpdater extends ResourceTreeUpdater
{
  public SingleFileTreeUpdater(SingleFileResourceTreeBase rootTree)
  {
    super(rootTree);
  }

  protected boolean refreshTree(String strTypeOrPackageName, boolean bRefreshParent, boolean bAdded, boolean bDeleted, Object auxData)
  {
    boolean refreshed;
    // The content id from the controller is what the controller fires events under, so only its
    // own updates match.
    if (getRootTree().getContentId().equals(strTypeOrPackageName))
    {
      getRootTree().refresh(true);
      refreshed = true;
    }
    else
    {
      refreshed = false;
    }
    return refreshed;
  }
}
