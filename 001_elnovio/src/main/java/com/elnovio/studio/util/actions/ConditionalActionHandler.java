/*
 * An ActionListener that also reports whether its action is currently enabled.
 */
package com.elnovio.studio.util.actions;

import java.awt.event.ActionListener;

public interface ConditionalActionHandler extends ActionListener
{
  boolean isEnabled();
}
