/*
 * Hosts the new-entity form and swaps between five per-type components that share its name field
 * and label. The constructor builds one component per type key. createControls lays out the name
 * row, an optional type combo and an empty lower box, then shows the starting type's component.
 * Each type change rebuilds the chosen component's controls in that box, carries the typed
 * description across and repacks. OK runs the current component's validate before the superclass
 * accepts, and createEntityNode has the current component write the file inside a write command.
 */
package com.elnovio.studio.metadata.entity.creation;

import com.elnovio.studio.metadata.entity.EntityBundle;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ItemEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p/>
 * Code to create a new Entity/Supertype header.
 */
public class NewEntityDialog extends AbstractOkCancelDialog
{
	/**
	 * Each key selects a component in _newEntityComponentMap and is also an item of the type
	 * combo.
	 */
	public static final String ENTITY_TYPE_ENTITY = "entity";
	public static final String ENTITY_TYPE_SUBTYPE = "subtype";
	public static final String ENTITY_TYPE_VIEW_ENTITY = "viewEntity";
	public static final String ENTITY_TYPE_NON_PERSISTENT_ENTITY = "nonPersistentEntity";
	public static final String ENTITY_TYPE_DELEGATE = "delegate";

	/**
	 * Valid entity types.
	 */
	private static final String[] ENTITY_TYPES = {
			ENTITY_TYPE_ENTITY,
			ENTITY_TYPE_SUBTYPE,
			ENTITY_TYPE_VIEW_ENTITY,
			ENTITY_TYPE_NON_PERSISTENT_ENTITY,
			ENTITY_TYPE_DELEGATE };

	/**
	 * Label of the name field.
	 */
	JLabel _nameLabel;

	/**
	 * Entity name field.
	 */
	public IdentifierTextField _nameField;

	/**
	 * Entity type combo-box.
	 */
	JComboBox _typeCombo;

	/**
	 * Panel for the entity type controls.
	 */
	private Box _entityBox;

	/**
	 * Fixed entity type, or null to let the user choose the type.
	 */
	private String _fixedEntityType;

	/**
	 * Captured in setInitialSize with its height zeroed, so it constrains only the width.
	 */
	private Dimension _minimumSize;

	/**
	 * One component per type key, created once and reused, so switching types back and forth
	 * rebuilds controls on the same instance.
	 */
	protected Map<String, AbstractNewEntityComponent> _newEntityComponentMap;
	/**
	 * Component whose controls are showing; validation and file creation are delegated to it.
	 */
	public AbstractNewEntityComponent _newEntityComponent;
	/**
	 * Description text carried from the previously shown component to the next one.
	 */
	private String _lastDescription = "";

	public NewEntityDialog( Frame parent, Module module, VirtualFile parentFolder ) throws HeadlessException
	{
		this( parent, module, null, parentFolder );
	}

	public NewEntityDialog( Frame parent, Module module, String fixedEntityType, VirtualFile parentFolder ) throws HeadlessException
	{
		super( parent, EntityBundle.message( "NewEntityDialog.New_Entity" ), true );
		// A non-null value hides the type combo and fixes which component is used.
		_fixedEntityType = fixedEntityType;
		_newEntityComponentMap = new HashMap<String, AbstractNewEntityComponent>();
		_newEntityComponentMap.put( ENTITY_TYPE_ENTITY, new NewEntityComponent( module, this ) );
		// Only the subtype component receives the parent folder, which it uses to filter supertype
		// choices.
		_newEntityComponentMap.put( ENTITY_TYPE_SUBTYPE, new NewSubtypeComponent( module, this, parentFolder ) );
		_newEntityComponentMap.put( ENTITY_TYPE_VIEW_ENTITY, new NewViewEntityComponent( module, this ) );
		_newEntityComponentMap.put( ENTITY_TYPE_NON_PERSISTENT_ENTITY, new NewNonPersistentEntityComponent( module, this ) );
		_newEntityComponentMap.put( ENTITY_TYPE_DELEGATE, new NewDelegateComponent( module, this ) );

		configUi();
	}

