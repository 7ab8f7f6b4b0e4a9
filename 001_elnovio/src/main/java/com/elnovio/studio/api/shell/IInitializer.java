/*
 * Contract with a single start method that takes no arguments and returns nothing.
 */
package com.elnovio.studio.api.shell;

public interface IInitializer
{

  void start();

}
