/*
 * Declares the one hook an implementing plugin provides: a void register() call that takes no
 * arguments.
 */
package com.elnovio.studio.api.shell;

public interface IStudioPlugin
{
  void register();
}
