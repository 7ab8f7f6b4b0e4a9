// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.project.Project;
import java.util.Map;
import java.util.WeakHashMap;

public class InspectionProjectProfileManager {
  private static final Map<Project, InspectionProjectProfileManager> ourInstances = new WeakHashMap<>();
  private final InspectionProfileImpl myProfile = new InspectionProfileImpl("Project Default");

  public static synchronized InspectionProjectProfileManager getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, p -> new InspectionProjectProfileManager());
  }

  public InspectionProfile getCurrentProfile() {
    return myProfile;
  }

  public InspectionProfile getInspectionProfile() {
    return myProfile;
  }
}
