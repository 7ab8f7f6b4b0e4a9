// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.JpsElementChildRole;
import org.jetbrains.jps.model.JpsElementContainer;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.module.JpsModule;

/** A project of the build's model: its modules, and the elements that extensions keep under a role. */
public class JpsProjectImpl implements JpsProject {
  private final String myName;
  private final List<JpsModule> myModules = new ArrayList<>();
  private final Map<JpsElementChildRole<?>, JpsElement> myChildren = new HashMap<>();

  public JpsProjectImpl(String name) {
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public List<JpsModule> getModules() {
    return myModules;
  }

  public void addModule(JpsModule module) {
    myModules.add(module);
  }

  @Override
  public JpsElementContainer getContainer() {
    return new JpsElementContainer() {
      @Override
      @SuppressWarnings("unchecked")
      public <T extends JpsElement> T getChild(JpsElementChildRole<T> role) {
        return (T) myChildren.get(role);
      }

      @Override
      public <T extends JpsElement> T setChild(JpsElementChildRole<T> role, T child) {
        myChildren.put(role, child);
        return child;
      }
    };
  }
}
