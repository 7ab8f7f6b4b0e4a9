/*
 * Declares per-module access to one configuration file: where it lives, whether it is read-only or
 * needs copy-on-edit, its SCM state and SCM operations, the parsed node of type T and a dirty
 * flag.
 */
package com.elnovio.studio.shell.singlefile;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.xml.parser2.PLXMLNode;

import java.io.File;
import java.io.IOException;

import org.apache.commons.collections.Predicate;

/**
 * Resource access API used by {@link SingleFileResourceController} and {@link SingleFileResourceTreeBase}.
 *
 * @see SingleFileResourceController#getResource(String)
 */
public interface SingleFileResource<T extends PLXMLNode>
{
  boolean isReadonly();

  File getFile();

  boolean edit() throws ScmAdapterException;

  /**
   * The predicate is handed to the copy-on-edit step, which may refuse the edit, in which case
   * false is returned.
   */
  boolean edit(Predicate warn) throws ScmAdapterException;

  void save() throws IOException;

  void markDirty();

  boolean isDirty();

  IScmAdapter.ScmState getScmState() throws ScmAdapterException;

  T getData();

  boolean requiresCopyOnEdit();

  void revert() throws ScmAdapterException;

  void delete() throws ScmAdapterException;
}
