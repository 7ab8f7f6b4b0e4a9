/*
 * Builds the form section for a subtype: a description, a supertype name with a "..." picker, and
 * a final checkbox. The picker opens an entity selection dialog whose checkEntity override passes
 * only entities that are not final and whose base file is visible from the folder the subtype is
 * created in. validate rejects an empty supertype and one for which isUnique is true.
 * createEntityNodeImpl writes a ".eti" file with a "subtype" root carrying the name, description
 * and supertype.
 */
package com.elnovio.studio.metadata.entity.creation;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.model.CommonSchemas;
import com.elnovio.studio.metadata.ui.dialogs.EntitySelectionDialog;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.jgoodies.common.base.Strings;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * <p/>
 * Code to create a new subtype entity.
 */
public class NewSubtypeComponent extends AbstractNewEntityComponent
{
	/**
	 * Root element of the created file and the schema tag whose "final" default seeds the
	 * checkbox.
	 */
	public static final String ROOT_TAG = "subtype";

	/**
	 * Supertype text field.
	 */
	protected IdentifierTextField _supertypeField;

	/**
	 * Supertype button.
	 */
	protected JButton _supertypeButton;

	/**
	 * Final check box.
	 */
	protected JCheckBox _finalCheckBox;

	/**
	 * Folder the new subtype goes into; candidate supertypes must have base files visible from it.
	 */
	private VirtualFile _parentFolder;

	public NewSubtypeComponent( Module module, NewEntityDialog dialog, VirtualFile parentFolder )
	{
		super( module, dialog );
		_parentFolder = parentFolder;
	}

	protected EntitySelectionDialog createEntitySelectionDialog()
	{
		// A fresh dialog is built on each "..." click, titled with the supertype message.
		return new EntitySelectionDialog( EntityBundle.message( "NewEntityDialog.Supertype" ), UIUtil.getFrame(), _module, null )
		{
			@Override
			protected boolean checkEntity( String entityName )
			{
				// Entities refused by the base check are rejected without reading their metadata.
				if( super.checkEntity( entityName ) )
				{
					Project project = NewSubtypeComponent.this._module.getProject();
					AggregateReader reader = AggregateReader.forEntityName( project, entityName );
					// An explicit "final" attribute on the entity wins; only when it is absent is
					// the schema default for the entity's type consulted.
					String isFinal = reader.get( "final" );
					if( isFinal == null )
					{
						// If no type can be resolved, isFinal stays null and the entity counts as
						// not final.
						String entityType = MDUtil.getEntityType( project, entityName );
						if( entityType != null )
						{
							isFinal = MDUtil.defaultValue( CommonSchemas.getEntitySchema( project ), entityType, "final" );
						}
					}
					// Boolean.valueOf is true only for "true" in any case, e.g. "TRUE" excludes
					// the entity while "yes" does not.
					boolean bFinal = isFinal == null ? false : Boolean.valueOf( isFinal );
					// Both conditions must hold: the base file is visible from the parent folder
					// and the entity is not final.
					return MDUtil.isFileVisibleFromFile( MDUtil.getEntityBaseFile( project, entityName ), NewSubtypeComponent.this._parentFolder, project ) && !bFinal;
				}
				return false;
			}
		};
	}

	/**
	 * Create all of the NewSubtypeComponent's UI controls such labels, buttons, text fields,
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

		label = new JLabel( EntityBundle.message( "NewEntityDialog.Supertype" ) );
		label.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		box.add( label );

		Box subBox = new Box( BoxLayout.LINE_AXIS );
		subBox.setAlignmentX( JComboBox.LEFT_ALIGNMENT );

		_supertypeField = new IdentifierTextField( true );
		_supertypeField.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		subBox.add( _supertypeField );

		_supertypeButton = new JButton( "..." );
		_supertypeButton.setAlignmentX( JComboBox.RIGHT_ALIGNMENT );
		// The field is filled only when the picker closes with OK; cancelling leaves the typed
		// text.
		_supertypeButton.addActionListener(
				e -> {EntitySelectionDialog dlg = createEntitySelectionDialog();
					dlg.setVisible( true );
					if( dlg.isOk() )
					{
						_supertypeField.setText( dlg.getInputName() );
					}
				}
		);
		subBox.add( _supertypeButton );
		box.add( subBox );

		_finalCheckBox = new JCheckBox( EntityBundle.message( "NewEntityDialog.Final" ) );
		_finalCheckBox.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		// parseBoolean makes a missing default an unchecked box.
		_finalCheckBox.setSelected( Boolean.parseBoolean( MDUtil.defaultValue( CommonSchemas.getEntitySchema( _module.getProject() ), ROOT_TAG, "final" ) ) );
		box.add( _finalCheckBox );
	}

	/**
	 * Reads controls made by createControls, so it must not run before them.
	 */
	public PsiFile createEntityNode( PsiDirectory directory )
	{
		return createEntityNodeImpl( directory, _module,
				_dialog._nameField.getText(),
				_entityDescField.getText(),
				_supertypeField.getText(),
				_finalCheckBox.isSelected() );
	}

	/**
	 * desc and supertype are written only when not blank; the final flag always goes through
	 * MDUtil.defaultSafeSet with the whole entity schema.
	 */
	public static PsiFile createEntityNodeImpl( PsiDirectory directory,
	                                            Module module,
	                                            String entityName,
	                                            String desc,
	                                            String superEntity,
	                                            boolean isFinal )
	{
		// e.g. the name "SpecialOrder" creates "SpecialOrder.eti".
		XmlFile file = (XmlFile)directory.createFile( entityName + ".eti" );
		MDUtil.createXmlFile( file, ROOT_TAG );

		XmlTag rootTag = file.getRootTag();
		if( rootTag != null )
		{
			// The name is stored under "entity", not under the root element's name.
			rootTag.setAttribute( "entity", entityName );
			if( !Strings.isBlank( desc ) )
			{
				rootTag.setAttribute( "desc", desc );
			}
			if( !Strings.isBlank( superEntity ) )
			{
				rootTag.setAttribute( "supertype", superEntity );
			}
			MDUtil.defaultSafeSet( CommonSchemas.getEntitySchema( module.getProject() ), rootTag, "final", Boolean.toString( isFinal ) );
		}

		return file;
	}

	@Override
	public String validate()
	{
		String err = super.validate();
		if( err != null )
		{
			return err;
		}

		String supertype = _supertypeField.getText();
		// StringUtils.isEmpty treats null and "" as empty but lets whitespace through to the
		// uniqueness check.
		if( StringUtils.isEmpty( supertype ) )
		{
			return EntityBundle.message( "NewEntityDialog.Subtype_supertype_required" );
		}

		// A supertype name that is still unique does not name an existing entity
		if( isUnique( supertype ) )
		{
			// The rejected name is inserted into the message.
			return EntityBundle.message( "NewEntityDialog.Supertype_invalid", supertype );
		}

		return null;
	}
}
