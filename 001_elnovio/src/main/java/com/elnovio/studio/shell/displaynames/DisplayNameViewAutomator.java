/*
 * Exposes a DisplayNameView to automation by handing out the automators of its columns table and
 * of its display-name editors.
 */
package com.elnovio.studio.shell.displaynames;

import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.IGosuEditorAutomator;
import com.elnovio.studio.table.IGWSEditorAutomator;

public class DisplayNameViewAutomator implements IDisplayNameViewAutomator
{
  private DisplayNameView _displayNameView;

  public DisplayNameViewAutomator( DisplayNameView displayNameView )
  {
    _displayNameView = displayNameView;
  }

  @Override
  public IGWSEditorAutomator getDisplayNameColumnEditor()
  {
    return _displayNameView.getDisplayNameColumnsEditor().getAutomator();
  }

  @Override
  public IGosuEditorAutomator getDisplayNameEditor( final String title )
  {
    GosuEditor editor = _displayNameView.getDisplayNameEditor( title );
    // Returns null when the view has no editor with the given title.
    return editor != null ? editor.getAutomator() : null;
  }

}
