/*
 * Builds the form section for a plain persistent entity and turns its inputs into a new ".eti" XML
 * file. NewEntityDialog calls createControls each time this type is chosen. That call rebuilds the
 * description, table, type and three flag controls, and hooks a key listener onto the dialog's
 * shared name field so the table name follows the name. validate checks the shared fields through
 * the superclass and then the table name. createEntityNode reads every control and hands the
 * values to the static createEntityNodeImpl, which can also be called without the UI.
 */
package com.elnovio.studio.metadata.entity.creation;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.model.Schema;
import com.elnovio.studio.util.IdentifierTextField;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.jgoodies.common.base.Strings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * <p/>
 * Code to create a new Entity/Supertype.
 */
public class NewEntityComponent extends AbstractNewEntityComponent
{
	/**
	 * Table names may contain only ASCII letters, digits and underscores; the empty string also
	 * matches, but validate skips empty names before using this. e.g. "order_line2" passes and
	 * "order-line" fails.
	 */
	public static final Pattern VALID_TABLE_NAME = Pattern.compile( "\\w*" );
	/**
	 * Upper bound from which validate subtracts a five-character prefix allowance, so at most 25
	 * characters are accepted.
	 */
	public static final int MAX_TABLE_NAME_LENGTH = 30;

	/**
	 * Root element of the created file, also reused as the attribute holding the entity's name and
	 * as the schema tag whose defaults seed the flags.
	 */
	public static final String ROOT_TAG = "entity";

	/**
	 * Entity table text field.
	 */
	private IdentifierTextField _entityTableField;

	/**
	 * Entity type combo-box.
	 */
	private JComboBox _typeCombo;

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

	/**
	 * Listener to autopopulate the table name when the entity name changes.
	 */
	private KeyListener _entityTableNameChangeListener = new KeyAdapter()
	{
		// Fires after each key release in the dialog's name field, so every typed character
		// re-copies the name into the table field and overwrites anything entered there by hand.
		@Override
		public void keyReleased( KeyEvent e )
		{
			updateTableName();
		}
	};

	public NewEntityComponent( Module module, NewEntityDialog dialog )
	{
		super( module, dialog );
	}

	/**
	 * Autopopulate the table text field from the name field, if it is available.
	 */
	public void updateTableName()
	{
		// The table field exists only after createControls has run; before that this does nothing.
		if( _entityTableField != null )
		{
			// The copy is lower-cased, e.g. the name "OrderLine" gives the table "orderline".
			_entityTableField.setText( _dialog._nameField.getText().toLowerCase() );
		}
	}

