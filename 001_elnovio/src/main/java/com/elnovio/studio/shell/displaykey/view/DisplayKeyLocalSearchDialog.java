/*
 * Find dialog for the display-key view whose cached results live in static fields shared by all
 * instances. The constructor taking selected text clears the cache, so the next find runs a fresh
 * search. The other constructor reuses the last search text and results, so repeated finds step
 * through the same matches. performFind runs findRecursively once per cache, then advances a
 * wrapping index and shows that result in the view.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.elnovio.studio.search.BaseLocalSearchDialog;
import com.elnovio.studio.shell.displaykey.model.DisplayKeySearchResult;
import com.elnovio.util.SearchLocation;

import java.util.ArrayList;
import java.util.List;

public class DisplayKeyLocalSearchDialog extends BaseLocalSearchDialog
{
  /**
   * Static, so the search text, results and position outlive a single dialog.
   */
  private static String _lastSearch;
  private static List<DisplayKeySearchResult> _lastSearchResult;
  private static int _searchIndex;
  private DisplayKeysView _view;

  public DisplayKeyLocalSearchDialog( boolean bReplace, String selectedText, DisplayKeysView view )
  {
    super( true, bReplace, selectedText, view.getUndoManager() );
    _view = view;
    _lastSearchResult = null;
    _lastSearch = null;
  }

  public DisplayKeyLocalSearchDialog( boolean bReplace, DisplayKeysView view )
  {
    super( true, bReplace, _lastSearch, view.getUndoManager() );
    _view = view;
  }

  protected SearchLocation performFind( String strText )
  {
    if( _lastSearchResult == null )
    {
      _lastSearchResult = new ArrayList<DisplayKeySearchResult>();
      _lastSearch = strText;
      _view.getModel().findRecursively( _lastSearchResult, strText, isCaseSensitive() );
      _searchIndex = -1;
    }

    // Example with three results: the index goes from -1 to 0, 1, 2 and then wraps to 0. With no
    // results it becomes 0, and null is returned below.
    _searchIndex++;
    if( _searchIndex >= _lastSearchResult.size() ) {
      _searchIndex = 0; }

    if( _lastSearchResult.size() > 0 )
    {
      DisplayKeySearchResult nextResult = _lastSearchResult.get( _searchIndex );
      SearchLocation location = nextResult.getLocation();
      _view.showSearchResult( nextResult.getModel(), nextResult.getLocale(), nextResult.getLocation() );
      return location;
    }
    return null;
  }
}
