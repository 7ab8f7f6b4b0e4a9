package com.elnovio.studio.editor;

import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.intellitext.IContextMenuHandler;

/**
 * Shows a script editor's context menu on the popup trigger.
 */
public class ScriptEditorPopupHandler<E extends IScriptEditor> extends PopupHandler<E>
{
  public ScriptEditorPopupHandler( E editor, IContextMenuHandler<E> contextMenuHandler )
  {
    super( editor, contextMenuHandler );
  }
}
