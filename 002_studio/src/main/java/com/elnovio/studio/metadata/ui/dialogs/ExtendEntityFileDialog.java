/*
 * Dialog for extending one specific entity file: the base class supplies the file, the module and
 * the shared widgets, and this subclass lays out a metadata extension pane plus an optional suffix
 * field. The pane reports folder and extension choices through selectionChanged. That callback
 * rebuilds the target file name and turns the OK button on only when no such file exists.
 */
package com.elnovio.studio.metadata.ui.dialogs;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.metadata.ui.AbstractExtendFileDialog;
import com.elnovio.studio.metadata.ui.MetadataExtensionPane;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ExtendEntityFileDialog extends AbstractExtendFileDialog {
  public ExtendEntityFileDialog(Frame owner, VirtualFile entityFile, Module module) throws HeadlessException {
    super(owner, EntityBundle.message("NewEntityDialog.Extend_Entity"), entityFile, module);
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    Box box = new Box(BoxLayout.PAGE_AXIS);
    _typePane = createMetadataExtensionPane();
    _typePane.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_typePane);
    // The suffix field is created only when the studio setting asks for it; otherwise
    // _nameSuffixField stays null, and selectionChanged checks for that.
    if (StudioSettings.getInstance().isShowFilenameSuffix()) {
      JLabel nameLabel = new JLabel(EntityBundle.message("NewEntityDialog.Suffix"));
      nameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      box.add(nameLabel);
      _nameSuffixField = createNameSuffixField();
      _nameSuffixField.setAlignmentX(Component.LEFT_ALIGNMENT);
      box.add(_nameSuffixField);
    }
    panel.add(box, BorderLayout.CENTER);
    return panel;
  }

  @Override
  protected void configUi() {
    // The pane's own setup runs after the base dialog's setup, so _typePane must already be set by
    // then.
    super.configUi();
    _typePane.configUi();
  }

  @Override
  protected MetadataExtensionPane createMetadataExtensionPane() {
    // The pane is given the project guessed from the entity file, the current input name, and the
    // "entity", "etx" and "eix" strings; base files are looked up by entity name.
    return new MetadataExtensionPane(ProjectUtil.guessProjectForFile(_file), getInputName(), "entity", "etx", "eix") {
      @Override
      protected VirtualFile getBaseFile(String baseName) {
        return MDUtil.getEntityBaseFile(_project, baseName);
      }

      // Does nothing while the OK button does not exist yet, or while the pane is empty and the
      // suffix setting is off.
      @Override
      protected void selectionChanged(VirtualFile dir, String extension) {
        // OK is only enabled when the target file does not exist yet
        if (ExtendEntityFileDialog.this._btnOk != null
            && (!ExtendEntityFileDialog.this._typePane.isEmpty() || StudioSettings.getInstance().isShowFilenameSuffix())) {
          if (dir != null) {
            String fileName;
            if (ExtendEntityFileDialog.this._nameSuffixField != null) {
              String filenameSuffix = ExtendEntityFileDialog.this._nameSuffixField.getText();
              // If getNameWithoutSuffix yields "Order", a suffix of "v2" with extension "eix"
              // gives "Order.v2.eix"; an empty suffix gives "Order.eix".
              fileName = getNameWithoutSuffix(ExtendEntityFileDialog.this._file.getNameWithoutExtension())
                  + (!filenameSuffix.isEmpty() ? "." + filenameSuffix : "")
                  + "." + extension;
            } else {
              fileName = getNameWithoutSuffix(ExtendEntityFileDialog.this._file.getNameWithoutExtension()) + "." + extension;
            }
            ExtendEntityFileDialog.this.enableOkButton(!new File(dir.getPath() + File.separator + fileName).exists());
          } else
            ExtendEntityFileDialog.this.enableOkButton(false);
        }
      }
    };
  }

  public boolean isInternalExtension() {
    // A null file name counts as not internal; otherwise only the "eix" ending decides.
    String fileName = getFileName();
    return fileName != null && fileName.endsWith("eix");
  }
}
