/*
 * Edits a CodeCompletionProperties through check boxes. The constructor builds one box for each
 * general flag and one for each smart-fix mode, then copies the stored values into them;
 * populateModel copies the box states back. Changes made in the UI or through the automator stay
 * in the check boxes until populateModel is called.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.SmartFixManager;
import com.elnovio.studio.util.LabelPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;

public class CodeCompletionPropertiesPanel extends PropertyPanel implements IPanelModel {

  private CodeCompletionProperties _properties;
  private JCheckBox _allowDeprecatedMethods;
  private JCheckBox _disableAutoCompletion;
  private Map<SmartFixManager.SmartFixMode, JCheckBox> _smartFixes;

  /**
   * populateFromModel must run last, after the general boxes and the smart-fix map exist, because
   * it writes straight into those fields.
   */
  public CodeCompletionPropertiesPanel(final CodeCompletionProperties properties) {
    _properties = properties;

    final JPanel generalSettingsPanel = new JPanel();

      add(generalSettingsPanel, BorderLayout.NORTH);
      generalSettingsPanel.setLayout(new BoxLayout(generalSettingsPanel, BoxLayout.Y_AXIS));

      final JPanel contentsPanel = new LabelPanel(StudioDisplayKeys.instance().resolve("CodeCompletionPropertiesPanel.Code_Completion"));
      contentsPanel.setLayout(new GridLayout(2, 1));
      generalSettingsPanel.add(contentsPanel);

      _allowDeprecatedMethods = new JCheckBox(StudioDisplayKeys.instance().resolve("CodeCompletionPropertiesPanel.Allow_deprecated_ref"));
      contentsPanel.add(_allowDeprecatedMethods);
      _disableAutoCompletion = new JCheckBox(StudioDisplayKeys.instance().resolve("CodeCompletionPropertiesPanel.Disable_auto"));
      contentsPanel.add(_disableAutoCompletion);

      final JPanel smartfixPanel = new LabelPanel(StudioDisplayKeys.instance().resolve("CodeCompletionPropertiesPanel.SmartFix"));
      SmartFixManager.SmartFixMode[]  modes = SmartFixManager.SmartFixMode.values();
        smartfixPanel.setLayout(new GridLayout(modes.length, 1));
        _smartFixes = new HashMap<SmartFixManager.SmartFixMode, JCheckBox>(modes.length);
        for (SmartFixManager.SmartFixMode mode : modes) {
          // NONE gets no check box, so it is absent from _smartFixes, and code that reads the map
          // checks for null. Every other box starts checked, which means allowed.
          if (mode != SmartFixManager.SmartFixMode.NONE) {
            JCheckBox checkBox = new JCheckBox(mode.toString(), true);
            smartfixPanel.add(checkBox);
            _smartFixes.put(mode, checkBox);
          }
        }
        generalSettingsPanel.add(smartfixPanel);

    populateFromModel();
  }

  private void populateFromModel() {
    _allowDeprecatedMethods.setSelected(_properties.isAllowDeprecatedMethods());
    // The box is the inverse of the stored flag: it is checked when disable-auto-completion is
    // false. populateModel and the automator apply the same inversion.
    _disableAutoCompletion.setSelected(!_properties.isDisableAutoCompletion());
    // Every box starts checked from the constructor, and only the stored disallowed modes are
    // unchecked here.
    for (SmartFixManager.SmartFixMode mode : _properties.getDisallowedSmartFixModes()) {
      _smartFixes.get(mode).setSelected(false);
    }
  }

  public void populateModel() {
    _properties.setAllowDeprecatedMethods(_allowDeprecatedMethods.isSelected());
    _properties.setDisableAutoCompletion(!_disableAutoCompletion.isSelected());
    Set<SmartFixManager.SmartFixMode> modes = new HashSet<SmartFixManager.SmartFixMode>();
    // Any mode whose box is unchecked is stored as disallowed. For example, unchecking one mode
    // and leaving the rest checked stores a set holding just that mode. The null check skips NONE.
    for (SmartFixManager.SmartFixMode mode : SmartFixManager.SmartFixMode.values()) {
      if ((_smartFixes.get(mode) != null) && !_smartFixes.get(mode).isSelected()) {
        modes.add(mode);
      }
    }
    _properties.setDisallowedSmartFixModes(modes);
  }

  CodeCompletionProperties getProperties() {
    return _properties;
  }

  /**
   * The inner automator only flips check boxes; populateModel must still run before the properties
   * change.
   */
  public IAutomator getAutomator() {
    return SafeAutomatorProxy.get(ICodeCompletionPropertiesPanelAutomator.class, new CodeCompletionPropertiesPanelAutomator());
  }

  public class CodeCompletionPropertiesPanelAutomator implements ICodeCompletionPropertiesPanelAutomator {

    public void setAllowDeprecatedMethods(boolean allow) {
      _allowDeprecatedMethods.setSelected(allow);
    }

    public void setDisableAutoCompletion(boolean disable) {
      _disableAutoCompletion.setSelected(!disable);
    }

    /**
     * Lists every mode's toString, including NONE, which has no box.
     */
    public List<String> getSmartFixModes() {
      ArrayList<String> modes = new ArrayList<String>();
      for (SmartFixManager.SmartFixMode mode : SmartFixManager.SmartFixMode.values()) {
        modes.add(mode.toString());
      }
      return modes;
    }

    /**
     * Matches on toString, not on the enum name. An unknown name or NONE changes nothing.
     */
    public void setAllowSmartFixMode(String mode, boolean allow) {
      for (SmartFixManager.SmartFixMode currentMode : SmartFixManager.SmartFixMode.values()) {
        if (StringUtils.equals(mode, currentMode.toString()) && (_smartFixes.get(currentMode) != null)) {
          _smartFixes.get(currentMode).setSelected(allow);
        }
      }
    }
  }
}
