/*
 * Supplies the view-entity form of the new-entity dialog and writes the resulting file.
 * createControls builds the description field, primary-entity and supertype-entity fields with
 * "..." pickers, and three flag checkboxes whose initial state comes from the entity schema's
 * defaults for the viewEntity tag. validate checks the fields after the base class's checks, and
 * createEntityNode passes the current field values to the static createEntityNodeImpl, which
 * creates the XML file and fills in its root tag. The supertype picker filters candidates against
 * whatever is typed in the primary-entity field at that moment, so the primary entity shapes which
 * supertypes are offered.
 */
package com.elnovio.studio.metadata.entity.creation;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.metadata.model.AttributeSuggester;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.metadata.ui.dialogs.EntitySelectionDialog;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.jgoodies.common.base.Strings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

public class NewViewEntityComponent extends AbstractNewEntityComponent {

  public static final String ROOT_TAG = "viewEntity";
  
  /**
   * These controls are assigned only in createControls; createEntityNode and validate read them
   * directly, so both rely on createControls having run first, or they would dereference null
   * fields.
   */
  private IdentifierTextField _primaryEntityField;
  private IdentifierTextField _supertypeEntityField;
  private JCheckBox _extendableCheckBox;
  private JCheckBox _exportableCheckBox;
  private JCheckBox _finalCheckBox;
  
  public NewViewEntityComponent(Module module, NewEntityDialog dialog) {
    super(module, dialog);
  }

