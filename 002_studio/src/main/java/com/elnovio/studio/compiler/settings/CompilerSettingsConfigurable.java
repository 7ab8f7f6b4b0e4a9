/*
 * Shows the project's CompilerSettings in a settings page backed by a CompilerSettingsPanel.
 * createComponent creates the panel once and loads the current settings into it. isModified, apply
 * and reset do anything only while that panel exists. disposeUIResources drops the panel, so the
 * next createComponent builds a new one. The page has no child configurables, and its id equals
 * its help topic.
 */
package com.elnovio.studio.compiler.settings;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;

import gw.gosu.ij.compiler.GosuCompilerBundle;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class CompilerSettingsConfigurable implements SearchableConfigurable, Configurable.Composite
{
  public static final String ID = "settings.studio.compiler";
  private CompilerSettingsPanel mySettingsPane;
  private final CompilerSettings mySettings;

  public CompilerSettingsConfigurable(Project project)
  {
    // Settings are fetched once, so the location hash and customer flag are those current when
    // this page was constructed.
    mySettings = CompilerSettings.getInstance(project);
  }

  public String getDisplayName() {
    return GosuCompilerBundle.message("gosu.compiler.description");
  }

  public Icon getIcon()
  {
    return null;
  }

  public String getHelpTopic() {
    return ID;
  }

  public JComponent createComponent() {
    if (mySettingsPane == null) {
      mySettingsPane = new CompilerSettingsPanel();
    }
    reset();
    return mySettingsPane.getPanel();
  }

  public boolean isModified() {
    // Without a panel, nothing counts as modified.
    return mySettingsPane != null && !mySettingsPane.equalsTo(mySettings);
  }

  public void apply() throws ConfigurationException {
    if (mySettingsPane != null) {
      mySettingsPane.saveTo(mySettings);
    }
  }

  public void reset() {
    if (mySettingsPane != null) {
      mySettingsPane.loadFrom(mySettings);
    }
  }

  public void disposeUIResources() {
    mySettingsPane = null;
  }

  @NotNull
  public String getId() {
    return getHelpTopic();
  }

  public Runnable enableSearch(String option) {
    return null;
  }

  public Configurable[] getConfigurables() {
    return new Configurable[0];
  }
}
