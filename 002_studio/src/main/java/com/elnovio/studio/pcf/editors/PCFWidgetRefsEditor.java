/*
 * Multi-select variant of the widget reference editor; the constructor sets the flag before init
 * reads it.
 */
package com.elnovio.studio.pcf.editors;

public class PCFWidgetRefsEditor extends PCFWidgetRefEditor
{
  public PCFWidgetRefsEditor()
  {
    setAllowMultiSelect( true );
  }
}
