/*
 * Wraps a combo box that lists the Default and New markers, then the dimension model's values
 * sorted by text, and keeps that list current as the model gains values. Choosing New makes the
 * box editable with a prompt. Typing in its editor, like any selection change, notifies the
 * widget's listeners. getAndAddSelectedValue puts a typed concrete value into the shared model,
 * which inserts it into every widget listening to that model. dispose detaches the widget from the
 * model, which otherwise keeps a reference to it.
 */
package com.elnovio.studio.shell.config;

import com.google.common.base.Functions;
import com.google.common.collect.Ordering;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.swing.ListModelList;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class ConfigDimensionWidget {
    private final JComboBox _comboBox;
    private final ConfigDimensionModel _model;
    private final ConfigDimensionModelListener _modelListener;

    private final ArrayList<ConfigDimensionWidgetListener> _listeners;
    private final DocumentListener _editorListener;

    public ConfigDimensionWidget(ConfigDimensionModel model) {
        _model = model;
        _listeners = new ArrayList<>();

        ArrayList<ConfigDimensionValue> values = new ArrayList<>();
        values.add(ConfigDimensionValue.valueOf(StudioDisplayKeys.instance().resolve("ConfigDimensionValue._Default_")));
        values.add(ConfigDimensionValue.valueOf(StudioDisplayKeys.instance().resolve("ConfigDimensionValue._New_")));

        for (String value : _model) {
            values.add(ConfigDimensionValue.valueOf(value));
        }

        // Only entries after the two markers are sorted, so Default and New stay at positions 0
        // and 1.
        Collections.sort(values.subList(2, values.size()), Ordering.natural().onResultOf(Functions.toStringFunction()));

        _comboBox = new JComboBox(values.toArray());
        _comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final ConfigDimensionValue selected = getSelectedValue();

                if (selected.isNew()) {
                    // The prototype is set from the widest text so the editable box fits the
                    // prompt. Removing the document listener before adding it again keeps repeated
                    // New selections from registering it twice.
                    _comboBox.setPrototypeDisplayValue(calculatePrototypeValue());
                    _comboBox.setEditable(true);
                    removeEditorListener();
                    addEditorListener();

                    // Runs after the current selection event has been handled. Selecting the
                    // prompt text lets the first keystroke replace it.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            final ComboBoxEditor editor = _comboBox.getEditor();
                            editor.setItem(ConfigDimensionValue.valueOf(StudioDisplayKeys.instance().resolve("ConfigDimensionWidget.Enter_new_value___")));
                            editor.selectAll();
                        }
                    });
                } else {
                    // The document listener is removed before editing is turned off. A null
                    // prototype lets the box size itself from its items again.
                    removeEditorListener();
                    _comboBox.setEditable(false);
                    _comboBox.setPrototypeDisplayValue(null);
                }

                fireValueChanged();
            }
        });

        _modelListener = new ConfigDimensionModelListener() {
            @Override
            public void valueAdded(String value) {
                final ListModelList valueList = new ListModelList(_comboBox.getModel());

                ConfigDimensionValue valueObject = ConfigDimensionValue.valueOf(value);
                // Uses the same comparator as the initial sort, over the entries after the
                // markers. For example, with the markers plus "a" and "c", adding "b" gives index
                // -2 and insertion point 1, so it goes in at combo position 3. A value already
                // listed gives a non-negative index and is skipped.
                int index = Collections.binarySearch(valueList.subList(2, valueList.size()), valueObject, Ordering.natural().onResultOf(Functions.toStringFunction()));

                if (index < 0) {
                    int insertionPoint = -(index + 1);
                    _comboBox.insertItemAt(valueObject, insertionPoint + 2);
                }
            }
        };
        _model.addListener(_modelListener);

        _editorListener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                fireValueChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                fireValueChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                fireValueChanged();
            }
        };
    }

    /**
     * Measures the prompt text and every item, markers included, by toString in the box's font and
     * returns the widest. Because only a strictly wider item replaces the current one, the prompt
     * wins ties.
     */
    private Object calculatePrototypeValue() {
        FontMetrics fm = _comboBox.getFontMetrics(_comboBox.getFont());

        Object max = StudioDisplayKeys.instance().resolve("ConfigDimensionWidget.Enter_new_value___");
        int maxWidth = fm.stringWidth(max.toString());

        for (int i = 0; i < _comboBox.getItemCount(); i++) {
            Object item = _comboBox.getItemAt(i);

            int itemWidth = fm.stringWidth(item.toString());

            if (itemWidth > maxWidth) {
                max = item;
                maxWidth = itemWidth;
            }
        }

        return max;
    }

    public void addListener(ConfigDimensionWidgetListener listener) {
        _listeners.add(listener);
    }

    public void removeListener(ConfigDimensionWidgetListener listener) {
        _listeners.remove(listener);
    }

    public ConfigDimensionValue getSelectedValue() {
        ConfigDimensionValue selectedValue;

        // In edit mode the editor's item is read. If it still shows the prompt, the New marker is
        // returned, so nothing typed counts as no concrete value yet.
        if (_comboBox.isEditable()) {
            selectedValue = (ConfigDimensionValue) _comboBox.getEditor().getItem();

            if (StudioDisplayKeys.instance().resolve("ConfigDimensionWidget.Enter_new_value___").equals(selectedValue.toString())) {
                selectedValue = ConfigDimensionValue.valueOf(StudioDisplayKeys.instance().resolve("ConfigDimensionValue._New_"));
            }
        } else {
            selectedValue = (ConfigDimensionValue) _comboBox.getSelectedItem();
        }

        return selectedValue;
    }

    public void setSelectedValue(String value) {
        // Selection relies on equals, so a concrete string selects an equal listed item, and a
        // marker's display text selects that marker.
        _comboBox.setSelectedItem(ConfigDimensionValue.valueOf(value));
    }

    public ConfigDimensionValue getAndAddSelectedValue() {
        ConfigDimensionValue valueObject = getSelectedValue();

        // Markers have a null value and are not added. A concrete value goes to the model, whose
        // listeners insert it into every combo box built on that model, this one included, unless
        // it is already listed.
        String value = valueObject.getValue();

        if (value != null) {
            _model.addValue(value);
        }

        return valueObject;
    }

    public Component getComponent() {
        return _comboBox;
    }

    public JComponent getJComponent() {
        return _comboBox;
    }

    public boolean isEditable() {
        return _comboBox.isEditable();
    }

    public List<ConfigDimensionValue> getValues() {
        List<ConfigDimensionValue> values = new ArrayList<>();

        for (int i = 0; i < _comboBox.getItemCount(); i++) {
            values.add((ConfigDimensionValue) _comboBox.getItemAt(i));
        }

        return values;
    }

    public void setEditorValue(String value) {
        _comboBox.getEditor().setItem(ConfigDimensionValue.valueOf(value));
    }

    public void dispose() {
        _model.removeListener(_modelListener);
    }

    private void fireValueChanged() {
        for (ConfigDimensionWidgetListener listener : _listeners) {
            listener.valueChanged();
        }
    }

    private void addEditorListener() {
        // Only a text-component editor has a document, so other editor components get no listener
        // and typing in them notifies no one.
        Component editor = _comboBox.getEditor().getEditorComponent();
        if (editor instanceof JTextComponent) {
            ((JTextComponent) editor).getDocument().addDocumentListener(_editorListener);
        }
    }

    private void removeEditorListener() {
        Component editor = _comboBox.getEditor().getEditorComponent();
        if (editor instanceof JTextComponent) {
            ((JTextComponent) editor).getDocument().removeDocumentListener(_editorListener);
        }
    }
}
