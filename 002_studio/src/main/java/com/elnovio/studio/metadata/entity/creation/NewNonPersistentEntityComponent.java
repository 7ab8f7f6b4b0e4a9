/*
 * Builds the form section for a non-persistent entity: a description field plus extendable,
 * exportable and final checkboxes, each seeded from the "nonPersistentEntity" tag's schema
 * defaults. createEntityNode reads these controls and the dialog's shared name field, then passes
 * them to the static createEntityNodeImpl. That method writes a ".eti" file whose root element is
 * "nonPersistentEntity". Unlike the plain entity form, there is no table or type input.
 */
package com.elnovio.studio.metadata.entity.creation;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.model.Schema;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.jgoodies.common.base.Strings;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * <p/>
 * Code to create a new non-persistent entity.
 */
public class NewNonPersistentEntityComponent extends AbstractNewEntityComponent
{
	/**
	 * Root element of the created file and the schema tag whose defaults seed the checkboxes.
	 */
	public static final String ROOT_TAG = "nonPersistentEntity";

	/**
	 * Extendable check box.
	 */
	private JCheckBox _extendableCheckBox;

	/**
	 * Exportable check box.
	 */
	private JCheckBox _exportableCheckBox;

	/**
	 * Final check box.
	 */
	private JCheckBox _finalCheckBox;

	public NewNonPersistentEntityComponent( Module module, NewEntityDialog dialog )
	{
		super( module, dialog );
	}

	/**
	 * Create all of the NewNonPersistentEntityComponent's UI controls such labels, buttons, text fields,
	 * etc.
	 */
	public void createControls( Box box )
	{
		// The dialog's shared name label is relabelled every time this section is rebuilt.
		_dialog._nameLabel.setText( EntityBundle.message( "NewEntityDialog.Entity" ) );

		JLabel label = new JLabel( EntityBundle.message( "NewEntityDialog.Desc" ) );
		label.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		box.add( label );
		_entityDescField = new JTextField();
		_entityDescField.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		box.add( _entityDescField );

		_extendableCheckBox = new JCheckBox( EntityBundle.message( "NewEntityDialog.Extendable" ) );
		_extendableCheckBox.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		// parseBoolean turns a null or non-"true" default into an unchecked box.
		_extendableCheckBox.setSelected( Boolean.parseBoolean( MDUtil.defaultValue( CommonSchemas.getEntitySchema( _module.getProject() ), ROOT_TAG, "extendable" ) ) );
		box.add( _extendableCheckBox );

		_exportableCheckBox = new JCheckBox( EntityBundle.message( "NewEntityDialog.Exportable" ) );
		_exportableCheckBox.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		_exportableCheckBox.setSelected( Boolean.parseBoolean( MDUtil.defaultValue( CommonSchemas.getEntitySchema( _module.getProject() ), ROOT_TAG, "exportable" ) ) );
		box.add( _exportableCheckBox );

		_finalCheckBox = new JCheckBox( EntityBundle.message( "NewEntityDialog.Final" ) );
		_finalCheckBox.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		_finalCheckBox.setSelected( Boolean.parseBoolean( MDUtil.defaultValue( CommonSchemas.getEntitySchema( _module.getProject() ), ROOT_TAG, "final" ) ) );
		box.add( _finalCheckBox );
	}

	/**
	 * Valid only after createControls has created the fields it reads.
	 */
	public PsiFile createEntityNode( PsiDirectory directory )
	{
		return createEntityNodeImpl( directory, _module,
				_dialog._nameField.getText(),
				_entityDescField.getText(),
				_extendableCheckBox.isSelected(),
				_exportableCheckBox.isSelected(),
				_finalCheckBox.isSelected() );
	}

	/**
	 * desc is written only when not blank; the three flags always go through
	 * MDUtil.defaultSafeSet, here given the whole entity schema instead of a single tag type.
	 */
	public static PsiFile createEntityNodeImpl( PsiDirectory directory,
	                                            Module module,
	                                            String entityName,
	                                            String desc,
	                                            boolean extendable,
	                                            boolean exportable,
	                                            boolean isFinal )
	{
		// e.g. the name "Invoice" creates "Invoice.eti" in the given directory.
		XmlFile file = (XmlFile)directory.createFile( entityName + ".eti" );
		MDUtil.createXmlFile( file, ROOT_TAG );

		XmlTag rootTag = file.getRootTag();
		if( rootTag != null )
		{
			// The name goes into an "entity" attribute even though the root element is
			// "nonPersistentEntity".
			rootTag.setAttribute( "entity", entityName );
			if( !Strings.isBlank( desc ) )
			{
				rootTag.setAttribute( "desc", desc );
			}
			// Fetched once for all three flag writes.
			Schema entitySchema = CommonSchemas.getEntitySchema( module.getProject() );
			MDUtil.defaultSafeSet( entitySchema, rootTag, "extendable", Boolean.toString( extendable ) );
			MDUtil.defaultSafeSet( entitySchema, rootTag, "exportable", Boolean.toString( exportable ) );
			MDUtil.defaultSafeSet( entitySchema, rootTag, "final", Boolean.toString( isFinal ) );
		}

		return file;
	}

	@Override
	public String validate()
	{
		// Adds no checks of its own: the superclass result is returned either way, with null
		// meaning valid.
		String err = super.validate();
		if( err != null )
		{
			return err;
		}
		return null;
	}
}
