/*
 * Holds one category of settings, each defined by a SettingItem and tracked by a handle holding
 * its current value and optional widget. Values start at defaults, are written to and read from
 * one XML element named after the category, and are shown in a two-column label and widget grid.
 * createUI must run before the UI methods read real widgets; until then each handle reports its
 * default. Each value change publishes an event on the project message bus.
 */
package com.elnovio.studio.settings.config;

import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.bus.StudioProjectMessageBus;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.jdom.Element;

public abstract class SettingsSupport {
  private final Project project;
  private final String categoryName;

  /**
   * Insertion order keeps the XML attributes and UI rows in list order. A later item with a
   * duplicate name replaces the earlier one.
   */
  private final Map<String, SettingHandle<?, ?>> settings = new LinkedHashMap<>();

  public SettingsSupport(Project project, String categoryName, List<SettingItem> settings) {
    this.project = project;
    this.categoryName = categoryName;

    for (SettingItem setting : settings) {
      this.settings.put(setting.settingName, new SettingHandle(setting));
    }

    reset();
  }

  public <T> T get(SettingItem<T, ?> setting) {
    // A setting not registered here has no handle, so the lookup yields null and reading value
    // throws NullPointerException.
    return (T)this.settings.get(setting.settingName).value;
  }

  public <T> void set(SettingItem<T, ?> setting, T value) {
    SettingHandle settingHandle = this.settings.get(setting.settingName);
    // Publishes an event only when the value actually changes.
    settingHandle.setAndNotify(value);
  }

  private void reset() {
    for (SettingHandle setting : this.settings.values()) {
      setting.value = setting.definition.defaultValue;
    }
  }

  // write all setting types to XML
  public Element getState() {
    Element state = new Element(categoryName);
    for (SettingHandle setting : this.settings.values()) {
      setting.definition.writeState(state, setting.value);
    }
    return state;
  }

  // load all setting types from XML
  public void loadState(Element elem) {
    reset();
    for (SettingHandle setting : this.settings.values()) {
      // Each item returns its default when its attribute is absent, so a partial element still
      // sets every setting.
      setting.value = setting.definition.loadState(elem);
    }
  }

  // create a UI with a JLabel and a widget to handle each setting type
  public JComponent createUI() {
    JPanel root = new JPanel();
    SpringLayout layout = new SpringLayout();
    root.setLayout(layout);

    // first add a label UI for each setting item
    for (SettingHandle setting : this.settings.values()) {
      // The widget is kept on the handle so that resetUI, isUIModified and setFromUI work on it
      // later.
      setting.uiComponent = setting.definition.createUI();
      JLabel label = new JLabel(setting.definition.settingLabel + ": ");
      root.add(label);
      label.setLabelFor(setting.uiComponent);

      // and add a widget for that setting item
      root.add(setting.uiComponent);
    }
    // Lays the components out as one row per setting and two columns, label then widget.
    StudioUtilities.makeCompactGrid(root, this.settings.size(), 2, 6, 6, 6, 6);

    // New widgets start at each setting's current value, not its default.
    resetUI();
    return root;
  }

  // reset the UI to the current value of each setting
  public void resetUI() {
    for (SettingHandle setting : this.settings.values()) {
      setting.setToUI();
    }
  }

  public boolean isUIModified() {
    for (SettingHandle setting : this.settings.values()) {
      if (setting.isModified()) {
        return true;
      }
    }
    return false;
  }

  // collect the setting values in the UI to be set their values (if changed)
  public void setFromUI() throws ConfigurationException {
    for (SettingHandle setting : this.settings.values()) {
      setting.setFromUI();
    }
  }

  class SettingHandle<T, UI_T extends JComponent> {
    private SettingItem<T, UI_T> definition;
    private T value;
    private UI_T uiComponent;

    public SettingHandle(SettingItem<T, UI_T> setting) {
      this.definition = setting;
      this.value = setting.defaultValue;
    }

    public T readFromUI() {
      // Without a widget the default is reported, so isModified then compares the value with the
      // default.
      return this.uiComponent == null ? definition.defaultValue : this.definition.readFromUI(uiComponent);
    }

    public void setFromUI() {
      setAndNotify(readFromUI());
    }

    public void setAndNotify(T value) {
      // Objects.equals treats two nulls as equal, so null to null is no change.
      boolean changed = !Objects.equals(this.value, value);
      this.value = value;
      if (changed) {
        StudioProjectMessageBus.publish(project, eventName(), value);
      }
    }

    public String eventName() {
      // For category "editor" and setting "tabSize" the event is "editor.tabSize".
      return categoryName + "." + this.definition.settingName;
    }

    public void setToUI() {
      if (uiComponent == null) {
        return;
      }
      definition.setToUI(value, uiComponent);
    }

    public boolean isModified() {
      return !Objects.equals(value, readFromUI());
    }
  }
}
