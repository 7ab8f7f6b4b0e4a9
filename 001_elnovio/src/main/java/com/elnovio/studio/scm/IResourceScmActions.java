package com.elnovio.studio.scm;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;

/**
 * SCM actions available for a resource.
 */
public interface IResourceScmActions
{

  /**
   * Open a access permission for this class.
   */
  public boolean edit();

  /**
   * Open a access permission for this class with no prompting.
   */
  public boolean editNoPrompt();

  public boolean canEdit();

  /**
   * Sync the selected tab with the SCM.
   */
  public void sync();

  public boolean canSync();

  /**
   * Revert to current version in the SCM.
   */
  public void revert();

  public boolean canRevert();

  /**
   * Deletes the class that the selected tab belongs to.
   */
  public boolean delete();

  /**
   * Checked before delete is offered.
   */
  public boolean canDelete();

  /**
   * Move the selected tabbed node to a different location.
   */
  public void move( File dest ) throws ScmAdapterException;

  public boolean canMove();

  /**
   * Implementations in this package return null when the state query fails, so callers must handle
   * null.
   */
  public IScmAdapter.ScmState getScmState();
}
