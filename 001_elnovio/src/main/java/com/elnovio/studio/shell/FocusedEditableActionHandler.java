package com.elnovio.studio.shell;

import com.elnovio.studio.api.shell.IEditable;

/**
 * An action handler class for actions that need an implementor of IEditable.
 */
public abstract class FocusedEditableActionHandler extends FocusedWhateverActionHandler
{
  public FocusedEditableActionHandler()
  {
    // Registers IEditable as the only type searched for, walking up from the focus owner.
    super(IEditable.class);
  }

  /**
   * Does the action according to the implementor.
   * @param implementor The implementor of IEditable.
   */
  public abstract void doAction( IEditable implementor );

  /**
   * Determines if the action can be done based on the given implementor.
   * @param implementor The implementor of IEditable.
   * @return Whether the action can be done.
   */
  public abstract boolean canDoAction( IEditable implementor );

  /**
   * Does the action if it's an IEditable.
   */
  public void doAction( Object implementor )
  {
    // The focused object was matched against IEditable.class, so this cast holds unless another
    // type is added through addAssignableTo.
    doAction( (IEditable) implementor );
  }

  /**
   * Determines if the action can be done for an IEditable.
   */
  public boolean canDoAction( Object implementor )
  {

    return canDoAction( (IEditable) implementor );
  }
}
