/*
 * A dialog for editing an endpoint's WSDL location as a URL string. The text field starts with the
 * given text, and a Choose File button opens a file chooser limited to .wsdl files and writes the
 * chosen file's URL into the field. setOk refuses an empty field, and getWSDLLocation returns the
 * field's text as typed.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class UpdateEndPointWSDLLocationDialog extends AbstractOkCancelDialog {

  private JTextField _newWSDLLocation;
  private JLabel _labelId;

  public UpdateEndPointWSDLLocationDialog(JPanel parent, String text) throws HeadlessException {
    super(StudioUtilities.frameForComponent(parent), StudioDisplayKeys.instance().resolve("UpdateEndPointWSDLLocationDialog.Update_WSDL_Locat"), true);
    // The label and field are null until createCenterPanel creates them, so their text is set only
    // after configUi. Caret 0 shows the start of a long URL.
    configUi();
    _labelId.setText(StudioDisplayKeys.instance().resolve("UpdateEndPointWSDLLocationDialog.URL_"));
    _newWSDLLocation.setText(text);
    _newWSDLLocation.setCaretPosition(0);
  }

  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8,8,8,8));

    // One constraints object is changed and reused; GridBagLayout keeps its own copy on each add,
    // so the later changes do not affect the label.
    GridBagConstraints constraints = new GridBagConstraints();
    _labelId = new JLabel();
    JPanel newWSDLLocationPanel = new JPanel(new BorderLayout(10, 10));
    JButton chooseFileButton = new JButton(StudioDisplayKeys.instance().resolve("UpdateEndPointWSDLLocationDialog.Choose_File_Button"));
    _newWSDLLocation = DialogAutomator.tag("URL", new JTextField());
    newWSDLLocationPanel.add(_newWSDLLocation, BorderLayout.CENTER);
    newWSDLLocationPanel.add(chooseFileButton, BorderLayout.LINE_END);

    int row = 0;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = 0;
    // row++ puts the label in row 0 and the location panel in row 1.
    constraints.gridy = row++;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 0;
    constraints.weighty = 0;
    constraints.insets = new Insets(2,2,0,0);
    panel.add(_labelId, constraints);

    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = 0;
    constraints.gridy = row;
    // REMAINDER with weightx 1 lets the location panel span the row and take all spare width.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.weightx = 1;
    constraints.weighty = 0;
    constraints.insets = new Insets(2,2,0,0);
    panel.add(newWSDLLocationPanel, constraints);

    chooseFileButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The current text is read as URL, then URI, then File. Any failure, such as empty text or
        // a URL that is not a file URL, leaves currentFile null, and the chooser then opens with
        // nothing preselected.
        File currentFile = null;
        try {
          String currentLocation = getWSDLLocation();
          URI uri = new URL(currentLocation).toURI();
          currentFile = new File(uri);
        } catch (Exception ignored) {
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setSelectedFile(currentFile);
        chooser.setFileFilter(new FileFilter() {
          public boolean accept(File f) {
            // Directories pass so the user can move through folders; the extension check ignores
            // case.
            return f.isDirectory() || f.getName().toLowerCase().endsWith(".wsdl");
          }

          public String getDescription() {
            return "WSDL Files (*.wsdl)";
          }
        });
        int result = chooser.showOpenDialog(UpdateEndPointWSDLLocationDialog.this);
        if (result == JFileChooser.APPROVE_OPTION) {
          try {
            // The chosen file is stored as a file URL string; for example /tmp/x.wsdl becomes
            // file:/tmp/x.wsdl.
            _newWSDLLocation.setText(chooser.getSelectedFile().toURI().toURL().toExternalForm());
            _newWSDLLocation.setCaretPosition(0);
          } catch (MalformedURLException ex) {
            throw new RuntimeException(ex);
          }

        }
      }
    });

    return panel;
  }

  protected void setInitialSize() {
    setSize(600,115);
  }

  public boolean setOk(boolean ok) {
    String location = _newWSDLLocation.getText();
    // Only null or empty text is refused; whitespace-only or badly formed text passes to the
    // superclass.
    if (location == null || location.length() == 0) {
      return false;
    }
    return super.setOk(ok);
  }

  public String getWSDLLocation() {
    // Returns the raw field text, without trimming or URL checks.
    return _newWSDLLocation.getText();
  }
}
