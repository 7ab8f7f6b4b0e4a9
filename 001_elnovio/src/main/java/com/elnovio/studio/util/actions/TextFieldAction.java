/*
 * Adds a JTextField reference and its own XSI type name to GenericAction; external reading and
 * writing go through GenericAction.
 */
package com.elnovio.studio.util.actions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.JTextField;

public class TextFieldAction extends GenericAction
{
  public static final String XSI_TYPE = "TextFieldAction";
  
  /**
   * Set only through setTextField; the stream methods here just call the superclass.
   */
  private JTextField _field;
  
  
  public TextFieldAction()
  {
  }
  
  public JTextField getTextField()
  {
    return _field;
  }

  public void setTextField( JTextField field )
  {
    _field = field;
  }

  public void readExternal( ObjectInput in )
    throws IOException
  {
    super.readExternal( in );
  }

  public void writeExternal( ObjectOutput out )
    throws IOException
  {
    super.writeExternal( out );
  }
  
  public String getXSIType()
  {
    return XSI_TYPE;
  }
}
