package com.elnovio.studio.shell;

import com.elnovio.studio.api.shell.ILocalSearchable;

/**
 * An action handler class for actions that need an implementor of ILocalSearchable.
 */
public abstract class FocusedLocalSearchableActionHandler extends FocusedWhateverActionHandler
{
  public FocusedLocalSearchableActionHandler()
  {
    // Registers ILocalSearchable as the only type searched for, walking up from the focus owner.
    super(ILocalSearchable.class);
  }

  /**
   * Does the action according to the implementor.
   * @param implementor The implementor of ILocalSearchable.
   */
  public abstract void doAction( ILocalSearchable implementor );

  /**
   * Determines if the action can be done based on the given implementor.
   * @param implementor The implementor of ILocalSearchable.
   * @return Whether the action can be done.
   */
  public abstract boolean canDoAction( ILocalSearchable implementor );

  /**
   * Does the action if it's an ILocalSearchable.
   */
  public void doAction( Object implementor )
  {
    // The focused object was matched against ILocalSearchable.class, so this cast holds unless
    // another type is added through addAssignableTo.
    doAction( (ILocalSearchable) implementor );
  }

  /**
   * Determines if the action can be done for an ILocalSearchable.
   */
  public boolean canDoAction( Object implementor )
  {

    return canDoAction( (ILocalSearchable) implementor );
  }
}
