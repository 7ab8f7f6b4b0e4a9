/*
 * Collects the settings for a new model file: a root type chosen in a TypeSelectionPane and a file
 * name typed into an identifier field. Selecting a type fills in the name as the type's short name
 * plus a localised suffix, but only while the user has not edited that generated name. Type
 * selection and text edits both call checkOk, which enables OK only when a type is chosen and the
 * name is non-empty. Confirming is refused with an error message when the resulting .gx file
 * already exists in the output directory. getAutomator exposes the type selection to automation.
 */
package com.elnovio.studio.shell.gx;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.gosuclass.ITypeSelectionAutomator;
import com.elnovio.studio.shell.gosuclass.TypeSelectionPane;
import com.elnovio.studio.util.IdentifierTextField;

import gw.lang.reflect.ClassUtil;
import gw.lang.reflect.IType;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GXModelSettingsDialog extends AbstractOkCancelDialog implements IAutomatable {
  /**
   * Tagged "name" through DialogAutomator so that automation can locate this field.
   */
  private final IdentifierTextField _gxFileName = DialogAutomator.tag("name", new IdentifierTextField());
  private final TypeSelectionPane _typeSelectionPane = new TypeSelectionPane();

  private final File _outputDirectory;
  private final Frame _owner;

  public GXModelSettingsDialog(Frame owner, File outputDirectory) {
    super(owner, StudioDisplayKeys.instance().resolve("GXModelSettingsDialog.NewGXModel", new String[0]), true);
    _owner = owner;
    _outputDirectory = outputDirectory;
    configUi();
    // Runs once after the UI is built, so OK starts disabled until a type and a name are present.
    checkOk();
  }

  public File getGXFile() {
    // The path is built fresh from the current text on each call, so "OrderModel" becomes
    // OrderModel.gx inside _outputDirectory.
    return new File(_outputDirectory, getFileName() + ".gx");
  }

  @Override
  protected JComponent createCenterPanel() {
    final JPanel centerPanel = new JPanel(new BorderLayout(10, 10));
    centerPanel.add(makeBottomPanel(), BorderLayout.SOUTH);
    centerPanel.add(makeTypesPanel(), BorderLayout.CENTER);
    centerPanel.setBorder(new EmptyBorder(0, 0, 5, 0));

    _typeSelectionPane.getList().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      // Holds the last name this listener generated, so it can tell generated text apart from text
      // the user typed.
      private String _lastValue = "";
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // The name is rewritten only while the field is empty or still holds the last generated
        // value. If the user types "Custom", later selections leave it alone.
        if (_gxFileName.getText().length() == 0 || _gxFileName.getText().equals(_lastValue)) {
          String value = (String) _typeSelectionPane.getList().getSelectedValue();
          if (value == null) {
            value = "";
          } else {
            // getNameNoPackage strips the package, so the type "a.b.Order" becomes "Order"
            // followed by the suffix.
            value = ClassUtil.getNameNoPackage(value) + StudioDisplayKeys.instance().resolve("GXModelSettingsDialog.DefaultModelSuffix", new String[0]);
          }
          _gxFileName.setText(value);
          // Stores the field's text after setText rather than the local value, so the next
          // equality check compares like with like.
          _lastValue = _gxFileName.getText();
        }
        // Runs even when the name was left unchanged, because the selected type alone can change
        // whether OK is allowed.
        checkOk();
      }
    });

    return centerPanel;
  }

  private JPanel makeTypesPanel() {
    final JPanel panel = new JPanel(new BorderLayout(5, 5));
    JLabel typesLabel = new JLabel(StudioDisplayKeys.instance().resolve("GXModelSettingsDialog.TypeToMapLabel", new String[0]));
    panel.add(typesLabel, BorderLayout.NORTH);
    panel.add(_typeSelectionPane, BorderLayout.CENTER);
    panel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new EmptyBorder(5, 5, 5, 5)));
    return panel;
  }

  private JPanel makeBottomPanel() {
    final JPanel bottomPanel = new JPanel(new BorderLayout());
    JLabel label = new JLabel(StudioDisplayKeys.instance().resolve("GXModelSettingsDialog.GXFilenameLabel", new String[0]));
    bottomPanel.add(label, BorderLayout.NORTH);
    bottomPanel.add(_gxFileName, BorderLayout.CENTER);
    // Insert, remove and attribute changes all re-run checkOk, so OK follows every edit to the
    // name.
    _gxFileName.getDocument().addDocumentListener(new DocumentListener() {
          public void insertUpdate(DocumentEvent e) {
            checkOk();
          }

          public void removeUpdate(DocumentEvent e) {
            checkOk();
          }

          public void changedUpdate(DocumentEvent e) {
            checkOk();
          }
        }
    );
    return bottomPanel;
  }


  private void checkOk() {
    boolean ok = _typeSelectionPane.getType() != null;
    String text = _gxFileName.getText();
    ok &= text != null && text.length() > 0;
    enableOkButton(ok);
  }

  /**
   * Only a confirmation is checked against the file system. When the .gx file exists, an error is
   * shown and false is returned without calling super.setOk, while a cancel goes straight to the
   * superclass.
   */
  public boolean setOk(boolean ok) {
    if (ok && getGXFile().exists()) {
      JOptionPane.showMessageDialog(_owner, StudioDisplayKeys.instance().resolve("GXModelSettingsDialog.GXModelAlreadyExistsMessage", new String[0]), null, JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return super.setOk(ok);
  }

  public String getFileName() {
    return _gxFileName.getText();
  }

  public IType getRootType() {
    return _typeSelectionPane.getType();
  }

  @Override
  public ITypeSelectionDialogAutomator getAutomator() {
    // The automator is wrapped by SafeAutomatorProxy and exposed only through the
    // ITypeSelectionDialogAutomator interface.
    return SafeAutomatorProxy.get(ITypeSelectionDialogAutomator.class, new TypeSelectionDialogAutomator(this));
  }

  public static class TypeSelectionDialogAutomator extends DialogAutomator implements ITypeSelectionDialogAutomator {
    private GXModelSettingsDialog dlg;

    /**
     * Private, so instances come only from getAutomator.
     */
    private TypeSelectionDialogAutomator(GXModelSettingsDialog dlg) {
      this.dlg = dlg;
    }

    public ITypeSelectionAutomator getTypeSelections() {
      // Delegates to the automator of the type selection pane.
      return dlg._typeSelectionPane.getAutomator();
    }
  }
}
