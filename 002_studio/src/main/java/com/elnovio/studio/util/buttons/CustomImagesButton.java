/*
 * Builds a borderless, transparent Swing button drawn only by its icons, with optional hover,
 * pressed and disabled images.
 */
package com.elnovio.studio.util.buttons;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class CustomImagesButton extends JButton {
  private ImageIcon _normal;

  public CustomImagesButton(ImageIcon normal, ImageIcon hover, ImageIcon down, ImageIcon disabled) {
    setIcon(normal);
    _normal = normal;
    if (disabled != null) {
      setDisabledIcon(disabled);
    }
    if (down != null) {
      setPressedIcon(down);
    }
    if (hover != null) {
      setRolloverIcon(hover);
    }
    setBorderPainted(false);
    setBorder(null);
    setContentAreaFilled(false);
    setOpaque(false);
  }

  /**
   * Sizes the button to the normal icon, e.g. a 16x16 icon gives a 16x16 button, ignoring any text
   * and insets.
   */
  public Dimension getPreferredSize() {
    return new Dimension(_normal.getIconWidth(), _normal.getIconHeight());
  }

}
