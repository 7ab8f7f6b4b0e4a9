// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.cmdline;

import java.util.LinkedHashSet;
import java.util.Set;
import org.jetbrains.jps.builders.BuildRootIndex;
import org.jetbrains.jps.incremental.fs.BuildFSState;
import org.jetbrains.jps.model.JpsModel;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.library.sdk.JpsSdk;
import org.jetbrains.jps.model.module.JpsModule;

public class ProjectDescriptor {
  public final BuildFSState fsState;
  private final JpsModel myModel;
  private final BuildRootIndex myBuildRootIndex;

  public ProjectDescriptor(JpsModel model, BuildFSState fsState, BuildRootIndex buildRootIndex) {
    myModel = model;
    this.fsState = fsState;
    myBuildRootIndex = buildRootIndex;
  }

  public JpsModel getModel() {
    return myModel;
  }

  public JpsProject getProject() {
    return myModel.getProject();
  }

  public BuildRootIndex getBuildRootIndex() {
    return myBuildRootIndex;
  }

  public Set<JpsSdk<?>> getProjectJavaSdks() {
    Set<JpsSdk<?>> sdks = new LinkedHashSet<>();
    for (JpsModule module : getProject().getModules()) {
      JpsSdk<?> sdk = module.getSdk(org.jetbrains.jps.model.java.JpsJavaSdkType.INSTANCE);
      if (sdk != null) {
        sdks.add(sdk);
      }
    }
    return sdks;
  }
}
