/*
 * Reads the GosuCompilerClasspath component of gosu-classpath.xml when a JPS project is loaded. It
 * collects the text of each entry element under the component's classpath child into a list of
 * strings. That list is wrapped in a JpsGosuClasspath and set on the project container under its
 * ROLE. Saving writes nothing back to the file.
 */
package com.elnovio.studio.compiler.gosu;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.serialization.JpsProjectExtensionSerializer;

/**
 * Loads the "classpath" entries of gosu-classpath.xml into the project model
 */
public class JpsGosuClasspathSerializer extends JpsProjectExtensionSerializer {

  public JpsGosuClasspathSerializer() {
    super("gosu-classpath.xml", "GosuCompilerClasspath");
  }

  @Override
  public void loadExtension(@NotNull  final JpsProject jpsProject,
                            @NotNull  final Element componentTag) {

    Element classpath = componentTag.getChild("classpath");
    List<Element> children = (List<Element>)classpath.getChildren("entry");
    List<String> cp = new ArrayList<String>();
    // Entries keep their document order, and a classpath element with no entry children yields an
    // empty list.
    for (Element child : children) {
      cp.add(child.getText());
    }
    JpsGosuClasspath gosuClasspath = new JpsGosuClasspath(cp);
    

    jpsProject.getContainer().setChild(JpsGosuClasspath.ROLE, gosuClasspath);
  }

  @Override
  public void saveExtension(@NotNull  final JpsProject jpsProject,
                            @NotNull  final Element componentTag) {
    // Nothing is written back
  }

}
