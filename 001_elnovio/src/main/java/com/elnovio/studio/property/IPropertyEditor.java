package com.elnovio.studio.property;

import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.property.editors.IPropertyEditorAutomator;
import com.elnovio.studio.property.editors.PropertyEditorChangeListener;

import gw.lang.reflect.IPropertyInfo;

/**
 * Editor for one property. The panel finds it by its IPropertyInfo; automation finds it by
 * getPropertyName().
 */
public interface IPropertyEditor extends IAutomatable
{
  public String getPropertyName();

  public void setPropertyName( String property );

  public void setValue( Object obj );

  void clearValue();

  public Object getValue();

  public boolean isReadonly();

  public void setReadonly( boolean readonly );

  public PropertyCellEditor getPropertyCellEditor();

  public void addPropertyEditorChangeListener( PropertyEditorChangeListener listener );

  public void removePropertyEditorChangeListener( PropertyEditorChangeListener listener );

  public String getPropertyDescription();

  public void setPropertyDescription( String description );

  /**
   * Initialize a property editor from a property information object
   */
  public void init( IPropertyInfo propertyInfo );

  /**
   * Set whether the property is required or not.
   */
  public void setPropertyRequired( boolean required );

  /**
   * Determine whether the property is required or not
   *
   * @return true if the property is required.
   */
  public boolean isPropertyRequired();

  /**
   * Activate the editor.
   */
  public void activate();

  /**
   * Open the editor and select its content.
   */
  public void open();

  /**
   * Selects a range of characters within the editor.
   */
  public void selectRange( int startSelection, int selectionEnd );

  /**
   * Returns the automator for this editor.
   */
  public IPropertyEditorAutomator<?> getAutomator();
  
  /**
   * Sets property character mask.
   */
  public void setPropertyCharacterMask(String propertyCharacterMask);

  /**
   * Drops only this editor's own undo history, not the owner's undo manager.
   */
  void clearLocalUndoStack();

  void setDefaultValue( Object defaultValue );

  /**
   * Tells whether this editor should consume the up/down arrows so that it can
   * navigate internally rather then sending up the signal to change the focus.
   */
  public boolean consumesUpDownArrows();

  /**
   * Tells whether this editor should consume the spacebar for it's own purpose, or leave it for use by the list box.
   */
  public boolean consumesSpacebar();

  /**
   * Tells whether this editor should consume the Enter so that it can
   * navigate internally rather then sending up the signal to fire and
   * dispose the editor.
   */
  public boolean consumesEnter();

  /**
   * Notification after this property editor is shown.
   */
  void wasShown();

  /**
   * The panel keys its editor map on this same property info object, so it must identify the
   * editor's property.
   */
  public IPropertyInfo getPropertyInfo();

  public boolean isSingleLine();

  public void setMultiLine( boolean multiLine );
}
