/*
 * Dialog for creating an extension of an existing entity: the user picks a base entity and may
 * type a file-name suffix, and the dialog derives the new file name in the given parent folder.
 * The internal-extension flag passed in stays fixed, since its checkbox is disabled, and it
 * decides which entities are offered, whether the suffix field appears, and the file extension.
 * Candidate names are filtered when the panel is built and checked again in setOk. setOk will not
 * close the dialog while the name is empty or not extendable, already sits in a config/extensions
 * folder, or its target file exists.
 */
package com.elnovio.studio.metadata.ui.dialogs;

import com.elnovio.studio.dialog.TypeSelectionPane;
import com.elnovio.studio.entity.EntityIndex;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

import org.apache.commons.lang.StringUtils;

public class ExtendEntityDialog extends AbstractOkCancelDialog {
  TypeSelectionPane _typePane;
  IdentifierTextField _nameSuffixField;
  JCheckBox _internalExtensionCheckBox;
  private final Module _module;
  private final VirtualFile _parentFolder;
  private final boolean _initialInternalExtension;

  public ExtendEntityDialog(Frame owner, Module module, boolean initialInternalExtension, VirtualFile parentFolder) throws HeadlessException {
    super(owner, EntityBundle.message("NewEntityDialog.Extend_Entity"), true);
    _module = module;
    _initialInternalExtension = initialInternalExtension;
    _parentFolder = parentFolder;
    configUi();
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());
    Box box = new Box(BoxLayout.PAGE_AXIS);

    _internalExtensionCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Internal_extension"));
    _internalExtensionCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    _internalExtensionCheckBox.setSelected(_initialInternalExtension);
    // Disabled, so isSelected() keeps returning the constructor's flag, and the user cannot switch
    // the extension that getFileName picks.
    _internalExtensionCheckBox.setEnabled(false);
    box.add(_internalExtensionCheckBox);