	/**
	 * Create all of the NewEntityDialog's UI controls such labels, buttons, text fields,
	 * etc.
	 */
	public void createControls( Container wrapper )
	{
		Box box = new Box( BoxLayout.PAGE_AXIS );

		_nameLabel = new JLabel( EntityBundle.message( "NewEntityDialog.Name" ) );
		_nameLabel.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		box.add( _nameLabel );
		_nameField = new IdentifierTextField();
		_nameField.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
		box.add( _nameField );

		if( _fixedEntityType == null )
		{
			JLabel label = new JLabel( EntityBundle.message( "NewEntityDialog.Entity_Type" ) );
			label.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
			box.add( label );

			_typeCombo = new JComboBox( ENTITY_TYPES );
			_typeCombo.setAlignmentX( JComboBox.LEFT_ALIGNMENT );
			// Changing the selection also fires DESELECTED for the old item; reacting only to
			// SELECTED rebuilds once per change.
			_typeCombo.addItemListener(
					e -> {if( e.getStateChange() == ItemEvent.SELECTED ) entityTypeChanged( (String)_typeCombo.getSelectedItem() );}
			);
			box.add( _typeCombo );
		}

		wrapper.add( box, BorderLayout.NORTH );

		_entityBox = new Box( BoxLayout.PAGE_AXIS );
		wrapper.add( _entityBox, BorderLayout.SOUTH );

		// Shows the fixed type's component, or the plain entity one when the user may choose.
		entityTypeChanged( _fixedEntityType != null ? _fixedEntityType : ENTITY_TYPE_ENTITY );
	}

	@Override
	protected JComponent createCenterPanel()
	{
		JPanel panel = new JPanel( new BorderLayout() );
		createControls( panel );
		return panel;
	}

	private void entityTypeChanged( String entityType )
	{
		AbstractNewEntityComponent oldComponentVal = _newEntityComponent;
		_newEntityComponent = _newEntityComponentMap.get( entityType );
		// Re-applies the width-only minimum before the lower box is rebuilt and packed.
		if( _minimumSize != null )
		{
			setMinimumSize( _minimumSize );
		}
		// Clears the previous controls; the new component then adds fresh ones, replacing its own
		// earlier fields.
		_entityBox.removeAll();
		if( _newEntityComponent != null )
		{
			// Must precede the copying below, because it creates the new description field and,
			// for a plain entity, the table field that updateTableName fills.
			_newEntityComponent.createControls( _entityBox );
			// On the first call there is no previous component, so nothing is carried over.
			if( oldComponentVal != null )
			{
				// Saved only if the old component has a description field; otherwise the earlier
				// saved text is kept. e.g. typing "Customer order" under entity and switching to
				// subtype shows "Customer order" in the subtype's field.
				if( oldComponentVal._entityDescField != null )
				{
					_lastDescription = oldComponentVal._entityDescField.getText();
				}
				if( _newEntityComponent._entityDescField != null )
				{
					_newEntityComponent._entityDescField.setText( _lastDescription );
				}
				// The rebuilt table field starts empty, so it is refilled from the current name.
				if( _newEntityComponent instanceof NewEntityComponent )
				{
					((NewEntityComponent)_newEntityComponent).updateTableName();
				}
			}
		}
		pack();
	}

	@Override
	protected void setInitialSize()
	{
		super.setInitialSize();
		// Width is fixed at 400 while the height computed by the superclass is kept.
		setSize( 400, getHeight() );
		_minimumSize = getSize();
		_minimumSize.height = 0;
	}

	/**
	 * Make sure all of the components have valid info before allowing the user to hit OK
	 */
	public boolean setOk( boolean ok )
	{
		if( _newEntityComponent != null )
		{
			// A non-null message blocks OK: it appears in an error dialog and the superclass is
			// never called.
			String errorText = _newEntityComponent.validate();
			if( errorText != null )
			{
				Messages.showErrorDialog( errorText, "Error" );
				return false;
			}
		}
		return super.setOk( ok );
	}

	public PsiFile createEntityNode( final PsiDirectory directory )
	{
		if( _newEntityComponent != null )
		{
			// IntelliJ requires PSI changes to run inside a write action, so the component's file
			// creation is wrapped in a write command that returns its file. Without a current
			// component, null is returned.
			return WriteCommandAction.runWriteCommandAction( directory.getProject(), (Computable<PsiFile>)() -> _newEntityComponent.createEntityNode( directory ) );
		}
		return null;
	}
}
