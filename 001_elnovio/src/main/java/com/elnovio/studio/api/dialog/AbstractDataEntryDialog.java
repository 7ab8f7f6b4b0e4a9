/*
 * OK/Cancel dialog whose body is a DataEntryForm laid out in a given number of columns, one by
 * default.
 */
package com.elnovio.studio.api.dialog;

import javax.swing.JComponent;

public class AbstractDataEntryDialog extends AbstractOkCancelDialog
{
  private int _iColumnCount;
  private DataEntryForm _dataEntryForm;

  public AbstractDataEntryDialog( String strCaption )
  {
    this( strCaption, 1 );
  }

  public AbstractDataEntryDialog( String strCaption, int iColumnCount )
  {
    super( strCaption );
    // Set before configUi, because configUi calls createCenterPanel, which reads the column count
    // to build the form.
    _iColumnCount = iColumnCount;
    configUi();
  }

  protected JComponent createCenterPanel()
  {
    _dataEntryForm = new DataEntryForm( _iColumnCount );
    return _dataEntryForm;
  }

  public DataEntryForm getForm()
  {
    return _dataEntryForm;
  }
}
