/*
 * Read-only List view over a Swing ListModel that reads every call through to the model, so it
 * reflects later model changes without copying.
 */
package com.elnovio.studio.util.swing;

import java.util.AbstractList;

import javax.swing.ListModel;

public class ListModelList extends AbstractList<Object>
{
  private final ListModel _listModel;

  public ListModelList( ListModel listModel )
  {
    _listModel = listModel;
  }

  public Object get( int index )
  {
    return _listModel.getElementAt( index );
  }

  public int size()
  {
    return _listModel.getSize();
  }
}