    _typePane = new TypeSelectionPane(getEntityNames(), true) {
      @Override
      protected ListCellRenderer getListCellRenderer() {
        return new ListCellRenderer() {
          public Component getListCellRendererComponent(JList list, Object value, int index,
                                                        boolean isSelected, boolean cellHasFocus) {
            // show only the simple name after the last dot
            String qname = value.toString();
            int idx = qname.lastIndexOf('.');
            String relativeName;
            if (idx < 0) relativeName = qname;
            else relativeName = qname.substring(idx + 1);
            String html = "<html>" + relativeName + "</html>";
            return new DefaultListCellRenderer()
                .getListCellRendererComponent(list, html, index, isSelected, false);
          }
        };
      }
    };
    _typePane.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_typePane);
    // The suffix field exists only when the setting is on and the extension is not internal;
    // otherwise _nameSuffixField stays null and getNameSuffix returns null.
    if (StudioSettings.getInstance().isShowFilenameSuffix() && !_initialInternalExtension) {
      JLabel nameLabel = new JLabel(EntityBundle.message("NewEntityDialog.Suffix"));
      nameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      box.add(nameLabel);
      _nameSuffixField = new IdentifierTextField();
      _nameSuffixField.setAlignmentX(Component.LEFT_ALIGNMENT);
      box.add(_nameSuffixField);
    }
    panel.add(box, BorderLayout.CENTER);

    return panel;
  }

  private Collection<? extends CharSequence> getEntityNames() {
    Project project = _module.getProject();
    // Only entities whose base file lies in this module's content or its dependencies are offered.
    GlobalSearchScope scope = _module.getModuleContentWithDependenciesScope();
    List<CharSequence> entityNames = new ArrayList<CharSequence>();
    for (String entityName : EntityIndex.getEntityNames(project)) {
      // A name is dropped when an .eti file for it already sits in a config/extensions parent
      // folder, or when isExtendable refuses it.
      if (!inExtensionsFolder(entityName, _initialInternalExtension) && isExtendable(entityName, _initialInternalExtension)) {
        VirtualFile sourceFile = MDUtil.getEntityBaseFile(project, entityName);
        if (sourceFile != null && scope.contains(sourceFile)) {
          entityNames.add(entityName);
        }
      }
    }
    return entityNames;
  }

  @Override
  protected void setInitialSize() {
    super.setInitialSize();
    setSize(400, getHeight());
  }

  @Override
  public boolean setOk(boolean ok) {
    // The checks run in this order, and the first one that fails shows its message and keeps the
    // dialog open by returning false; only when all of them pass is the call handed to the base
    // class.
    String entityName = getInputName();
    if (StringUtils.isEmpty(entityName)) {
      MessageDisplay.displayError(EntityBundle.message("NewEntityDialog.Please_enter_a_name_or_select_an"));
      return false;
    }
    if (!isExtendable(entityName, _internalExtensionCheckBox.isSelected())) {
      MessageDisplay.displayError(EntityBundle.message("NewEntityDialog.A_entity_with_the_name__is_extendable", entityName));
      return false;
    }
    if (inExtensionsFolder(entityName, _internalExtensionCheckBox.isSelected())) {
      MessageDisplay.displayError(EntityBundle.message("NewEntityDialog.A_entity_file_with_the_name__", entityName));
      return false;
    }
    // checkFileExists tests the name from getFileName, so both the suffix and the checkbox affect
    // which file is looked for.
    if (checkFileExists()) {
      MessageDisplay.displayError(EntityBundle.message("NewEntityDialog.File_already_exists", getFileName()));
      return false;
    }
    return super.setOk(ok);
  }

  /**
   * True only when parent/entityName.eti exists and the parent folder itself sits in a folder
   * named "extensions" directly under one named "config". For example,
   * config/extensions/acme/Order.eti matches, while config/acme/Order.eti does not. A null parent
   * folder gives false.
   */
  private boolean inExtensionsFolder(String entityName, boolean intertnalExtension) {
    if (_parentFolder != null) {
      File parentDir = VfsUtil.virtualToIoFile(_parentFolder);
      File file = new File(parentDir, entityName + "." + "eti");
      if (file.exists()) {
        if (file.getParentFile().getParentFile().getName().equals("extensions")
            && file.getParentFile().getParentFile().getParentFile().getName().equals("config")) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean checkFileExists() {
    File dir = VfsUtil.virtualToIoFile(_parentFolder);
    File file = new File(dir, getFileName());
    return file.exists();
  }

  /**
   * Walks the entity's source files across the whole project and decides on the first one whose
   * root tag is non-null; later files are not read. A subtype is extendable only if its supertype
   * attribute is present and that supertype is extendable, checked recursively; any other root
   * name counts as extendable. If no source file has a root tag, the result is false.
   */
  private boolean isExtendable(String entityName, boolean internalExtension) {
    Project project = _module.getProject();
    // an internal extension is refused when the entity is defined in this (non-"pl") module
    boolean inApplicationFolder = false;
    for (VirtualFile sourceFile : EntityIndex.getEntitySourceFiles(entityName, GlobalSearchScope.allScope(project))) {
      // Accumulates over the files seen so far: it becomes true once any of them belongs to this
      // module, unless the module is named "pl".
      inApplicationFolder |= !"pl".equals(_module.getName()) && ModuleUtilCore.moduleContainsFile(_module, sourceFile, false);
      Document document = FileDocumentManager.getInstance().getDocument(sourceFile);
      XmlFile psiFile = (XmlFile) PsiDocumentManager.getInstance(project).getPsiFile(document);
      XmlTag node = psiFile.getRootTag();
      if (node != null) {
        String name = node.getName();
        boolean extendable;
        switch (name) {
          case "subtype":
            String supertypeName = node.getAttributeValue("supertype");
            extendable = supertypeName != null ? isExtendable(supertypeName, internalExtension) : false;
            break;
          case "extension":
          case "internalExtension":
            extendable = true;
            break;
          default:
            extendable = true;
            break;
        }
        // The folder test reads the constructor's flag, while the internalExtension argument only
        // reaches the recursive supertype call. Example: with the initial flag true and the first
        // file inside this (non-"pl") module, the result is false.
        return extendable && (!_initialInternalExtension || !inApplicationFolder);
      }
    }
    return false;
  }

  public String getInputName() {
    return _typePane.getTypeName();
  }

  public String getNameSuffix() {
    return _nameSuffixField != null ? _nameSuffixField.getText() : null;
  }

  /**
   * Example: entity "Order", suffix "v2" and the checkbox clear give "Order.v2.etx"; an empty or
   * absent suffix with the checkbox set gives "Order.eix".
   */
  public String getFileName() {
    String entityName = getInputName();
    String nameSuffix = getNameSuffix();
    return entityName
        + ((nameSuffix != null && !nameSuffix.isEmpty()) ? "." + nameSuffix : "")
        + "."
        + (_internalExtensionCheckBox.isSelected() ? "eix" : "etx");
  }

  public boolean isInternalExtension() {
    return _internalExtensionCheckBox.isSelected();
  }
}
