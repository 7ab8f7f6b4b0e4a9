// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui;

import com.intellij.ui.components.JBList;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A mouse press anywhere on a row flips that row's box, and no key flips it; the platform's list
 * also toggles the selected rows with the space key.
 */
public class CheckBoxList<T> extends JBList<JCheckBox> {
  private final Map<T, JCheckBox> myItems = new HashMap<>();
  private final Map<JCheckBox, T> myValues = new HashMap<>();
  private CheckBoxListListener myListener;

  public CheckBoxList() {
    super(new DefaultListModel<>());
    setCellRenderer(new ListCellRenderer<JCheckBox>() {
      @Override
      public Component getListCellRendererComponent(JList<? extends JCheckBox> list, JCheckBox value, int index, boolean isSelected, boolean cellHasFocus) {
        value.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
        return value;
      }
    });
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        int index = locationToIndex(e.getPoint());
        if (index >= 0) {
          JCheckBox box = getModel().getElementAt(index);
          box.setSelected(!box.isSelected());
          repaint();
          if (myListener != null) {
            myListener.checkBoxSelectionChanged(index, box.isSelected());
          }
        }
      }
    });
  }

  @SuppressWarnings("unchecked")
  public void addItem(T item, String text, boolean selected) {
    JCheckBox box = new JCheckBox(text, selected);
    myItems.put(item, box);
    myValues.put(box, item);
    ((DefaultListModel<JCheckBox>)getModel()).addElement(box);
  }

  public boolean isItemSelected(T item) {
    JCheckBox box = myItems.get(item);
    return box != null && box.isSelected();
  }

  public void setItemSelected(T item, boolean selected) {
    JCheckBox box = myItems.get(item);
    if (box != null) {
      box.setSelected(selected);
      repaint();
    }
  }

  public T getItemAt(int index) {
    return myValues.get(getModel().getElementAt(index));
  }

  @SuppressWarnings("unchecked")
  public void clear() {
    myItems.clear();
    myValues.clear();
    ((DefaultListModel<JCheckBox>)getModel()).clear();
  }

  public void updateItem(T oldItem, T newItem, String newText) {
    JCheckBox box = myItems.remove(oldItem);
    if (box == null) {
      return;
    }
    myValues.put(box, newItem);
    myItems.put(newItem, box);
    box.setText(newText);
    repaint();
  }

  public void setCheckBoxListListener(CheckBoxListListener listener) {
    myListener = listener;
  }
}
