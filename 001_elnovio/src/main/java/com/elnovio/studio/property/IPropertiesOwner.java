package com.elnovio.studio.property;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.shell.PropertiesPaneDisposalListener;

import gw.lang.reflect.IPropertyInfo;

import java.util.List;

/**
 * Supplies the objects and the edit policy for a properties panel. getObjects() is read once, when
 * the panel is built. canEdit() returning false makes that property's editor read-only. A null
 * undo manager turns undo and redo into no-ops.
 */
public interface IPropertiesOwner
{
  /**
   * @return The objects whose properties are to be editable
   */
  public List<?> getObjects();

  /**
   * If the properties are being edited, this will be used to open any existing
   * transaction/action or create a new one to handle edits.
   *
   * @return true if ok to proceed with edit
   */
  public boolean openForEdit();

  /**
   * @return A name of the properties to be used in the UI
   */
  public String getDisplayName();

  /**
   * @return A properties undo manager
   */
  public AtomicUndoManager getUndoManager();

  /**
   * @return Additional tabs to show in addition to the properties tab.
   */
  public List<PropertiesPane> getAdditionalPropertiesTabs( PropertiesPaneDisposalListener pdl );

  /**
   * Called to search for the next item
   */
  public void searchNext();

  /**
   * Called when a property is changed, so that any appropriate action can be set in motion.
   */
  public void startPropertyChange();

  /**
   * Called to determine if a property is editable
   */
  public boolean canEdit( IPropertyInfo pi );
}
