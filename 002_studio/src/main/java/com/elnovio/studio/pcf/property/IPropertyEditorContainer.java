package com.elnovio.studio.pcf.property;

import com.intellij.openapi.Disposable;
import com.intellij.psi.xml.XmlTag;

import java.util.List;

/**
 * This interface is implemented by classes which act as host panels for the
 * default property editor panel.
 */
public interface IPropertyEditorContainer extends Disposable
{
  /**
   * Preforms any initialization required prior to editing.
   *
   * @return true if preparation was successful, false otherwise
   */
  boolean openForEdit();

  /**
   * @return the xml tag associated with the "Properties Pane".
   */
  XmlTag getXmlTag();

  /**
   * While true, ExternalPropertyChangeHandler ignores incoming changes. It sets and clears this
   * flag around its own UI updates.
   */
  boolean isIgnoringValueChanges();

  void setIgnoringValueChanges( boolean ignoringValueChanges );

  void startPropertyChange();

  /**
   * ExternalPropertyChangeHandler calls updateUIValue on each of these mediators.
   */
  List<PropertyEditorMediator> getEditorMediators();

  IPropertiesOwner getPropertyOwner();
}
