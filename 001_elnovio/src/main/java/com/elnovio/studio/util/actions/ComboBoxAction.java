/*
 * A GenericAction that can also hold a JComboBox and reports "ComboBoxAction" as its XSI type. Its
 * readExternal and writeExternal only call the parent methods, so the combo box is not part of the
 * written form.
 */
package com.elnovio.studio.util.actions;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.swing.JComboBox;

public class ComboBoxAction extends GenericAction
{
  public ComboBoxAction()
  {
    super();
  }

  public JComboBox getComboBox()
  {
    return _comboBox;
  }

  public void setComboBox( JComboBox comboBox )
  {
    _comboBox = comboBox;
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

  public static final String XSI_TYPE = "ComboBoxAction";

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  /**
   * Set only through setComboBox; writeExternal does not write it.
   */
  private JComboBox _comboBox;
}
