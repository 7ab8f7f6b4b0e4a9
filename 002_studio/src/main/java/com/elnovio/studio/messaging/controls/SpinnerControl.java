/*
 * Binds a JSpinner to a DOM value through NullableSpinnerNumberModel, where null stands for an
 * unset value. setupSpinner installs that model along with a formatter that turns typed text into
 * an Integer or null. Every spinner change reports back through valueChanged.
 */
package com.elnovio.studio.messaging.controls;

import com.intellij.util.xml.ui.DomWrapper;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.text.NumberFormatter;

import org.jetbrains.annotations.Nullable;

public class SpinnerControl extends UpdateableControl<JSpinner, Object> {
  public SpinnerControl(JSpinner toWrap, DomWrapper domWrapper) {
    super(domWrapper);
    bind(toWrap);
    // The model is checked after binding; any other model type fails here with
    // IllegalStateException.
    if (!(toWrap.getModel() instanceof NullableSpinnerNumberModel)) {
      throw new IllegalStateException("doesn't work with anything but " + NullableSpinnerNumberModel.class.getSimpleName());
    }
  }

  @Override
  protected JSpinner createMainComponent(JSpinner boundComponent) {
    JSpinner spinner = boundComponent == null ? new JSpinner() : boundComponent;

    // A spinner without the nullable model is given one ranging from 0 to Integer.MAX_VALUE.
    if (!(spinner.getModel() instanceof NullableSpinnerNumberModel)) {
      setupSpinner(spinner, 0, Integer.MAX_VALUE);
    }

    spinner.addChangeListener(e -> valueChanged());

    return spinner;
  }

  public static void setupSpinner(JSpinner spinner, int min, int max) {
    spinner.setModel(new NullableSpinnerNumberModel(min, max, 1));
    ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
      @Override
      public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
        NumberFormatter numberFormatter = new NumberFormatter() {
          @Override
          public Object stringToValue(String text) throws ParseException {
            // Clearing the text gives null, which the model keeps as an empty value.
            if ("".equals(text)) {
              return null;
            }
            try {
              Object val = super.stringToValue(text);
              // Numbers that are not Integers are converted through their text, so a Long 42
              // becomes Integer 42. A value whose text Integer.valueOf cannot parse, such as 3.5
              // or one beyond int range, yields the minimum instead.
              return val instanceof Integer ? val : Integer.valueOf(val + "");
            } catch (NumberFormatException e) {
              return min;
            }
          }
        };
        // Grouping is turned off so values display without separators.
        if (numberFormatter.getFormat() instanceof NumberFormat) {
          ((NumberFormat) numberFormatter.getFormat()).setGroupingUsed(false);
        }
        // Each valid keystroke is committed to the model at once, so the change listener fires
        // while the user types.
        numberFormatter.setCommitsOnValidEdit(true);
        return numberFormatter;
      }
    });
    ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField().setEditable(true);
  }

  @Nullable
  @Override
  protected Object getValue() {
    return getComponent().getValue();
  }

  @Override
  protected void setValueImpl(Object value) {
    getComponent().setValue(value);
  }
}
