// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import org.jdom.Element;

/** The project's inspection profile, a service of the project kept with its settings in the .idea folder. */
@State(name = "InspectionProjectProfileManager", storages = @Storage("inspectionProfiles/Project_Default.xml"))
public class InspectionProjectProfileManager implements PersistentStateComponent<Element> {
  private final InspectionProfileImpl myProfile = new InspectionProfileImpl("Project Default");

  public static InspectionProjectProfileManager getInstance(Project project) {
    return ServiceManager.getService(project, InspectionProjectProfileManager.class);
  }

  /**
   * Always the one fixed profile named Project Default, unlike the platform, where a project can
   * keep several profiles and switch among them.
   */
  public InspectionProfile getCurrentProfile() {
    return myProfile;
  }

  public InspectionProfile getInspectionProfile() {
    return myProfile;
  }

  public Element getState() {
    Element profile = new Element("profile");
    myProfile.writeExternal(profile);
    return new Element("state").addContent(profile);
  }

  public void loadState(Element state) {
    Element profile = state.getChild("profile");
    if (profile != null) myProfile.readExternal(profile);
  }
}
