package com.elnovio.studio.pcf.editors;

//Implements one or more PCFIteratorRefEditor - so in the xml we might get a whitespace separated list of them

public class PCFIteratorRefsEditor extends PCFIteratorRefEditor
{
  public PCFIteratorRefsEditor()
  {
    // Multi-select lets one attribute hold several iterator references.
    setAllowMultiSelect( true );
  }
}
