/*
 * Renders objects whose class name starts with "pcf." with a PCF file icon and the getter-based
 * children of CustomChildrenRenderer.
 */
package com.elnovio.studio.debug.ui;

import com.elnovio.studio.pcf.PCFIcons;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.ui.tree.ValueDescriptor;
import com.intellij.debugger.ui.tree.render.DescriptorLabelListener;
import com.sun.jdi.Type;
import com.sun.tools.jdi.ClassTypeImpl;

import javax.swing.Icon;

public class PCFChildrenRenderer extends CustomChildrenRenderer
{
  @Override
  public String getName()
  {
    return "PCF";
  }

  public Icon calcValueIcon( ValueDescriptor descriptor, EvaluationContext evaluationContext, DescriptorLabelListener listener ) throws EvaluateException
  {
    // Every value gets the same icon, whatever the descriptor.
    return PCFIcons.PCF_FILE;
  }

  @Override
  public boolean isApplicable( Type type )
  {
    // Requires the JDK's ClassTypeImpl rather than just the ClassType interface. A "pcftest." name
    // does not match, because its fourth character is not a dot.
    return type instanceof ClassTypeImpl && type.name().startsWith( "pcf." );
  }

  protected String getDebugHelperClassName()
  {
    return "com.elnovio.commons.pcf.PCFDebugHelper";
  }
}
