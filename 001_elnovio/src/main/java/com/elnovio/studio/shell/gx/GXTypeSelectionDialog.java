/*
 * Modal OK/Cancel dialog around a TypeSelectionPane built from a set of type names, with an
 * optional make-iterable check box. OK is enabled only while the pane reports a selected type,
 * rechecked on every list selection change. Callers read getSelectedType and isIterable once the
 * dialog is done.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.shell.gosuclass.TypeSelectionPane;

import gw.lang.reflect.IType;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GXTypeSelectionDialog extends AbstractOkCancelDialog {
  private final TypeSelectionPane _typeSelectionPane;
  private JCheckBox _makeIterableCheckBox;
  private final boolean _allowIterable;

  public GXTypeSelectionDialog(Frame owner, String title, boolean allowIterable, Set<String> types) {
    super(owner, title, true);
    _allowIterable = allowIterable;
    _typeSelectionPane = new TypeSelectionPane(types, true);
    configUi();
    // Sets the initial OK state before any selection event, so with no type chosen OK starts
    // disabled.
    checkOk();
  }

  private void checkOk() {
    enableOkButton(getSelectedType() != null);
  }

  public IType getSelectedType() {
    return _typeSelectionPane.getType();
  }

  public boolean isIterable() {
    return _makeIterableCheckBox.isSelected();
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout(10, 10));
    _typeSelectionPane.getList().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        checkOk();
      }
    });
    // Created whether or not it is added to the panel, so when iterable is not allowed isIterable
    // reports the unselected default.
    _makeIterableCheckBox = new JCheckBox(StudioDisplayKeys.instance().resolve("GXModelTypeSelectionDialog.MakeIterable"));
    panel.add(new JLabel(StudioDisplayKeys.instance().resolve("GXModelTypeSelectionDialog.Filter_")), BorderLayout.NORTH);
    panel.add(_typeSelectionPane, BorderLayout.CENTER);
    if (_allowIterable) {
      panel.add(_makeIterableCheckBox, BorderLayout.SOUTH);
    }
    return panel;
  }
}
