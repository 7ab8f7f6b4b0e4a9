/*
 * Popup contract that supplies text suggestions and receives the chosen text.
 */
package com.elnovio.studio;

import java.util.List;

public interface ISelectionPopup
{
  void setSelection( String selectionText );
  
  List<String> getPopupSuggestions();
}
