/*
 * Declares one method that returns a text label for the implementer.
 */
package com.elnovio.studio.pcf.manager.widgets;

public interface ITextLabelProvider {
  String getTextLabel();
}
