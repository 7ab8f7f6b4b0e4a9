/*
 * Connects the studio settings to the IDE settings dialog. It lazily creates one
 * StudioSettingsPanel, fills it from the shared StudioSettings, compares the two to report
 * changes, and saves the panel back on apply. Once the panel is disposed, every panel call does
 * nothing until createComponent builds a new one.
 */
package com.elnovio.studio.settings;

import com.elnovio.studio.StudioBundle;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class StudioSettingsConfigurable implements SearchableConfigurable, Configurable.Composite {
  public static final String ID = "settings.studio";

  private StudioSettingsPanel mySettingsPane;
  private final StudioSettings mySettings = StudioSettings.getInstance();

  public String getDisplayName() {
    return StudioBundle.message("Studio.AppTitle");
  }

  public Icon getIcon() {
    return null;
  }

  public String getHelpTopic() {
    return ID;
  }

  /**
   * The panel is built once and reused, and reset runs on every call, so the dialog always opens
   * showing the stored values.
   */
  public JComponent createComponent() {
    if (mySettingsPane == null) {
      mySettingsPane = new StudioSettingsPanel();
    }
    reset();
    return mySettingsPane.getPanel();
  }

  public boolean isModified() {
    // With no panel yet there is nothing to compare, so no change is reported.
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

  @Override
  public void disposeUIResources() {
    mySettingsPane = null;
  }

  @NotNull
  @Override
  public String getId() {
    // The search id is the same string as the help topic, ID.
    return getHelpTopic();
  }

  @Override
  public Runnable enableSearch(String option) {
    return null;
  }

  @Override
  public Configurable[] getConfigurables() {
    // No child pages: an empty array.
    return new Configurable[0];
  }
}
