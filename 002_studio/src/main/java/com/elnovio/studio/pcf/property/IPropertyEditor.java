package com.elnovio.studio.pcf.property;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.property.editors.PropertyEditorChangeListener;

/**
 * Editor for one XML attribute, shown through a PropertyCellEditor inside an
 * IPropertyEditorContainer.
 */
public interface IPropertyEditor
{
  String getPropertyName();

  void setPropertyName( String propertyName );

  /**
   * Sets the value of the underlying property editor
   *
   * @param value the value
   */
  void setValue( Object value );

  /**
   * Clears the value of the underlying property editor
   */
  void clearValue();

  Object getValue();

  /**
   * Read-only editors are skipped by next/previous navigation in DefaultPropertiesEditorPanel.
   */
  boolean isReadonly();

  void setReadonly( boolean readonly );

  /**
   * Its bounds are used to scroll the editor into view.
   */
  PropertyCellEditor getPropertyCellEditor();

  void addPropertyEditorChangeListener( PropertyEditorChangeListener listener );

  void removePropertyEditorChangeListener( PropertyEditorChangeListener listener );

  String getPropertyDescription();

  void setPropertyDescription( String description );

  /**
   * Initializes the editor for the given attribute declaration and container.
   *
   * @param propertyInfo the attribute declaration being edited
   * @param container the container hosting this editor
   */
  void init( XmlAttributeDeclaration propertyInfo, IPropertyEditorContainer container );

  void setPropertyRequired( boolean required );

  boolean isPropertyRequired();

  /**
   * When an editor is made active, activate is called first and then selectRange. Keyboard
   * navigation passes (0, 0).
   */
  void activate();

  void open();

  void selectRange( int startSelection, int selectionEnd );

  void setPropertyCharacterMask( String characterMask );

  /**
   * Sets a default value for this property editor to show when the value is null.
   *
   * @param defaultValue the default value to show when value is null
   */
  void setDefaultValue( Object defaultValue );

  /**
   * @return True if this property editor wants the parent tree to not move the selection on an up/down arrow press.
   */
  boolean consumesUpDownArrows();

  /**
   * Like consumesUpDownArrows, but for the spacebar.
   */
  boolean consumesSpacebar();

  /**
   * Like consumesUpDownArrows, but for the Enter key.
   */
  boolean consumesEnter();

  XmlAttributeDeclaration getPropertyInfo();

  boolean isSingleLine();

  void setMultiLine( boolean multiLine );

  IPropertyEditorContainer getPropertyEditorContainer();

  /**
   * Hooks in navigation handling so that the text properties editor can handle up/down/ctrl-tab/ctrl-shift-tab.
   */
  void installTextEditorNavigationHandler();
}
