/*
 * A shared do-nothing implementation of the resource SCM actions. Every can* query returns false,
 * every action method throws UnsupportedOperationException, and getScmState returns null. A caller
 * that checks can* before acting never reaches the throwing methods.
 */
package com.elnovio.studio.scm;

import gw.api.scm.IScmAdapter;

import java.io.File;

public class DeadScmActions implements IResourceScmActions {

  /**
   * Single shared instance; the constructor is private, so nothing else can build one.
   */
  public static final DeadScmActions INSTANCE = new DeadScmActions();

  private DeadScmActions() {
  }

  public boolean edit() {
    throw new UnsupportedOperationException();
  }

  public boolean editNoPrompt() {
    throw new UnsupportedOperationException();
  }

  public boolean canEdit() {
    return false;
  }

  public void sync() {
    throw new UnsupportedOperationException();
  }

  public boolean canSync() {
    return false;
  }

  public void revert() {
    throw new UnsupportedOperationException();
  }

  public boolean canRevert() {
    return false;
  }

  public boolean delete() {
    throw new UnsupportedOperationException();
  }

  public boolean canDelete() {
    return false;
  }

  public void move( File dest ) {
    throw new UnsupportedOperationException();
  }

  public boolean canMove() {
    return false;
  }

  public IScmAdapter.ScmState getScmState() {
    // null stands for there being no SCM state to report.
    return null;
  }
}
