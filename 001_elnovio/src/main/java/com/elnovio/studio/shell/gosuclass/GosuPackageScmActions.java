/*
 * Adapts a Gosu package tree to the source-control action interface, and deletion is the only
 * action it supports. Delete is passed to the wrapped package tree. Every other action reports
 * through its canX method that it cannot run, and throws UnsupportedOperationException if it is
 * called anyway. getScmState gives null instead of a state.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.scm.IResourceScmActions;

import gw.api.scm.IScmAdapter;

import java.io.File;

class GosuPackageScmActions implements IResourceScmActions
{
  private BaseGosuPackageResourceTree _packageTree;

  public GosuPackageScmActions( BaseGosuPackageResourceTree packageTree )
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
    // The package tree's delete returns nothing, so this method always reports success once that
    // call returns without throwing.
    _packageTree.delete();
    return true;
  }

  public boolean canDelete()
  {
    // Any deletion state other than CANNOT_DELETE counts as deletable.
    return _packageTree.getDeletionState() != DeletionState.CANNOT_DELETE;
  }

  public void move(File dest)
  {
    throw new UnsupportedOperationException();
  }

  public boolean canMove()
  {
    return false;
  }

  public IScmAdapter.ScmState getScmState() {
    return null;
  }
}
