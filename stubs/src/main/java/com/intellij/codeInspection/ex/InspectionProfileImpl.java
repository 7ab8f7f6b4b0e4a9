// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection.ex;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.openapi.project.Project;
import org.jdom.Element;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class InspectionProfileImpl implements InspectionProfile {
  private static final Set<String> ourEnabledByDefault = new HashSet<>();
  private final String myName;
  private final Set<String> myEnabled = new HashSet<>();
  private final Map<String, ToolsImpl> myTools = new HashMap<>();

  public InspectionProfileImpl(String name) {
    myName = name;
    synchronized (InspectionProfileImpl.class) {
      myEnabled.addAll(ourEnabledByDefault);
    }
  }

  /** Registers the key of an inspection that a plug-in declares; profiles start with it enabled when it is enabled by default. */
  public static synchronized void registerTool(String shortName, boolean enabledByDefault) {
    HighlightDisplayKey.register(shortName);
    if (enabledByDefault) ourEnabledByDefault.add(shortName);
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public boolean isToolEnabled(HighlightDisplayKey key) {
    return key != null && myEnabled.contains(key.toString());
  }

  public void enableTool(String shortName, Project project) {
    setToolEnabled(shortName, true, project);
  }

  public void setToolEnabled(String shortName, boolean enabled, Project project) {
    HighlightDisplayKey.register(shortName);
    if (enabled) {
      myEnabled.add(shortName);
    }
    else {
      myEnabled.remove(shortName);
    }
  }

  /** Writes the profile as its file keeps it: its name and each tool whose state is not its default. */
  public void writeExternal(Element element) {
    element.setAttribute("version", "1.0");
    element.addContent(new Element("option").setAttribute("name", "myName").setAttribute("value", myName));
    Set<String> tools = new TreeSet<>(myEnabled);
    synchronized (InspectionProfileImpl.class) {
      tools.addAll(ourEnabledByDefault);
      for (String tool : tools) {
        if (myEnabled.contains(tool) == ourEnabledByDefault.contains(tool)) continue;
        element.addContent(new Element("inspection_tool").setAttribute("class", tool).setAttribute("enabled", String.valueOf(myEnabled.contains(tool))));
      }
    }
  }

  /** Reads the states of the tools that the profile's file keeps. */
  public void readExternal(Element element) {
    for (Object tool : element.getChildren("inspection_tool")) {
      setToolEnabled(((Element) tool).getAttributeValue("class"), Boolean.parseBoolean(((Element) tool).getAttributeValue("enabled")), null);
    }
  }

  public ToolsImpl getTools(String shortName, Project project) {
    return myTools.computeIfAbsent(shortName, ToolsImpl::new);
  }
}
