/*
 * Keeps the base label and getter-based children for ClassTypeImpl types whose name starts with
 * "pcftest.".
 */
package com.elnovio.studio.debug.ui;

import com.sun.jdi.Type;
import com.sun.tools.jdi.ClassTypeImpl;

public class PCFTestChildrenRenderer extends CustomChildrenRenderer
{
  @Override
  public String getName()
  {
    return "PCF Test";
  }

  @Override
  public boolean isApplicable( Type type )
  {
    return type instanceof ClassTypeImpl && type.name().startsWith( "pcftest." );
  }
}
