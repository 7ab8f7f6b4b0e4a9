/*
 * Builds the delegate kind of new entity: it adds an Extendable check box to the dialog and
 * creates a delegate eti file named after the entity. createEntityNodeImpl is static and takes all
 * its inputs as arguments, so it does not depend on the dialog.
 */
package com.elnovio.studio.metadata.entity.creation;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.metadata.entity.EntityFileType;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JCheckBox;

public class NewDelegateComponent extends AbstractNewEntityComponent {
  private JCheckBox _extendableCheckBox;

  public NewDelegateComponent(Module module, NewEntityDialog dialog) {
    super(module, dialog);
  }

  @Override
  public void createControls(Box box) {
    _dialog._nameLabel.setText(EntityBundle.message("NewEntityDialog.Name"));

    _extendableCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Extendable"));
    _extendableCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    // The box starts from the entity schema's default for the delegate's extendable attribute,
    // with "true" passed as the fallback value.
    _extendableCheckBox.setSelected(Boolean.parseBoolean(MDUtil.defaultValue(CommonSchemas.getEntitySchema(_module.getProject()), 
        "delegate", "extendable", "true")));
    box.add(_extendableCheckBox);
  }

  @Override
  public PsiFile createEntityNode(PsiDirectory directory) {
    return createEntityNodeImpl(directory, _module, _dialog._nameField.getText(), _extendableCheckBox.isSelected());
  }
  
  public static PsiFile createEntityNodeImpl(PsiDirectory directory, Module module, String name, boolean extendable) {
    // For example, the name Claim gives Claim.eti, built from the delegate template.
    XmlFile file = (XmlFile)directory.createFile(name + "." + EntityFileType.EXT_ETI);
    MDUtil.createXmlFile(file, "delegate");
    XmlTag rootTag = file.getRootTag();
    // If there is no root tag, the file is returned without the name or extendable attributes.
    if (rootTag != null) {
      rootTag.setAttribute("name", name);
      MDUtil.defaultSafeSet(CommonSchemas.getEntitySchema(module.getProject()), rootTag, "extendable", Boolean.toString(extendable));
    }
    return file;
  }
}
