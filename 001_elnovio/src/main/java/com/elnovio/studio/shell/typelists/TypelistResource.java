/*
 * Declares the operations on one typelist resource: its TypelistNode data and backing File, and
 * its read-only, internal-only and copy-on-edit flags. It also covers source-control edit, delete,
 * revert and state queries, dirty tracking with save, and validation through verify, which returns
 * ValidatorError entries.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.internal.validator.ValidatorError;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.io.File;
import java.io.IOException;
import java.util.List;

public interface TypelistResource {
  public TypelistNode getData();
  public File getFile();
  public boolean isReadonly();
  public boolean isInternalOnly();
  public boolean requiresCopyOnEdit();
  public void delete() throws ScmAdapterException;
  public boolean edit() throws ScmAdapterException;
  public void save() throws IOException;
  public void markDirty();
  public boolean isDirty();
  public IScmAdapter.ScmState getScmState() throws ScmAdapterException;
  public String getName();
  public boolean canDelete();
  public List<ValidatorError> verify();
  public void revert() throws ScmAdapterException;
}
