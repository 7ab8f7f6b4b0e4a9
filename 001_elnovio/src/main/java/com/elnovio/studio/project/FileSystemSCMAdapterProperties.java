/*
 * SCM properties node that hands out the shared FileSystemAdapter instance and offers no
 * SCM-specific panel. Its element name matches the key that FileSystemSCMAdapterPlugin registers
 * it under.
 */
package com.elnovio.studio.project;

import com.elnovio.pl.system.resource.FileSystemAdapter;
import com.elnovio.studio.StudioDisplayKeys;

import gw.api.scm.IScmAdapter;

public class FileSystemSCMAdapterProperties extends SCMPropertiesBase
{

  @Override
  public IScmAdapter makeAdapter() {
    return FileSystemAdapter.getInstance();
  }

  public String getName() {
    return StudioDisplayKeys.instance().resolve("FileSystemSCMAdapterProperties.File_System");
  }

  @Override
  public String getDefaultElementName()
  {
    return "file-system-scm-adapter";
  }

  @Override
  protected PropertyPanel getSCMSpecificPropertyPanel()
  {
    // Returns no extra panel, and hasSCMSpecificPropertyPanel returns false to match.
    return null;
  }

  @Override
  protected boolean hasSCMSpecificPropertyPanel()
  {
    return false;
  }



}
