// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.module;

import java.util.List;
import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.JpsUrlList;
import org.jetbrains.jps.model.library.JpsLibraryCollection;
import org.jetbrains.jps.model.library.sdk.JpsSdk;
import org.jetbrains.jps.model.library.sdk.JpsSdkType;

public interface JpsModule extends JpsElement {
  String getName();

  JpsProject getProject();

  JpsUrlList getContentRootsList();

  List<JpsModuleSourceRoot> getSourceRoots();

  JpsDependenciesList getDependenciesList();

  JpsLibraryCollection getLibraryCollection();

  <P extends JpsElement> JpsSdk<P> getSdk(JpsSdkType<P> type);
}
