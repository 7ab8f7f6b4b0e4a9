// Stand-in for the IDE platform's compiler output paths (not the real platform).
package com.intellij.openapi.compiler;

import com.intellij.openapi.module.Module;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;

public class CompilerPaths {
  /**
   * The output folder that the module file names (output, output-test), $MODULE_DIR$ being the
   * module file's folder; else the project's out/production/<module> (out/test/<module>).
   */
  public static String getModuleOutputPath(Module module, boolean forTestClasses) {
    File moduleFile = new File(module.getModuleFilePath());
    if (moduleFile.isFile()) {
      try {
        NodeList output = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(moduleFile).getElementsByTagName(forTestClasses ? "output-test" : "output");
        if (output.getLength() > 0) {
          String url = ((Element) output.item(0)).getAttribute("url").replace("$MODULE_DIR$", moduleFile.getParentFile().getPath().replace('\\', '/'));
          return url.startsWith("file://") ? url.substring("file://".length()) : url;
        }
      } catch (Exception e) {
        System.err.println("Cannot read module file " + moduleFile + ": " + e);
      }
    }
    String base = module.getProject().getBasePath();
    return base == null ? null : base + "/out/" + (forTestClasses ? "test/" : "production/") + module.getName();
  }

}
