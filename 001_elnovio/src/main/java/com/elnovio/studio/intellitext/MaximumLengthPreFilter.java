/*
 * Rejects any edit that would make the document longer than a set maximum. A negative maximum
 * disables the check, and removals are always allowed.
 */
package com.elnovio.studio.intellitext;

import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;

public class MaximumLengthPreFilter implements IDocumentFilterPreFilter
{
  public MaximumLengthPreFilter( int length )
  {
    _length = length;
  }

  @Override
  public boolean preInsert( DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr )
  {
    // An insert is treated as a replace of zero characters, so both use the same length
    // arithmetic.
    return preReplace( fb, offset, 0, string, attr );
  }

  @Override
  public boolean preRemove( DocumentFilter.FilterBypass fb, int offset, int length )
  {
    return true;
  }

  @Override
  public boolean preReplace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs )
  {
    if( _length < 0 )
    {
      return true;
    }

    // The result is the length after the edit. Example: a 10-character document with 3 characters
    // replaced by "ab" gives 10 - 3 + 2 = 9, which is accepted when the maximum is 9 or more.
    int trimmedlen = fb.getDocument().getLength() - length + text.length();
    return trimmedlen <= _length;
  }

  public void setMaximumLength( int length )
  {
    _length = length;
  }

  private int _length;
}
