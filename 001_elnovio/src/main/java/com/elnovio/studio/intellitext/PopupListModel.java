package com.elnovio.studio.intellitext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

import org.apache.commons.collections.Predicate;

/**
 * A list of choices for a popup, narrowed by the typed prefix and by an optional predicate.
 * Subclasses hold the list and make subsets of it.
 */
public abstract class PopupListModel extends AbstractListModel implements IIntelliTextModel
{
  private Predicate _filter;
  private String _strFilterPrefix = "";

  protected PopupListModel()
  {
  }

  protected PopupListModel( Predicate filter )
  {
    _filter = filter;
  }

  /**
   * A model of the same kind holding the given elements.
   */
  public abstract PopupListModel createSubset( List subset );

  public abstract List getModel();

  public abstract List getUnfilteredModel();

  public Predicate getFilter()
  {
    return _filter;
  }

  public void setFilter( Predicate filter )
  {
    _filter = filter;
  }

  public String getFilterPrefix()
  {
    return _strFilterPrefix;
  }

  /**
   * The model's elements that the predicate accepts (all of them without a predicate).
   */
  public List getModelUpdatedOrFilteredByPredicate()
  {
    List model = getModel();
    if( _filter == null || model == null )
    {
      return model;
    }
    List filtered = new ArrayList();
    for( Object element : model )
    {
      if( _filter.evaluate( element ) )
      {
        filtered.add( element );
      }
    }
    return filtered;
  }

  /**
   * The elements whose display text starts with the prefix, ignoring case.
   */
  public IIntelliTextModel getFilteredModel( String strPrefix )
  {
    String strLower = strPrefix == null ? "" : strPrefix.toLowerCase();
    List subset = new ArrayList();
    List model = getModelUpdatedOrFilteredByPredicate();
    if( model != null )
    {
      for( Object element : model )
      {
        String strText = getDisplayText( element );
        if( strText != null && strText.toLowerCase().startsWith( strLower ) )
        {
          subset.add( element );
        }
      }
    }
    PopupListModel filtered = createSubset( subset );
    filtered._filter = _filter;
    filtered._strFilterPrefix = strPrefix == null ? "" : strPrefix;
    return filtered;
  }

  public int getSize()
  {
    List model = getModel();
    return model == null ? 0 : model.size();
  }

  public Object getElementAt( int iIndex )
  {
    return getModel().get( iIndex );
  }
}
