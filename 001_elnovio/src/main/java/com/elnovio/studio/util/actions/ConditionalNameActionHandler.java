/*
 * Adds a display name to a conditional action handler.
 */
package com.elnovio.studio.util.actions;

public interface ConditionalNameActionHandler extends ConditionalActionHandler
{  
  String getDisplayName();
}
