/*
 * Registers the Subversion properties class under the element name "svn-scm-adapter", matching its
 * getDefaultElementName.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.api.shell.IStudioPlugin;
import com.elnovio.studio.project.ProjectPropertiesNodeFactory;

public class SVNSCMAdapterPlugin implements IStudioPlugin {
  @Override
  public void register() {
    ProjectPropertiesNodeFactory.registerSCMAdapterProperties("svn-scm-adapter", SVNSCMAdapterProperties.class);
  }
}
