/*
 * Callback for a property editor's change start and its completed old/new change.
 */
package com.elnovio.studio.property.editors;

public interface PropertyEditorChangeListener
{
  void propertyEditorChange( PropertyEditorChangeEvent event );

  void propertyEditorStartChange();
}
