/*
 * A modal dialog that lists the given files in a single-selection list, with OK and Cancel
 * buttons. After the dialog is hidden, the caller reads isOk to see whether OK was pressed and
 * getFile to get the chosen file. getFile returns null when no row was selected.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Dialog to select which file to open in the diff process.
 */
public class DiffFileSelectDialog extends JDialog {
  public DiffFileSelectDialog(List<File> resourceFiles, Frame owner) {
    // The true argument makes the dialog modal, so showing it blocks the caller until it is
    // hidden.
    super(owner, StudioDisplayKeys.instance().resolve("DiffFileSelectDialog.Select_file_to_diff"), true);

    setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));

    JLabel label = new JLabel(StudioDisplayKeys.instance().resolve("DiffFileSelectDialog.This_resource_includes_multip"));
    label.setAlignmentX(LEFT_ALIGNMENT);
    label.setBorder(new EmptyBorder(5, 5, 5, 5));
    add(label);

    // The list is filled from an array copy of resourceFiles, so later changes to that list do not
    // appear in the dialog.
    _fileList = new JList(resourceFiles.toArray());
    _fileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    JScrollPane scroll = new JScrollPane(_fileList);
    add(scroll);
    scroll.setAlignmentX(LEFT_ALIGNMENT);
    scroll.setBorder(new EmptyBorder(5, 5, 5, 5));

    Box buttonBox = new Box(BoxLayout.LINE_AXIS);
    // Glue on both sides of the buttons centres them in the row.
    buttonBox.add(Box.createHorizontalGlue());
    {
      Action action = new AbstractAction(StudioDisplayKeys.instance().resolve("DiffFileSelectDialog.OK")) {

        public void actionPerformed(ActionEvent e) {
          // _ok is set before hiding, because hiding is what lets the blocked caller continue and
          // read isOk.
          _ok = true;
          setVisible(false);
        }
      };
      buttonBox.add(new JButton(action));
    }
    {
      Action action = new AbstractAction(StudioDisplayKeys.instance().resolve("DiffFileSelectDialog.Cancel")) {

        public void actionPerformed(ActionEvent e) {
          // Cancel leaves _ok false, and so does closing the window.
          setVisible(false);
        }
      };
      buttonBox.add(new JButton(action));
    }
    buttonBox.add(Box.createHorizontalGlue());
    add(buttonBox);
    buttonBox.setAlignmentX(LEFT_ALIGNMENT);
    buttonBox.setBorder(new EmptyBorder(5, 5, 5, 5));

    // pack runs first so the dialog has its size before it is centred on the owner.
    pack();
    StudioUtilities.centerWindowInFrame(this, owner);
  }

  public boolean isOk() {
    return _ok;
  }

  public File getFile() {
    return(File)_fileList.getSelectedValue();
  }

  private boolean _ok;
  private JList _fileList;
}
