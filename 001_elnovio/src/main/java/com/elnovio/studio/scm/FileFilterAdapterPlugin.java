/*
 * Registers FileFilterAdapterProperties with the project properties factory under the element name
 * "file-filter-scm-adapter".
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.api.shell.IStudioPlugin;
import com.elnovio.studio.project.ProjectPropertiesNodeFactory;

public class FileFilterAdapterPlugin implements IStudioPlugin {
  public void register() {
    ProjectPropertiesNodeFactory.registerSCMAdapterProperties( "file-filter-scm-adapter", FileFilterAdapterProperties.class );
  }
}
