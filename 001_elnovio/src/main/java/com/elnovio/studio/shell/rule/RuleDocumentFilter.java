/*
 * A document filter that lets an edit through only if the owning rule set view's acceptEdit
 * agrees.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.editor.SimpleDocumentFilter;

public class RuleDocumentFilter extends SimpleDocumentFilter
{
  private RuleSetView _ruleSetView;
  private boolean _bAccepting;

  public RuleDocumentFilter( RuleSetView ruleSetView )
  {
    _ruleSetView = ruleSetView;
  }

  public boolean acceptEdit( String insertedText )
  {
    // A nested call made while acceptEdit is already running is refused; the finally block resets
    // the flag even when acceptEdit throws.
    if( _bAccepting )
    {
      return false;
    }
    _bAccepting = true;
    try
    {
      return _ruleSetView.acceptEdit();
    }
    finally
    {
      _bAccepting = false;
    }
  }
}
