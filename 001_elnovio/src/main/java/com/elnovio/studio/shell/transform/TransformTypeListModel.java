/*
 * Read-only list model backed by the list of type names it is given; it has no method to change
 * them and fires no change events.
 */
package com.elnovio.studio.shell.transform;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;

public class TransformTypeListModel extends AbstractListModel
{
  private List<String> _entries = Collections.emptyList();

  public TransformTypeListModel( List<String> entries )
  {
    _entries = entries;
  }

  public int getSize()
  {
    return _entries.size();
  }

  public Object getElementAt( int index )
  {
    return _entries.get( index );
  }
}
