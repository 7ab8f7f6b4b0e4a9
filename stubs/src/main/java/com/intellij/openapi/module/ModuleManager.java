// Stand-in for the IDE platform's module list of a project (not the real platform).
package com.intellij.openapi.module;

import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;

import com.intellij.util.graph.Graph;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.Iterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/** The modules of a project folder: the folders holding a module file (the folder itself when none does). */
public class ModuleManager {
  private static final Map<Project, ModuleManager> ourInstances = new WeakHashMap<>();
  private final Project myProject;
  private final List<Module> myModules = new ArrayList<>();

  private ModuleManager(Project project) {
    myProject = project;
    File dir = new File(project.getBasePath());
    File[] children = dir.listFiles(f -> f.isDirectory() && !f.getName().startsWith("."));
    // Folders holding a module file (.iml), the project folder first, are the modules; a folder opened
    // without one gets one module, named after it, whose module file is written in it.
    List<File> withModuleFile = new ArrayList<>();
    if (hasModuleFile(dir)) withModuleFile.add(dir);
    if (children != null) for (File child : children) if (hasModuleFile(child)) withModuleFile.add(child);
    withModuleFile.sort(null);
    for (File folder : withModuleFile) myModules.add(new ModuleImpl(project, folder));
    if (myModules.isEmpty()) newModule(new File(dir, dir.getName() + ".iml").getPath(), "JAVA_MODULE");
  }

  private static boolean hasModuleFile(File dir) {
    File[] files = dir.listFiles(f -> f.isFile() && f.getName().endsWith(".iml"));
    return files != null && files.length > 0;
  }

  public static synchronized ModuleManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, ModuleManager::new);
  }

  public Module[] getModules() {
    return myModules.toArray(new Module[0]);
  }

  public Module[] getSortedModules() {
    return getModules();
  }

  public Module findModuleByName(String name) {
    for (Module m : myModules) if (m.getName().equals(name)) return m;
    return null;
  }

  public List<Module> getModuleDependentModules(Module module) {
    List<Module> result = new ArrayList<>();
    for (Module m : myModules) if (isModuleDependent(m, module)) result.add(m);
    return result;
  }

  public boolean isModuleDependent(Module module, Module onModule) {
    return Arrays.asList(ModuleRootManager.getInstance(module).getDependencies()).contains(onModule);
  }

  public Graph<Module> moduleGraph() {
    return new Graph<Module>() {
      public Collection<Module> getNodes() {
        return myModules;
      }

      public Iterator<Module> getIn(Module n) {
        return getModuleDependentModules(n).iterator();
      }

      public Iterator<Module> getOut(Module n) {
        return Arrays.asList(ModuleRootManager.getInstance(n).getDependencies()).iterator();
      }
    };
  }

  public Comparator<Module> moduleDependencyComparator() {
    return Comparator.comparingInt(myModules::indexOf);
  }

  /** The module of the module file's folder; the module file, over that folder, is written where there is none. */
  public Module newModule(String filePath, String moduleTypeId) {
    File moduleFile = new File(filePath);
    if (!moduleFile.exists()) {
      try {
        Files.writeString(moduleFile.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<module type=\"" + moduleTypeId + "\" version=\"4\">\n"
          + "  <component name=\"NewModuleRootManager\" inherit-compiler-output=\"true\">\n    <content url=\"file://$MODULE_DIR$\"/>\n  </component>\n</module>\n");
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    ModuleImpl module = new ModuleImpl(myProject, moduleFile.getParentFile());
    myModules.add(module);
    return module;
  }
}
