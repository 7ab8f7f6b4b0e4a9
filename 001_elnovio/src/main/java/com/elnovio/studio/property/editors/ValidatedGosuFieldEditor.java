/*
 * Expression property editor whose Gosu field uses a validator supplied by the caller.
 * createEditor builds a SCRIPTABLE GosuField with the default context menu handler and attaches
 * the stored validator.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.editor.DefaultContextMenuHandler;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.GosuField;

import gw.lang.parser.IGosuValidator;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.parser.StandardSymbolTable;

/**
 * Exposes a field Gosu property editor with the ability to specify gosu validator
 */
public class ValidatedGosuFieldEditor extends ExpressionEditor
{
  /**
   * The same validator instance goes on every editor that createEditor builds.
   */
  private IGosuValidator _validator;

  public ValidatedGosuFieldEditor( IGosuValidator validator )
  {
    _validator = validator;
  }

  protected GosuEditor createEditor( AtomicUndoManager undoManager, StandardSymbolTable symbolTable )
  {
    GosuEditor editor = new GosuField( symbolTable, undoManager, ScriptabilityModifiers.SCRIPTABLE,
                                       new DefaultContextMenuHandler(), false, true );
    editor.setValidator( _validator );
    return editor;
  }
}