  @Override
  public void createControls(Box box) {
    // Update the entity name prompt
    _dialog._nameLabel.setText(EntityBundle.message("NewEntityDialog.Entity"));
    // Description
    JLabel label = new JLabel(EntityBundle.message("NewEntityDialog.Desc"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(label);
    _entityDescField = new JTextField();
    _entityDescField.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(_entityDescField);
    // View Entity Primary Entity
    label = new JLabel(EntityBundle.message("NewEntityDialog.Primary_Entity"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(label);
    // Each picker row places a text field and a "..." button on one horizontal sub-box; the field
    // is overwritten only when the selection dialog reports OK, so cancelling keeps whatever was
    // typed.
    Box subBox = new Box(BoxLayout.LINE_AXIS);
    subBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    _primaryEntityField = new IdentifierTextField(true);
    _primaryEntityField.setAlignmentX(Component.LEFT_ALIGNMENT);
    subBox.add(_primaryEntityField);
    JButton button = new JButton("...");
    button.setAlignmentX(Component.RIGHT_ALIGNMENT);
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The primary picker is opened with the kind "entity", while the supertype picker uses
        // ROOT_TAG; the overridden checkEntity returns true only when the base check passes and
        // AttributeSuggester also accepts the name as a view entity's primary.
        EntitySelectionDialog dlg = new EntitySelectionDialog(EntityBundle.message("NewEntityDialog.Primary_Entity"), UIUtil.getFrame(), _module, "entity") {
          @Override
          protected boolean checkEntity(String entityName) {
            if (super.checkEntity(entityName)) {
              return AttributeSuggester.canBePrimaryForViewEntity(entityName, _module.getProject());
            }
            
            return false;
          }
        };
        
        dlg.setVisible(true);
        
        if (dlg.isOk()) {
          _primaryEntityField.setText(dlg.getInputName());
        }
      }
    });
    subBox.add(button);    
    box.add(subBox);
    // View Entity Super Entity
    label = new JLabel(EntityBundle.message("NewEntityDialog.Supertype_Entity"));
    label.setAlignmentX(Component.LEFT_ALIGNMENT);
    box.add(label);
    subBox = new Box(BoxLayout.LINE_AXIS);
    subBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    _supertypeEntityField = new IdentifierTextField(true);
    _supertypeEntityField.setAlignmentX(Component.LEFT_ALIGNMENT);
    subBox.add(_supertypeEntityField);
    button = new JButton("...");
    button.setAlignmentX(Component.RIGHT_ALIGNMENT);
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        EntitySelectionDialog dlg = new EntitySelectionDialog(EntityBundle.message("NewEntityDialog.Supertype_Entity"), UIUtil.getFrame(), _module, ROOT_TAG) {
          @Override
          protected boolean checkEntity(String entityName) {
            // The primary-entity text is read each time a candidate is checked, so changing the
            // primary field and reopening the picker can change which supertypes are accepted,
            // including when that text is empty.
            return (super.checkEntity(entityName) && AttributeSuggester.canBeSuperentityForViewEntity(_module.getProject(), entityName, _primaryEntityField.getText()));
          }
        };
        
        dlg.setVisible(true);
        
        if (dlg.isOk()) {
          _supertypeEntityField.setText(dlg.getInputName());
        }
      }
    });
    subBox.add(button);    
    box.add(subBox);
    // View Entity Extendable
    _extendableCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Extendable"));
    _extendableCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    // Boolean.parseBoolean yields true only for a case-insensitive "true"; any other default,
    // including null, leaves the box unchecked.
    _extendableCheckBox.setSelected(Boolean.parseBoolean(MDUtil.defaultValue(CommonSchemas.getEntitySchema(_module.getProject()), ROOT_TAG, "extendable")));
    box.add(_extendableCheckBox);
    // View Entity Exportable
    _exportableCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Exportable"));
    _exportableCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    _exportableCheckBox.setSelected(Boolean.parseBoolean(MDUtil.defaultValue(CommonSchemas.getEntitySchema(_module.getProject()), ROOT_TAG, "exportable")));
    box.add(_exportableCheckBox);
    // View Entity Final
    _finalCheckBox = new JCheckBox(EntityBundle.message("NewEntityDialog.Final"));
    _finalCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
    _finalCheckBox.setSelected(Boolean.parseBoolean(MDUtil.defaultValue(CommonSchemas.getEntitySchema(_module.getProject()), ROOT_TAG, "final")));
    box.add(_finalCheckBox);
  }

  @Override
  public PsiFile createEntityNode(PsiDirectory directory) {
    // The raw field text is passed unchanged; blank description, primary or supertype values are
    // dropped later by createEntityNodeImpl rather than here.
    return createEntityNodeImpl(directory, _module, _dialog._nameField.getText(), _entityDescField.getText(), _primaryEntityField.getText(), _supertypeEntityField.getText(), _extendableCheckBox.isSelected(), _exportableCheckBox.isSelected(), _finalCheckBox.isSelected());
  }
  
  /**
   * Implementation of the view entity node creation.
   * 
   * @param directory The directory in which to place the new file
   * @param module The module with which the node is to be associated
   * @param name The name of the node
   * @param desc The description of the node (could be empty)
   * @param primaryEntity The primary entity field (could be empty)
   * @param superEntity The super-entity field (could be empty)
   * @param extendable Whether the node is designated as extensible
   * @param exportable Whether the node is designated as exportable
   * @param isFinal Whether the node is designated as final
   * 
   * @return See {@link #createEntityNode(PsiDirectory)}
   */
  public static PsiFile createEntityNodeImpl(PsiDirectory directory, Module module, String name, String desc, String primaryEntity, String superEntity, boolean extendable, boolean exportable, boolean isFinal) {
    // The file name is the entity name plus ".eti", so the name "Claim" produces "Claim.eti", and
    // the root tag is created as viewEntity.
    XmlFile file = (XmlFile)directory.createFile(name + ".eti");
    MDUtil.createXmlFile(file, ROOT_TAG);

    XmlTag rootTag = file.getRootTag();
    // If no root tag is available, the file is still returned, but without any attributes.
    if (rootTag != null) {
      // Always set the name.
      rootTag.setAttribute("entity", name);
      
      // Strings.isBlank treats null, empty and whitespace-only text as blank, so a description of
      // "   " adds no desc attribute; the same rule applies to the two entity names below.
      if (!Strings.isBlank(desc)) {
        rootTag.setAttribute("desc", desc);
      }

      if (!Strings.isBlank(primaryEntity)) {
        rootTag.setAttribute("primaryEntity", primaryEntity);
      }

      if (!Strings.isBlank(superEntity)) {
        rootTag.setAttribute("supertypeEntity", superEntity);
      }
      
      Schema entitySchema = CommonSchemas.getEntitySchema(module.getProject());
      
      // Each flag is passed as the text "true" or "false" together with the entity schema, so
      // MDUtil.defaultSafeSet can compare it against the schema for that attribute.
      MDUtil.defaultSafeSet(entitySchema, rootTag, "extendable", Boolean.toString(extendable));
      MDUtil.defaultSafeSet(entitySchema, rootTag, "exportable", Boolean.toString(exportable));
      MDUtil.defaultSafeSet(entitySchema, rootTag, "final", Boolean.toString(isFinal));
    }
    
    return file;
  }
  
  @Override
  public String validate() {
    // Base-class errors, such as those about the entity name, are reported before any
    // view-specific check.
    String message = super.validate();
    if (message != null) {
      return message;
    }
    
    // View Entity Primary Entity cannot be empty and must name an existing entity
    String primaryEntity = _primaryEntityField.getText();
    // StringUtils.isEmpty catches only null and "", so a whitespace-only primary entity gets past
    // this check and reaches the isUnique test.
    if (StringUtils.isEmpty(primaryEntity)) {
      return EntityBundle.message("NewEntityDialog.Primary_entity_required");
    }
    // A true result from isUnique is reported as an invalid primary entity, with its name inserted
    // into the message.
    if (isUnique(primaryEntity)) {
      return EntityBundle.message("NewEntityDialog.Primary_entity_invalid", primaryEntity);
    }

    // View Entity Super Entity must name an existing entity if not empty
    String supertype = _supertypeEntityField.getText();
    // Only the exact empty string skips this check; a supertype of " " is still passed to isUnique
    // and can be rejected.
    if (!"".equals(supertype) && isUnique(supertype)) {
      return EntityBundle.message("NewEntityDialog.Supertype_invalid", supertype);
    }
    
    // Everything seems to be OK.
    return null;
  }
}
