/*
 * Work unit that runs while reporting progress through a supplied callback.
 */
package com.elnovio.studio.util;

import gw.util.IProgressCallback;

public interface IRunnableWithProgress
{
  void run( IProgressCallback pc );
}
