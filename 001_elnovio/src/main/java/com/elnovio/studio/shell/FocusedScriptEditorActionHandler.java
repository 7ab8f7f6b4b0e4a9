package com.elnovio.studio.shell;

import com.elnovio.studio.api.editor.IScriptEditor;

/**
 * An action handler class for actions that need an implementor of IScriptEditor.
 */
public abstract class FocusedScriptEditorActionHandler extends FocusedWhateverActionHandler
{
  public FocusedScriptEditorActionHandler()
  {
    // Registers IScriptEditor as the only type searched for, walking up from the focus owner.
    super(IScriptEditor.class);
  }

  /**
   * Does the action according to the implementor.
   * @param implementor The implementor of IScriptEditor.
   */
  public abstract void doAction( IScriptEditor implementor );

  /**
   * Determines if the action can be done based on the given implementor.
   * @param implementor The implementor of IScriptEditor.
   * @return Whether the action can be done.
   */
  public abstract boolean canDoAction( IScriptEditor implementor );

  /**
   * Does the action if it's an IScriptEditor.
   */
  public void doAction( Object implementor )
  {
    // The focused object was matched against IScriptEditor.class, so this cast holds unless
    // another type is added through addAssignableTo.
    doAction( (IScriptEditor) implementor );
  }

  /**
   * Determines if the action can be done for an IScriptEditor.
   */
  public boolean canDoAction( Object implementor )
  {

    return canDoAction( (IScriptEditor) implementor );
  }
}
