/*
 * Registers the Perforce properties class under the element name "p4-scm-adapter", the same name
 * that class returns from getDefaultElementName.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.api.shell.IStudioPlugin;
import com.elnovio.studio.project.ProjectPropertiesNodeFactory;

public class P4SCMAdapterPlugin implements IStudioPlugin
{
  public void register()
  {
    ProjectPropertiesNodeFactory.registerSCMAdapterProperties( "p4-scm-adapter", P4SCMAdapterProperties.class );
  }
}
