/*
 * Holds a project's Gosu compiler classpath as a list of entry strings inside the JPS model. The
 * serializer builds it and attaches it to the project container under ROLE. createCopy hands the
 * same list object to the new element, so a copy and its source share entries.
 */
package com.elnovio.studio.compiler.gosu;

import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsElementChildRole;
import org.jetbrains.jps.model.ex.JpsElementBase;
import org.jetbrains.jps.model.ex.JpsElementChildRoleBase;

/**
 * Custom gosu classpath
 * This is a JPS custom extension to gosu-classpath.xml
 */
public class JpsGosuClasspath extends JpsElementBase<JpsGosuClasspath> {
  @Override
  public void applyChanges(@NotNull  final JpsGosuClasspath modified) {
  }

  @NotNull
  @Override
  public JpsGosuClasspath createCopy() {
    return new JpsGosuClasspath(_classPath);
  }

  public List<String> getClassPath() {
    return _classPath;
  }

  public JpsGosuClasspath(final List<String> classPath) {
    _classPath = classPath;

  }

  private List<String> _classPath;

  /**
   * This is the key JpsGosuClasspathSerializer uses to store the element in the project container,
   * and code reading it back must use the same role.
   */
  @NonNls
  static final JpsElementChildRole<JpsGosuClasspath> ROLE = JpsElementChildRoleBase.create("Gosu Compiler Classpath");

}
