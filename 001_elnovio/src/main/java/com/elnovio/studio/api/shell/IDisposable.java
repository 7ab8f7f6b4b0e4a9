/*
 * Contract with one method, dispose, and ILabeledComponent in this package extends it.
 */
package com.elnovio.studio.api.shell;

public interface IDisposable
{

  void dispose();

}
