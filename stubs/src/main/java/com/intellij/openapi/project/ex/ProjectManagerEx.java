// Stand-in for the IDE platform's project manager (not the real platform).
package com.intellij.openapi.project.ex;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class ProjectManagerEx extends ProjectManager {
  private static final ProjectManagerEx ourInstance = new ProjectManagerEx();
  private final List<Project> myOpen = new ArrayList<>();
  private Consumer<Project> myInitializer;

  public static ProjectManagerEx getInstanceEx() {
    return ourInstance;
  }

  public synchronized Project[] getOpenProjects() {
    return myOpen.toArray(new Project[0]);
  }

  public Project getDefaultProject() {
    Project[] open = getOpenProjects();
    return open.length > 0 ? open[0] : null;
  }

  /** What the start does for each project opened: create the plug-ins' project components. */
  public void setProjectInitializer(Consumer<Project> initializer) {
    myInitializer = initializer;
  }

  /** Opens the folder as a project: its modules are listed by the module manager, and the start's initializer runs. */
  public Project loadAndOpenProject(String path) {
    ProjectImpl project = new ProjectImpl(new File(path));
    ModuleManager.getInstance(project);
    project.setOpen(true);
    synchronized (this) {
      myOpen.add(project);
    }
    if (myInitializer != null) myInitializer.accept(project);
    return project;
  }

  public void openTestProject(Project project) {
    if (project instanceof ProjectImpl) ((ProjectImpl) project).setOpen(true);
    synchronized (this) {
      if (!myOpen.contains(project)) myOpen.add(project);
    }
  }

  public boolean closeAndDispose(Project project) {
    synchronized (this) {
      myOpen.remove(project);
    }
    project.dispose();
    return true;
  }
}
