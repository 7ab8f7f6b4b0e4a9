// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental;

import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.jps.api.CanceledStatus;
import org.jetbrains.jps.cmdline.ProjectDescriptor;
import org.jetbrains.jps.incremental.messages.BuildMessage;

public interface CompileContext extends UserDataHolder {
  ProjectDescriptor getProjectDescriptor();

  void processMessage(BuildMessage message);

  CanceledStatus getCancelStatus();

  void checkCanceled() throws ProjectBuildException;

  void addBuildListener(BuildListener listener);

  boolean isProjectRebuild();

}
