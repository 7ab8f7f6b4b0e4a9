package com.elnovio.studio.compiler.settings.jps;

import com.elnovio.studio.compiler.settings.ErrorReportingMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsElementChildRole;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.ex.JpsElementBase;
import org.jetbrains.jps.model.ex.JpsElementChildRoleBase;

/**
 * The studio's compiler settings as the build process sees them, attached to the project model.
 * A project without them gets defaults.
 */
public class JpsStudioSettings extends JpsElementBase<JpsStudioSettings> {
  public static final JpsElementChildRole<JpsStudioSettings> ROLE = JpsElementChildRoleBase.create("Studio Compiler Settings");

  private ErrorReportingMode myErrorReporingMode;

  public JpsStudioSettings(ErrorReportingMode errorReporingMode) {
    myErrorReporingMode = errorReporingMode;
  }

  @NotNull
  public static JpsStudioSettings getSettings(@NotNull JpsProject project) {
    JpsStudioSettings settings = project.getContainer().getChild(ROLE);
    return settings != null ? settings : new JpsStudioSettings(null);
  }

  /**
   * Null when the mode was never set.
   */
  public ErrorReportingMode getErrorReporingMode() {
    return myErrorReporingMode;
  }

  @NotNull
  @Override
  public JpsStudioSettings createCopy() {
    return new JpsStudioSettings(myErrorReporingMode);
  }

  @Override
  public void applyChanges(@NotNull JpsStudioSettings modified) {
    myErrorReporingMode = modified.myErrorReporingMode;
  }
}
