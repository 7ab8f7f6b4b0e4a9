/*
 * Declares a class node's qualified name, its source text, editability checks and an edit call
 * that takes a Predicate and may throw ScmAdapterException.
 */
package com.elnovio.studio.shell.gosuclass;

import gw.api.scm.ScmAdapterException;

import org.apache.commons.collections.Predicate;

public interface IGosuClassNode {
  public String getQualifiedClassName();
  public String getSource();
  public void setSource( String source );
  public boolean isEditable( String prevClassName );
  public void update( String strSource );
  public boolean edit( Predicate editor, String prevClassName ) throws ScmAdapterException;
}
