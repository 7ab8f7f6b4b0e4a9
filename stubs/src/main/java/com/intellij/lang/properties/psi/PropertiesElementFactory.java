// Stand-in for the IDE platform's properties PSI (not the real platform).
package com.intellij.lang.properties.psi;

import com.intellij.lang.properties.IProperty;
import com.intellij.lang.properties.parsing.PropertiesElementTypes;
import com.intellij.lang.properties.psi.impl.PropertyImpl;
import com.intellij.lang.properties.psi.impl.PropertyStubImpl;
import com.intellij.openapi.project.Project;

public class PropertiesElementFactory {
  public static IProperty createProperty(Project project, String name, String value) {
    PropertyImpl p = new PropertyImpl(new PropertyStubImpl(null, name), PropertiesElementTypes.PROPERTY);
    p.setValue(value);
    return p;
  }
  /**
   * Ignores the delimiter and writes "="; the platform uses the given delimiter.
   */
  public static IProperty createProperty(Project project, String name, String value, Character delimiter) { return createProperty(project, name, value); }
}
