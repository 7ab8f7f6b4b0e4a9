/*
 * Adapts a rule package node to the SCM actions interface. Only deletion is supported, and it is
 * forwarded to the package node's confirming delete. Edit, sync, revert and move report that they
 * cannot run and throw UnsupportedOperationException if they are called anyway.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.scm.IResourceScmActions;

import gw.api.scm.IScmAdapter;

import java.io.File;

class RulePackageScmActions implements IResourceScmActions
{
  private RulePackageResourceTree _packageTree;

  public RulePackageScmActions( RulePackageResourceTree packageTree )
  {
    _packageTree = packageTree;
  }

  public boolean edit()
  {
    throw new UnsupportedOperationException();
  }

  public boolean editNoPrompt()
  {
    throw new UnsupportedOperationException();
  }

  public boolean canEdit()
  {
    return false;
  }

  public void sync()
  {
    throw new UnsupportedOperationException();
  }

  public boolean canSync()
  {
    return false;
  }

  public void revert()
  {
    throw new UnsupportedOperationException();
  }

  public boolean canRevert()
  {
    return false;
  }

  public boolean delete()
  {
    _packageTree.delete();
    // This reports true even when the user declines or the SCM deletion fails, because the
    // package's delete returns nothing.
    return true;
  }

  public boolean canDelete()
  {
    // Deletion is allowed exactly when the package node has no children.
    return _packageTree.getDeletionState() != DeletionState.CANNOT_DELETE;
  }

  public void move( File dest )
  {
    throw new UnsupportedOperationException();
  }

  public boolean canMove()
  {
    return false;
  }

  public IScmAdapter.ScmState getScmState()
  {
    return null;
  }
}
