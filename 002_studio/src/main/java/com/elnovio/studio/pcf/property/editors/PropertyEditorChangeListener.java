package com.elnovio.studio.pcf.property.editors;

/**
 * Callbacks for when a property editor starts and finishes a change.
 */
public interface PropertyEditorChangeListener {

  void propertyEditorChange(PropertyEditorChangeEvent propertyEditorChangeEvent);

  void propertyEditorStartChange();
}
