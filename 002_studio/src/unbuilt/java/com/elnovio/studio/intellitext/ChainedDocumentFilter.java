/*
 * Document filter that asks an ordered list of pre-filters about each removal, insertion and
 * replacement. Each method asks the pre-filters in list order and returns false as soon as one
 * refuses, so later pre-filters are not asked; with no pre-filters every change is accepted.
 */
package com.elnovio.studio.intellitext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

public class ChainedDocumentFilter extends FilteredDocumentFilter
{

  @Override
  public boolean preRemove( DocumentFilter.FilterBypass fb, int offset, int length )
  {
    // Entries are cast to IDocumentFilterPreFilter, so the list must hold only that type.
    for( Object _preFilter : _preFilters )
    {
      IDocumentFilterPreFilter preFilter = (IDocumentFilterPreFilter) _preFilter;
      if( !preFilter.preRemove( fb, offset, length ) )
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean preInsert( DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr )
  {
    for( Object _preFilter : _preFilters )
    {
      IDocumentFilterPreFilter preFilter = (IDocumentFilterPreFilter) _preFilter;
      if( !preFilter.preInsert( fb, offset, string, attr ) )
      {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean preReplace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs )
  {
    for( Object _preFilter : _preFilters )
    {
      IDocumentFilterPreFilter preFilter = (IDocumentFilterPreFilter) _preFilter;
      if( !preFilter.preReplace( fb, offset, length, text, attrs ) )
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Raw list shared by all three pre-check methods; its order is the order in which pre-filters
   * are asked.
   */
  private List _preFilters = new ArrayList();

}
