package com.elnovio.studio.api.shell;

/**
 * Called after Studio verifies this IService is valid.  This is always after IService#initialize has been called.
 * The prefer implementation of this is to do any initialization required Studio to be valid and stable.
 */
public interface IHandlesPostVerify {
  /**
   * Called after verification with false when it failed.
   */
  void postVerify(boolean succeeded);
}
