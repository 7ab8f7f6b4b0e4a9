/*
 * Shows an exception thrown by a getter in the target VM as a child node. The node is labelled
 * with the property name instead of the default label, so the failed property sorts in its usual
 * place.
 */
package com.elnovio.studio.debug.ui;

import com.intellij.debugger.ui.impl.watch.ThrownExceptionValueDescriptorImpl;
import com.intellij.openapi.project.Project;
import com.sun.jdi.ObjectReference;

import org.jetbrains.annotations.NotNull;

public class ExceptionDescriptor extends ThrownExceptionValueDescriptorImpl
{
  private final String propertyName;

  public ExceptionDescriptor( Project project, String propertyName, @NotNull ObjectReference exceptionObj )
  {
    super( project, exceptionObj );
    this.propertyName = propertyName;
  }

  @Override
  public String getName()
  {
    return propertyName;
  }
}
