/*
 * Holds one regex match found by DisplayKeyModel.findRecursively: its location in the value, the
 * locale it came from and the key node.
 */
package com.elnovio.studio.shell.displaykey.model;

import com.elnovio.util.SearchLocation;

public class DisplayKeySearchResult {

  private SearchLocation _location;
  private String _locale;
  private DisplayKeyModel _model;

  public DisplayKeySearchResult(SearchLocation location, String locale, DisplayKeyModel model) {
    _location = location;
    _locale = locale;
    _model = model;
  }

  public SearchLocation getLocation() {
    return _location;
  }

  public String getLocale() {
    return _locale;
  }

  public DisplayKeyModel getModel() {
    return _model;
  }

}
