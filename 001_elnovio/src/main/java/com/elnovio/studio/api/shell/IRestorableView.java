/*
 * A view that supplies an IViewRestorer through its getRestorer method.
 */
package com.elnovio.studio.api.shell;

public interface IRestorableView extends IView
{
  IViewRestorer getRestorer();
}
