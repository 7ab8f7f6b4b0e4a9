/*
 * The automation type returned by IResourceTree.getAutomator, driving a resource node through SCM
 * edit, revert, sync, delete, submit dialog and move, each of which may throw ScmAdapterException,
 * with can-queries for edit, revert, delete and submit. It also reports the node's file, children,
 * copy-on-edit and read-only flags, SCM state and module file root. It can wait for the auto-save
 * handler queue to settle, and it can click context menu entries by their path.
 */
package com.elnovio.studio.api.shell;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.scm.ISubmitDialogAutomator;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;
import java.util.List;

public interface IResourceTreeAutomator extends IAutomator
{
  void edit() throws ScmAdapterException;

  void revert() throws ScmAdapterException;

  void sync() throws ScmAdapterException;

  void delete() throws ScmAdapterException;

  ISubmitDialogAutomator getSubmitDialog() throws ScmAdapterException;

  void setScmStateAsCheckedInNotOpenAndMakeFileReadOnly() throws ScmAdapterException;

  boolean canEdit();

  boolean canRevert();
  
  boolean canDelete();

  boolean canSubmit();

  File getFile();

  List<? extends IResourceTree> getChildren();

  boolean isCopiedOnEdit();

  IScmAdapter.ScmState getScmState() throws ScmAdapterException;

  void waitForAutoSaveHandlerQueueToSettle();

  File getModuleFileRoot();

  boolean isReadonly();

  boolean didEditFail();

  void moveTo(String source, String sourceFullPath, String target, String targetFullPath, String newName) throws ScmAdapterException;

  void clickContextMenu(String... path);
}
