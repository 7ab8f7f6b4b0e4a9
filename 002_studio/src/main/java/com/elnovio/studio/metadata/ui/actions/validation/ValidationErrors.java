/*
 * Declares a store of validation errors that can be added, removed, cleared, and listed either
 * whole or for one XML element.
 */
package com.elnovio.studio.metadata.ui.actions.validation;

import com.intellij.psi.xml.XmlElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ValidationErrors {
  void addError(@NotNull ValidationError error);

  void removeError(@NotNull ValidationError error);

  void clearErrors();

  List<ValidationError> getErrors(XmlElement element);

  List<ValidationError> getErrors();
}
