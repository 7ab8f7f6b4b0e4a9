/*
 * Records a Gosu class view's content id, caret position and visible rectangle, so navigation can
 * go back to that position (restore) or forward to a later one (unRestore). The later position
 * comes from captureNextPosition. If unRestore runs before it, the fields still hold their
 * defaults of zero and null. Both directions reopen the resource by id through the shell, then set
 * the caret and scroll only if a Gosu class view ends up active.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.IViewRestorer;
import com.elnovio.studio.editor.GosuEditorPane;

import java.awt.Rectangle;

class GosuClassViewRestorer implements IViewRestorer
{
  Object _id;
  int _caretPosition;
  Rectangle _rect;
  private int _newCaretPosition;
  private Rectangle _newRect;

  public GosuClassViewRestorer( GosuClassView gosuClassView )
  {
    _id = gosuClassView.getContentId();
    _caretPosition = gosuClassView.getEditor().getEditor().getCaretPosition();
    _rect = gosuClassView.getEditor().getEditor().getVisibleRect();
  }

  @Override
  public void restore()
  {
    openAndScroll( _caretPosition, _rect );
  }

  @Override
  public void unRestore()
  {
    openAndScroll( _newCaretPosition, _newRect );
  }

  @Override
  public void captureNextPosition( IView newView )
  {
    // The cast assumes the new view is a GosuClassView; any other view throws ClassCastException.
    GosuClassView view = (GosuClassView) newView;
    _newCaretPosition = view.getEditor().getEditor().getCaretPosition();
    _newRect = view.getEditor().getEditor().getVisibleRect();
  }

  private void openAndScroll( int caretPosition, Rectangle rect )
  {
    // Opens or activates the resource by its id alone; the scroll below runs only if a Gosu class
    // view then becomes active.
    IShell.GET.instance().editResource( (Class) null, _id, null );
    IView activeView = IShell.GET.instance().getActiveView();
    if( activeView instanceof GosuClassView )
    {
      GosuClassView gsView = (GosuClassView) activeView;
      GosuEditorPane gosuEditorPane = gsView.getEditor().getEditor();
      gosuEditorPane.setCaretPosition( caretPosition );
      gosuEditorPane.scrollRectToVisible( rect );
    }
  }
}
