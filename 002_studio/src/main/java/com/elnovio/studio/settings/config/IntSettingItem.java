/*
 * An integer setting shown as a spinner, stored as a decimal string attribute. Optional bounds
 * limit what the spinner accepts. A soft limit only colours the text red when exceeded and never
 * blocks the value.
 */
package com.elnovio.studio.settings.config;

import com.intellij.ui.JBColor;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.jdom.Element;

public class IntSettingItem extends SettingItem<Integer, JSpinner> {
  /**
   * A null minLimit or maxLimit leaves that side of the spinner unbounded.
   */
  private final Integer minLimit;
  private final Integer maxLimit;
  private final Integer stepSize;
  private final Integer softLimit;

  public IntSettingItem(String settingName, String settingLabel, int defaultValue) {
    this(settingName, settingLabel, defaultValue, null, null, 1, null);
  }

  public IntSettingItem(String settingName, String settingLabel, int defaultValue, Integer minLimit, Integer maxLimit, Integer stepSize, Integer softLimit) {
    super(settingName, settingLabel, defaultValue);
    this.minLimit = minLimit;
    this.maxLimit = maxLimit;
    // A null step falls back to 1, as the short constructor also passes.
    this.stepSize = stepSize == null ? 1 : stepSize;
    this.softLimit = softLimit;
  }

  // write this setting's value to the provided XML element (a tag)
  @Override
  public void writeState(Element publicState, Integer value) {
    publicState.setAttribute(this.settingName, String.valueOf(value == null ? this.defaultValue : value));
  }

  // load this setting from the provided XML element
  @Override
  public Object loadState(Element publicState) {
    // A missing attribute yields the default; a non-numeric one makes Integer.valueOf throw
    // NumberFormatException.
    return Integer.valueOf(publicState.getAttributeValue(this.settingName, defaultValue.toString()));
  }

  // return a new UI for this setting
  @Override
  public JSpinner createUI() {
    // SpinnerNumberModel throws IllegalArgumentException if the default lies outside non-null
    // bounds. The max-size override keeps layouts from stretching the spinner past its preferred
    // size.
    JSpinner jSpinner = new JSpinner(new SpinnerNumberModel(defaultValue, minLimit, maxLimit, stepSize)) {
      @Override
      public Dimension getMaximumSize() {
        return super.getPreferredSize();
      }
    };

    if (softLimit != null) {
      // The original colour is captured before any change so the listener can restore it.
      Color defaultForeground = ((JSpinner.DefaultEditor)jSpinner.getEditor()).getTextField().getForeground();
      jSpinner.addChangeListener(e -> {
        // With softLimit 10, a value of 11 turns the text red and going back to 10 restores the
        // original colour.
        Color foreground = this.readFromUI(jSpinner) > softLimit ? JBColor.RED : defaultForeground;
        JTextField tf1 = ((JSpinner.DefaultEditor)jSpinner.getEditor()).getTextField();
        tf1.setForeground(foreground);
      });
    }
    return jSpinner;
  }

  // populate the given UI component with the given setting value
  @Override
  public void setToUI(Integer value, JSpinner spinner) {
    spinner.setValue(value);
  }

  // read the setting value from the given UI component
  @Override
  public Integer readFromUI(JSpinner spinner) {
    return (Integer)spinner.getValue();
  }
}
