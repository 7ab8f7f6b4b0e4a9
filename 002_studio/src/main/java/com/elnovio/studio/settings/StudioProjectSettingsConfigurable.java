package com.elnovio.studio.settings;

import com.elnovio.studio.StudioBundle;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class acts as a bridge between the values stored in the settings
 * component and the settings UI. It keeps the UI logic in a separate class
 * from the component that stores values.
 */
public class StudioProjectSettingsConfigurable implements SearchableConfigurable {
    /**
     * The same string is also returned as the help topic.
     */
    public static final String ID = "settings.project.studio";

    private final StudioProjectSettings settings;

    public StudioProjectSettingsConfigurable(Project project) {
      settings = StudioProjectSettings.getInstance(project);
    }

    @NotNull
    public String getId() {
      return ID;
    }

    @Nullable
    @Override
    public Runnable enableSearch(String option) {
      return null;
    }

    @Nls
    public String getDisplayName() {
      return StudioBundle.message("StudioSettings");
    }

    @Nullable
    public String getHelpTopic() {
      return ID;
    }

    @Nullable
    public JComponent createComponent() {
      // All UI state and values live in the settings component. This class only forwards the
      // configurable lifecycle calls to it.
      return settings.createUI();
    }

    public boolean isModified() {
      return settings.isUIModified();
    }

    public void apply() throws ConfigurationException {
      settings.setFromUI();
    }

    public void reset() {
      settings.resetUI();
    }

    /**
     * This class keeps no UI references, so it has nothing to release.
     */
    public void disposeUIResources() {
    }
}
