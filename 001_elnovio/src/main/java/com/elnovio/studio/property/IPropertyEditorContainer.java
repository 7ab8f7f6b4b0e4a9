package com.elnovio.studio.property;

import java.util.List;

/**
 * Interface to a generic editor container, used to host one or more IPropertyEditors.
 */
public interface IPropertyEditorContainer
{
  /**
   * @return The objects from which the properties will be editable in the container
   */
  List<?> getObjects();

  /**
   * If the properties are being edited, this will be used to open any existing
   * transaction/action or create a new one to handle edits.
   *
   * @return true if ok to proceed with edit
   */
  boolean openForEdit();

  /**
   * @return true if the container is currently ignoring value changes
   */
  boolean isIgnoringValueChanges();

  /**
   * Sets the current container state to be ignoring changes, used to minimize
   * user change events from cascading
   *
   * @param bIgnore true to ignore changes, false otherwise
   */
  void setIgnoringValueChanges( boolean bIgnore );

  /**
   * Called when a property is changed, so that any appropriate action can be set in motion.
   */
  void startPropertyChange();

  /**
   * Mediators for all hosted editors. ExternalPropertyChangeHandler refreshes each one when a
   * shown object reports a change. An empty list means external changes update nothing.
   */
  List<PropertyEditorMediator> getEditorMediators();
}
