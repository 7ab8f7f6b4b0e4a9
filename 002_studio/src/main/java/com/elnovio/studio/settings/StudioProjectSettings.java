/*
 * Declares each project-level setting as a public static setting item, collects the items into one
 * shared static list, and passes that list with the project to SettingsSupport, which this class
 * extends. The @State annotation has the platform persist the component in studio-settings.xml.
 * Callers get the per-project instance through getInstance and refer to single settings through
 * the static item constants.
 */
package com.elnovio.studio.settings;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.settings.config.BooleanSettingItem;
import com.elnovio.studio.settings.config.EnumSettingItem;
import com.elnovio.studio.settings.config.IntSettingItem;
import com.elnovio.studio.settings.config.SettingItem;
import com.elnovio.studio.settings.config.SettingsSupport;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.PersistentFSConstants;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * This component stores information about project-level settings and
 * provides access to them.
 * It is persistable, so that settings are preserved between restarts.
 */
@State(name = "StudioProjectSettings", storages = {
    @Storage("studio-settings.xml")
})
public class StudioProjectSettings extends SettingsSupport implements PersistentStateComponent<Element> {

  // Java runs static initializers in text order, so this list exists before the items below are
  // built, and the static block fills it after they are built.
  private static final List<SettingItem> SETTINGS = new ArrayList<>();

  //--------------------------
  // list all available settings here
  //--------------------------

  public final static BooleanSettingItem ENABLE_CODEGEN = new BooleanSettingItem(
      "EnableCodegen",
      StudioBundle.message("Settings.EnableCodegen"),
      true);

  public final static BooleanSettingItem GXMODEL_SHOW_DEPRECATED_FIELDS = new BooleanSettingItem(
      "GXModelShowDeprecatedFields",
      StudioBundle.message("Settings.GXModelShowDeprecated"),
      false
  );

  public final static BooleanSettingItem GXMODEL_MAINTAIN_ALPHA_ORDER = new BooleanSettingItem(
      "GXModelAlphabetical",
      StudioBundle.message("Settings.GXModelAlphabetical"),
      false);

  public final static EnumSettingItem<PCFAutoFillBehavior> PCF_AUTO_FILL_VALUETYPE = new EnumSettingItem<>(
      "PCFAutoFillValueType",
      StudioBundle.message("Settings.PCFAutoFill"),
      PCFAutoFillBehavior.IF_EMPTY);

  // The third argument is the platform's maximum IntelliSense file size divided by 1024 with
  // integer division, so any remainder is dropped.
  public final static IntSettingItem METADATA_FILE_SIZE_LIMIT = new IntSettingItem(
      "TypelistFileSizeLimit",
      StudioBundle.message("Settings.TypelistFileSizeLimit"),
      800,
      16,
      PersistentFSConstants.getMaxIntellisenseFileSize() / 1024,
      16,
      2400
      );

  //--------------------------

  static {
    // A new setting needs both a constant above and an add here, or SettingsSupport never receives
    // it.
    SETTINGS.add(ENABLE_CODEGEN);
    SETTINGS.add(GXMODEL_SHOW_DEPRECATED_FIELDS);
    SETTINGS.add(GXMODEL_MAINTAIN_ALPHA_ORDER);
    SETTINGS.add(PCF_AUTO_FILL_VALUETYPE);
    SETTINGS.add(METADATA_FILE_SIZE_LIMIT);
  }

  // Returns the project service registered for this class, so each project has its own instance.
  public static StudioProjectSettings getInstance(Project project) {
    return ServiceManager.getService(project, StudioProjectSettings.class);
  }

  // Every instance gets the same static SETTINGS list and the same component name.
  StudioProjectSettings(Project project) {
    super(project, "StudioProjectSettings", SETTINGS);
  }

}
