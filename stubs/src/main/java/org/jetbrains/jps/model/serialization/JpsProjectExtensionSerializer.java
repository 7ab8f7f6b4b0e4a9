// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.serialization;

import org.jdom.Element;
import org.jetbrains.jps.model.JpsProject;

public abstract class JpsProjectExtensionSerializer {
  private final String myConfigFileName;
  private final String myComponentName;

  protected JpsProjectExtensionSerializer(String configFileName, String componentName) {
    myConfigFileName = configFileName;
    myComponentName = componentName;
  }

  public abstract void loadExtension(JpsProject project, Element componentTag);

  public void saveExtension(JpsProject project, Element componentTag) {
  }
}
