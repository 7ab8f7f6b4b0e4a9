/*
 * Dialog for extending one given typelist file. The AbstractExtendFileDialog base holds the file,
 * module, OK button and fields; this subclass lays out a MetadataExtensionPane for ttx and tix
 * files, plus an optional suffix field. The pane's selection callback enables OK only when a
 * folder is chosen and the resulting file name does not already exist there.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.metadata.MDUtil;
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

public class ExtendTypelistFileDialog extends AbstractExtendFileDialog {
  public ExtendTypelistFileDialog(Module module, Frame owner, VirtualFile file) throws HeadlessException {
    super(owner, TypelistBundle.message("NewTypelistDialog.ExtendTypelist"), file, module);
  }

  @Override
  protected JComponent createCenterPanel() {

    JPanel panel = new JPanel(new BorderLayout());
    Box box = new Box(BoxLayout.PAGE_AXIS);

    _typePane = createMetadataExtensionPane();
    _typePane.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_typePane);

    // Unlike the typelist-picking dialog, the suffix field depends only on the setting and is
    // shown for both internal and external extensions.
    if (StudioSettings.getInstance().isShowFilenameSuffix()) {
      JLabel nameLabel = new JLabel(TypelistBundle.message("NewTypelistDialog.Suffix"));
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
    super.configUi();
    // The pane's own setup runs after the base dialog's setup.
    _typePane.configUi();
  }

  @Override
  protected MetadataExtensionPane createMetadataExtensionPane() {
    // Passes "typelist" with the external extension ttx and the internal extension tix, and seeds
    // the pane with the current input name.
    return new MetadataExtensionPane(ProjectUtil.guessProjectForFile(_file), getInputName(), "typelist", "ttx", "tix") {
      @Override
      protected VirtualFile getBaseFile(String baseName) {
        // Base files are resolved through the module this dialog was opened for.
        return MDUtil.getTypelistBaseFile(_module, baseName);
      }

      @Override
      protected void selectionChanged(VirtualFile dir, String extension) {
        // make sure _btnOk has been initialized
        if (_btnOk != null && (!_typePane.isEmpty() || StudioSettings.getInstance().isShowFilenameSuffix())) {
          if (dir != null) {
            String fileName;
            if (_nameSuffixField != null) {
              String filenameSuffix = _nameSuffixField.getText();
              // If getNameWithoutSuffix yields Foo, with suffix ext and extension tix, the name
              // becomes Foo.ext.tix; an empty suffix gives Foo.tix.
              fileName = getNameWithoutSuffix(_file.getNameWithoutExtension()) + (filenameSuffix.isEmpty() ? "" : "." + filenameSuffix) + "." + extension;
            } else {
              fileName = getNameWithoutSuffix(_file.getNameWithoutExtension()) + "." + extension;
            }

            // The check is a plain disk lookup in the chosen folder; OK is enabled only when no
            // such file exists yet.
            enableOkButton(!new File(dir.getPath() + File.separator + fileName).exists());
          } else {
            // Without a target folder there is nowhere to create the file, so OK stays off.
            enableOkButton(false);
          }
        }
      }
    };
  }

  @Override
  public boolean isInternalExtension() {
    // Internal is judged purely by the built file name ending in tix; a null name counts as
    // external.
    String fileName = getFileName();
    return fileName != null && fileName.endsWith("tix");
  }

}
