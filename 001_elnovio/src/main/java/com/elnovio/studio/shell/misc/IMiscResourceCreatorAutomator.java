/*
 * Declares the automation calls for creating or deleting a misc file, with given content, at a
 * module path without going through the create dialog.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.studio.api.shell.IResourceCreatorAutomator;

import gw.api.scm.ScmAdapterException;

import java.io.IOException;

public interface IMiscResourceCreatorAutomator extends IResourceCreatorAutomator
{
  public void createFileSilently( String module, String dirPath, String filename, String content ) throws IOException, ScmAdapterException;

  public void deleteFileSilently( String module, String dirPath, String filename );
}
