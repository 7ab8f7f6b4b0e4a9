package com.elnovio.studio.shell.gx;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * List model of the selected paths. Rows keep the iteration order of the data last set, category
 * rows included.
 */
public class GXSelectedPathsListModel extends AbstractListModel
{
  private final List<GXModellerTreeNode> _data = new ArrayList<GXModellerTreeNode>();

  public void setData( Collection<GXModellerTreeNode> data )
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
