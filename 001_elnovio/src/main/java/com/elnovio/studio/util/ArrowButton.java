package com.elnovio.studio.util;

import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A small arrow button that does not take the focus, e.g. to open a drop-down.
 */
public class ArrowButton extends BasicArrowButton
{
  public ArrowButton( int iDirection )
  {
    super( iDirection );
    setFocusable( false );
  }
}
