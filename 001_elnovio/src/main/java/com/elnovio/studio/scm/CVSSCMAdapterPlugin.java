/*
 * Registers CVSSCMAdapterProperties with the project properties factory under the element name
 * "cvs-scm-adapter" when the plugin is registered.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.api.shell.IStudioPlugin;
import com.elnovio.studio.project.ProjectPropertiesNodeFactory;

public class CVSSCMAdapterPlugin implements IStudioPlugin {
  public void register() {
    ProjectPropertiesNodeFactory.registerSCMAdapterProperties( "cvs-scm-adapter", CVSSCMAdapterProperties.class );
  }
}
