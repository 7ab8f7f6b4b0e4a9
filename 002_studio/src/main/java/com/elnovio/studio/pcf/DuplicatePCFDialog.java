/*
 * Modal dialog that asks for the name of a copy of a PCF file, which goes in the same directory as
 * the original. OK is accepted only for a non-empty id whose file does not yet exist there; it
 * then sets _bOk and disposes the dialog. Cancel disposes it with _bOk left false. Callers read
 * isOk, getFileName and getNewPcfId after the dialog closes.
 */
package com.elnovio.studio.pcf;

import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>{@link DuplicatePCFDialog} is used to inquire about the name for a duplicated PCF.
 */
public class DuplicatePCFDialog extends JDialog {
  /**
   * The original file's directory, against which isUnique checks for name clashes.
   */
  private File _rootDir;
  private boolean _bOk;
  private JTextField _filename;

  public DuplicatePCFDialog( Frame owner, File file ) {
    super(owner, PCFBundle.message("DuplicatePCFDialog.Duplicate_PCF_File"), true);
    _rootDir = file.getParentFile();

    Container content = getContentPane();
    content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));
    JLabel label = new JLabel(PCFBundle.message("DuplicatePCFDialog.Please_enter_a_name_for_the_new"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    content.add(label);
    // Drops the last four characters as the ".pcf" extension, so "Foo.pcf" prefills "Foo". A name
    // shorter than four characters would throw.
    _filename = new JTextField(file.getName().substring(0, file.getName().length() - 4));
    Box filenameBox = new Box(BoxLayout.LINE_AXIS);
    filenameBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    filenameBox.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    filenameBox.add(_filename);
    filenameBox.add(new JLabel(".pcf"));
    content.add(filenameBox);

    JButton okButton = new JButton(PCFBundle.message("DuplicatePCFDialog.OK"));
    okButton.addActionListener(e -> {
      String filename = getFileName();
      // getFileName never returns null, so this guard effectively rejects only an empty id, for
      // example when the text is just ".pcf". The dialog then stays open with no message.
      if( filename == null || getNewPcfId().length() == 0 ) {
        return;
      }
      // Uniqueness is checked on disk in _rootDir, with the ".pcf" extension already appended.
      if( !isUnique( filename ) ) {
        MessageDisplay.displayWarning(PCFBundle.message("DuplicatePCFDialog.A_PCF_file_with_the_name__", filename));
        return;
      }
      _bOk = true;
      close();
    });

    JButton cancelButton = new JButton(PCFBundle.message("DuplicatePCFDialog.Cancel"));
    cancelButton.addActionListener(e -> {
      close();
    });

    // Makes Enter trigger the OK handler.
    getRootPane().setDefaultButton(okButton);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    buttons.add(okButton);
    buttons.add(cancelButton);
    buttons.setAlignmentX(Component.LEFT_ALIGNMENT);
    content.add(buttons);
    pack();
    StudioUtilities.centerWindowInFrame(this, owner);
  }

  public boolean isOk() {
    return _bOk;
  }

  /**
   * Appends the extension unless it is already typed: "Foo" and "Foo.pcf" both give "Foo.pcf".
   */
  public String getFileName() {
    String filename = _filename.getText();
    if( !filename.endsWith( ".pcf" ) ) {
      filename += ".pcf";
    }
    return filename;
  }

  /**
   * Hides, then disposes, which releases the window and ends the modal display.
   */
  private void close() {
    setVisible( false );
    dispose();
  }

  private boolean isUnique( String filename ) {
    return !new File( _rootDir, filename ).exists();
  }

  /**
   * Inverse of getFileName: strips one trailing ".pcf", so "Foo.pcf" gives "Foo".
   */
  public String getNewPcfId() {
    String filename = _filename.getText();
    if (filename.endsWith(".pcf")) {
      filename = filename.substring(0, filename.length() - 4);
    }
    return filename;
  }

}
