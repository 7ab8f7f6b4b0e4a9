/*
 * Abstraction over a plugin definition backed by a file under source control, with read-only and
 * copy-on-edit state, SCM edit, revert and delete, saving, and dirty tracking.
 */
package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.plugin.schema.PluginNode;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;
import java.io.IOException;

public interface PluginResource {

  PluginNode getPlugin();

  File getFile();

  boolean isReadonly();

  boolean requiresCopyOnEdit();

  void delete() throws ScmAdapterException;

  boolean editWithCopyOnEditWarning() throws ScmAdapterException;

  boolean edit() throws ScmAdapterException;

  void save() throws IOException;

  void markDirty();

  boolean isDirty();

  IScmAdapter.ScmState getScmState() throws ScmAdapterException;

  String getPluginName();

  void revert() throws ScmAdapterException;
}
