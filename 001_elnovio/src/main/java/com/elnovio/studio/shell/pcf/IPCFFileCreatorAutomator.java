/*
 * Declares automation calls that create, delete, save and duplicate PCF files. The names, folders
 * and type are all given as strings, on top of the resource-creator automation it extends.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.api.shell.IResourceCreatorAutomator;

import gw.api.scm.ScmAdapterException;

import java.io.IOException;

public interface IPCFFileCreatorAutomator extends IResourceCreatorAutomator
{
  /**
   * Callers must handle both IOException and ScmAdapterException, because creation can fail at the
   * file level or in the source control adapter.
   */
  public void createSilently(String newPcfName, String newPcfFolder, String pcfIcon, String type, String templatePcfName) throws IOException, ScmAdapterException;
  public void deleteSilently(String pcfFileShortName, String pcfPath, String type, String unused);
  public void save(String fileName, String fileLocation, String contents, String comments);
  public void duplicate(String sourceFileName, String sourceLocation, String duplicateFileName, String duplicateLocation, String comments);
}
