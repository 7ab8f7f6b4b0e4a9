/*
 * Anything that exposes an ICaptionBar as its caption.
 */
package com.elnovio.studio.splitpane;

public interface ICaptionedPanel {

  ICaptionBar getCaption();

}
