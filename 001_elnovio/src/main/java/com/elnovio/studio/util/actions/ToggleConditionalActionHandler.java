/*
 * Adds a selected state to the handler contract; GenericAction.isSelected reads it.
 */
package com.elnovio.studio.util.actions;

public interface ToggleConditionalActionHandler extends ConditionalActionHandler {

  public boolean isSelected();
}
