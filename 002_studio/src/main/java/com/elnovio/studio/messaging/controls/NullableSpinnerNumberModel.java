/*
 * Integer spinner model that allows an empty value, held as null. Stepping down past the minimum
 * clears the value, and stepping up from empty starts from zero.
 */
package com.elnovio.studio.messaging.controls;

import javax.swing.AbstractSpinnerModel;

public class NullableSpinnerNumberModel extends AbstractSpinnerModel {
  private Integer value;
  private int stepSize;
  private int minimum;
  private int maximum;
  public String placeholder = "<empty>";

  public NullableSpinnerNumberModel(int minimum, int maximum, int stepSize) {
    this.minimum = minimum;
    this.maximum = maximum;
    this.stepSize = stepSize;
  }

  private int getValueInternal() {
    return value == null ? 0 : value;
  }

  public Object getNextValue() {
    // Empty counts as 0 here; with step 1, the next value from empty is 1.
    int value = getValueInternal();
    if (value >= maximum) {
      return null;
    } else {
      // A step that would overshoot stops at the maximum; value 9, step 3 and maximum 10 give 10.
      return Math.min(value + stepSize, maximum);
    }
  }

  public Object getPreviousValue() {
    if (value == null) {
      return null;
    } else if (value <= minimum) {
      // setValue turns this empty string into null, so stepping down from the minimum empties the
      // spinner.
      return "";
    } else {
      return Math.max(value - stepSize, minimum);
    }
  }

  public Object getValue() {
    return this.value;
  }

  public void setMaximum(int maximum) {
    this.maximum = maximum;
  }

  public void setMinimum(int minimum) {
    this.minimum = minimum;
  }

  public void setValue(Object value) {
    if ("".equals(value)) {
      value = null;
    }
    // An unchanged value fires nothing. A value above the maximum is stored as the maximum; 15
    // with maximum 10 stores 10.
    if (!(value == null ? this.value == null : value.equals(this.value))) {
      this.value = (Integer) value;
      if (value != null && (Integer) value > maximum) {
        this.value = maximum;
      }
      fireStateChanged();
    }

  }
}
