package com.elnovio.studio.util;

import java.util.EventListener;

/**
 * A listener to allow objects to be notified when an exit request is made, and
 * to be able to stop the exit if needed (i.e. if not saved).
 */
public interface ConfirmExitListener extends EventListener {
  /**
   * Called when a request has been made to exit Elnovio Studio.
   *
   * @return True if Studio can exit.  False if Studio should not during in the
   *         short term (i.e. usually until this code has saved the user's work
   *         to the closest nonvolitile storage).
   */
  boolean confirmExit();
}
