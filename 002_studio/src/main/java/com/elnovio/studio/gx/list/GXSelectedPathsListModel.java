package com.elnovio.studio.gx.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model of the selected paths. Rows keep the iteration order of the data last set, category
 * rows included. The Swing studio's GX view lists its own tree nodes in it.
 */
public class GXSelectedPathsListModel extends AbstractListModel
{
  private final List<Object> _data = new ArrayList<>();

  public void setData( Collection<?> data )
  {
    int oldSize = _data.size();
    _data.clear();
    if( oldSize > 0 )
    {
      fireIntervalRemoved( this, 0, oldSize - 1 );
    }
    _data.addAll( data );
    if( !_data.isEmpty() )
    {
      fireIntervalAdded( this, 0, _data.size() - 1 );
    }
  }

  @Override
  public int getSize()
  {
    return _data.size();
  }

  @Override
  public Object getElementAt( int index )
  {
    return _data.get( index );
  }
}
