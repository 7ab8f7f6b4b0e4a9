/*
 * Multi-select variant of the iterator definition editor that lists the model's iterator flags
 * instead of ids, and lists nothing while the node is marked not applicable.
 */
package com.elnovio.studio.pcf.editors;

import com.elnovio.studio.pcf.PCFBundle;

import java.util.Collections;
import java.util.List;

// Iterator Flags: for building and specifying composite iterator flags
public class PCFIteratorFlagsEditor extends PCFIteratorDefEditor
{
  public PCFIteratorFlagsEditor()
  {
    setAllowMultiSelect( true );
  }

  @Override
  protected String getPopupListModelTypeName()
  {
    return PCFBundle.message( "PCFIteratorFlagsEditor.Flags" );
  }

  @Override
  protected List getModel()
  {
    if( !shouldParseValue() )
    {
      return Collections.emptyList();
    }
    return getIteratorModel().getIteratorFlags();
  }

}
