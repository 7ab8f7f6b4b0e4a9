/*
 * Base service contract: initialize receives the shell and a parent service.
 */
package com.elnovio.studio.api.shell;

public interface IService
{
  void initialize( IShell shell, IService parent );
}