	/**
	 * Create all of the NewEntityComponent's UI controls such labels, buttons, text fields,
	 * etc.
	 */
	public void createControls( Box box )
	{
		_dialog._nameLabel.setText( EntityBundle.message( "NewEntityDialog.Entity" ) );

		JLabel label = new JLabel( EntityBundle.message( "NewEntityDialog.Desc" ) );
		label.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		box.add( label );
		_entityDescField = new JTextField();
		_entityDescField.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		box.add( _entityDescField );

		label = new JLabel( EntityBundle.message( "NewEntityDialog.Table" ) );
		label.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		box.add( label );
		_entityTableField = new IdentifierTextField();
		// createControls runs again each time this type is re-selected and the same listener
		// object is reused, so removing it first keeps a single registration on the name field.
		_dialog._nameField.removeKeyListener( _entityTableNameChangeListener );
		_dialog._nameField.addKeyListener( _entityTableNameChangeListener );
		_entityTableField.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		box.add( _entityTableField );

		label = new JLabel( EntityBundle.message( "NewEntityDialog.Type" ) );
		label.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		box.add( label );

		// Choices come from the "InternalEntityType" enum of the project's entity schema, copied
		// so the combo model can take them as an array.
		Vector<String> entityTypes = new Vector<String>( CommonSchemas.getEntitySchema( _module.getProject() ).enums.get( "InternalEntityType" ) );
		_typeCombo = new JComboBox( new DefaultComboBoxModel( entityTypes.toArray() ) );
		// If "retireable" is not among those choices, a non-editable JComboBox keeps the first
		// entry selected.
		_typeCombo.setSelectedItem( "retireable" );
		_typeCombo.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		box.add( _typeCombo );

		_extendableCheckBox = new JCheckBox( EntityBundle.message( "NewEntityDialog.Extendable" ) );
		_extendableCheckBox.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		// Starts from the schema default of "extendable" on the "entity" tag; Boolean.parseBoolean
		// gives false for null or anything but "true" in any case, so a missing default leaves the
		// box unchecked.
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
	 * Must run after createControls, which creates every control read here; the type comes from
	 * this component's own combo, not the dialog's entity-type combo.
	 */
	public PsiFile createEntityNode( PsiDirectory directory )
	{
		return createEntityNodeImpl( directory, _module,
				_dialog._nameField.getText(),
				_entityDescField.getText(),
				_entityTableField.getText(),
				(String)_typeCombo.getSelectedItem(),
				_extendableCheckBox.isSelected(),
				_exportableCheckBox.isSelected(),
				_finalCheckBox.isSelected() );
	}

	/**
	 * desc, table and type are written only when not blank, while the three flags always go
	 * through MDUtil.defaultSafeSet together with the schema's "entity" tag type.
	 */
	public static PsiFile createEntityNodeImpl( PsiDirectory directory,
	                                            Module module,
	                                            String entityName,
	                                            String desc,
	                                            String table,
	                                            String type,
	                                            boolean extendable,
	                                            boolean exportable,
	                                            boolean isFinal )
	{
		// The file name is the entity name plus ".eti", e.g. "Order" becomes "Order.eti".
		XmlFile file = (XmlFile)directory.createFile( entityName + ".eti" );
		MDUtil.createXmlFile( file, ROOT_TAG );

		XmlTag rootTag = file.getRootTag();
		// Without a root tag the file is returned with no attributes set.
		if( rootTag != null )
		{
			rootTag.setAttribute( ROOT_TAG, entityName );
			if( !Strings.isBlank( desc ) )
			{
				rootTag.setAttribute( "desc", desc );
			}
			if( !Strings.isBlank( table ) )
			{
				rootTag.setAttribute( "table", table );
			}
			if( !Strings.isBlank( type ) )
			{
				rootTag.setAttribute( "type", type );
			}

			// Looked up once and shared by the three flag writes below.
			Schema.TagType entityType = CommonSchemas.getEntitySchema( module.getProject() ).getNullSafe( ROOT_TAG );
			MDUtil.defaultSafeSet( rootTag, entityType, "extendable", Boolean.toString( extendable ) );
			MDUtil.defaultSafeSet( rootTag, entityType, "exportable", Boolean.toString( exportable ) );
			MDUtil.defaultSafeSet( rootTag, entityType, "final", Boolean.toString( isFinal ) );
		}
		return file;
	}

	public String validate()
	{
		// Superclass checks run first and their message takes precedence.
		String err = super.validate();
		if( err != null )
		{
			return err;
		}

		String table = _entityTableField.getText();
		// An empty table name skips both checks and is accepted.
		if( !"".equals( table ) )
		{
			if( !VALID_TABLE_NAME.matcher( table ).matches() )
			{
				return EntityBundle.message( "NewEntityDialog.Table_name_contains" );
			}

			// Five characters are held back from the limit of 30, so a 26-character name is
			// rejected and the message shows 25.
			int prefixSize = 5;
			if( table.length() > MAX_TABLE_NAME_LENGTH - prefixSize )
			{
				return EntityBundle.message( "NewEntityDialog.Table_name_exceeds", Integer.toString( MAX_TABLE_NAME_LENGTH - prefixSize ) );
			}
		}

		return null;
	}
}
