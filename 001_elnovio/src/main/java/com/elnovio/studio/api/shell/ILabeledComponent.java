/*
 * Labeled, disposable holder of a Swing JComponent, which IDecorator accepts for its panes and
 * toolbars.
 */
package com.elnovio.studio.api.shell;

import javax.swing.JComponent;

public interface ILabeledComponent extends ILabel, IDisposable
{

  JComponent getComponent();

}
