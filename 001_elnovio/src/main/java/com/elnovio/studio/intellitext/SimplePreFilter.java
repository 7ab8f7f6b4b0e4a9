/*
 * Sends every insert, remove and replace check to one acceptEdit decision and ignores the offsets
 * and text, so a subclass allows or vetoes all edits alike.
 */
package com.elnovio.studio.intellitext;

import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

public abstract class SimplePreFilter implements IDocumentFilterPreFilter
{

  public boolean preRemove( DocumentFilter.FilterBypass fb, int offset, int length )
  {
    return acceptEdit();
  }

  public boolean preInsert( DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr )
  {
    return acceptEdit();
  }

  public boolean preReplace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs )
  {
    return acceptEdit();
  }

  /**
   * Returning false blocks whichever edit is being checked.
   */
  public abstract boolean acceptEdit();
}
