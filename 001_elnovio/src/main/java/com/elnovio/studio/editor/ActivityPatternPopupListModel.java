/*
 * Supplies activity patterns to a completion popup. The public constructor fetches every pattern
 * from the server and sorts them, while createSubset wraps an already filtered list in a new model
 * without fetching again. A chosen element becomes an ActivityPattern call that takes the public
 * id as a string and keeps the display name in a trailing comment.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.pl.system.gosu.entity.DisplayableKey;
import com.elnovio.studio.RemoteQueryAPI;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ActivityPatternPopupListModel extends PopupListModel
{
  private List _model;

  public ActivityPatternPopupListModel()
  {
    _model = getActivityPatterns();
  }


  private ActivityPatternPopupListModel( List subset )
  {
    _model = subset;
  }


  public String getInsertionTextFrom( Object element )
  {
    DisplayableKey activityPattern = (DisplayableKey) element;
    return "ActivityPattern( \"" + activityPattern.getPublicId() + "\" /* " + activityPattern.getDisplayName() + " */ )";
  }


  public String getDisplayText( Object element )
  {
    return ((DisplayableKey)element).getDisplayName();
  }


  public PopupListModel createSubset( List subset )
  {
    return new ActivityPatternPopupListModel( subset );
  }


  public List getModel()
  {
    return _model;
  }


  /**
   * Returns the same list as getModel, so a subset model treats its subset as the unfiltered list.
   */
  public List getUnfilteredModel()
  {
    return _model;
  }


  public String getTypeName()
  {
    return "ActivityPattern";
  }


  public Object parseElement( String strValue )
  {
    return null;
  }


  private List getActivityPatterns()
  {
    DisplayableKey[] activityPatterns =  RemoteQueryAPI.instance().getActivityPatterns();
    // Sorts by display name ignoring case, so "alpha" comes before "Beta"; the returned list is a
    // fixed-size view over the sorted array.
    Arrays.sort( activityPatterns, new Comparator()
    {
      public int compare( Object o1, Object o2 )
      {
        DisplayableKey t1 = (DisplayableKey)o1;
        DisplayableKey t2 = (DisplayableKey)o2;
        return t1.getDisplayName().compareToIgnoreCase( t2.getDisplayName() );
      }
    } );
    return Arrays.asList( activityPatterns );
  }
}
