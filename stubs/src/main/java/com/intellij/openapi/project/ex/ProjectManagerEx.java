// Stand-in for the IDE platform's project manager (not the real platform).
package com.intellij.openapi.project.ex;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class ProjectManagerEx extends ProjectManager {
  private static final ProjectManagerEx ourInstance = new ProjectManagerEx();
  private final List<Project> myOpen = new ArrayList<>();
  /** The files that were open in the windows of each closed project, by its folder. */
  private final Map<String, VirtualFile[]> myClosedFiles = new HashMap<>();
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

  /**
   * Opens the folder as a project: its modules are listed by the module manager, the start's
   * initializer runs, and the files open when the folder's project was last closed open again.
   */
  public Project loadAndOpenProject(String path) {
    ProjectImpl project = new ProjectImpl(new File(path));
    ModuleManager.getInstance(project);
    project.setOpen(true);
    synchronized (this) {
      myOpen.add(project);
    }
    if (myInitializer != null) myInitializer.accept(project);
    VirtualFile[] files;
    synchronized (this) {
      files = myClosedFiles.remove(project.getBasePath());
    }
    for (VirtualFile file : files == null ? VirtualFile.EMPTY_ARRAY : files) FileEditorManager.getInstance(project).openFile(file, false);
    return project;
  }

  public void openTestProject(Project project) {
    if (project instanceof ProjectImpl) ((ProjectImpl) project).setOpen(true);
    synchronized (this) {
      if (!myOpen.contains(project)) myOpen.add(project);
    }
  }

  /** Closes the project's windows, keeping which files they showed, and disposes the project. */
  public boolean closeAndDispose(Project project) {
    FileEditorManager editors = FileEditorManager.getInstance(project);
    VirtualFile[] files = editors.getOpenFiles();
    for (VirtualFile file : files) editors.closeFile(file);
    synchronized (this) {
      myOpen.remove(project);
      myClosedFiles.put(project.getBasePath(), files);
    }
    project.dispose();
    return true;
  }
}
