/*
 * Registers FileSystemSCMAdapterProperties under file-system-scm-adapter, the same element name
 * that class reports.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.api.shell.IStudioPlugin;

public class FileSystemSCMAdapterPlugin implements IStudioPlugin
{

  public void register()
  {
    ProjectPropertiesNodeFactory.registerSCMAdapterProperties( "file-system-scm-adapter", FileSystemSCMAdapterProperties.class );
  }

}
