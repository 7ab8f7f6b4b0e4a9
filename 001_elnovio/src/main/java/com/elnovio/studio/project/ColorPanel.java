/*
 * Shows a palette of clickable color chips beside a swatch holding the selected color, and
 * notifies registered ChangeListeners when a chip sets a new color. The selected color lives only
 * in the swatch panel's background, so getColor and setColor read and write that. Chips in the
 * fixed two-by-fourteen grid select their color on mouse release. The two-by-four extra grid does
 * the same, and a double click there also picks a custom color that the chip then keeps.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.DesktopProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A color palette chooser.
 */
public class ColorPanel extends JPanel {

  /**
   * Keeps registration order, and notification follows it.
   */
  private List<ChangeListener> _listeners = new ArrayList<ChangeListener>();
  private JPanel _colorSelection;

  public ColorPanel() {
    super(new BorderLayout());
    configUi();
  }

  /**
   * Create and configure the UI.
   */
  private void configUi() {
    // Border
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
            BorderFactory.createEmptyBorder(1, 1, 1, 1)));

    // Palette
    JPanel palettePanel = new JPanel(new GridBagLayout());

    // Main color grid
    JPanel mainColors = new JPanel(new GridBagLayout());
    // Filled row by row: j advances after every chip except the last, which lands at index 13, so
    // each row holds exactly 14 chips.
    ColorChip[][] chips = new ColorChip[2][14];
    int i = 0;
    int j = 0;
    chips[i][j++] = new ColorChip(Color.white);
    chips[i][j++] = new ColorChip(Color.lightGray);
    chips[i][j++] = new ColorChip(new Color(255, 0, 0));
    chips[i][j++] = new ColorChip(new Color(255, 128, 0));
    chips[i][j++] = new ColorChip(new Color(255, 255, 0));
    chips[i][j++] = new ColorChip(new Color(128, 255, 0));
    chips[i][j++] = new ColorChip(new Color(0, 255, 0));
    chips[i][j++] = new ColorChip(new Color(0, 255, 128));
    chips[i][j++] = new ColorChip(new Color(0, 255, 255));
    chips[i][j++] = new ColorChip(new Color(0, 128, 255));
    chips[i][j++] = new ColorChip(new Color(0, 0, 255));
    chips[i][j++] = new ColorChip(new Color(128, 0, 255));
    chips[i][j++] = new ColorChip(new Color(255, 0, 255));
    chips[i][j] = new ColorChip(new Color(255, 0, 128));
    i = 1;
    j = 0;
    chips[i][j++] = new ColorChip(Color.black);
    chips[i][j++] = new ColorChip(Color.darkGray);
    chips[i][j++] = new ColorChip(new Color(128, 0, 0));
    chips[i][j++] = new ColorChip(new Color(128, 64, 0));
    chips[i][j++] = new ColorChip(new Color(128, 128, 0));
    chips[i][j++] = new ColorChip(new Color(64, 128, 0));
    chips[i][j++] = new ColorChip(new Color(0, 128, 0));
    chips[i][j++] = new ColorChip(new Color(0, 128, 64));
    chips[i][j++] = new ColorChip(new Color(0, 128, 128));
    chips[i][j++] = new ColorChip(new Color(0, 64, 128));
    chips[i][j++] = new ColorChip(new Color(0, 0, 128));
    chips[i][j++] = new ColorChip(new Color(64, 0, 128));
    chips[i][j++] = new ColorChip(new Color(128, 0, 128));
    chips[i][j] = new ColorChip(new Color(128, 0, 64));
    // One GridBagConstraints is reused for every chip. GridBagLayout keeps its own copy, insets
    // included, when a component is added, so later changes to c do not move chips already placed.
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.gridheight = 1;
    c.gridwidth = 1;
    c.insets = new Insets(0, 0, 0, 0);
    MouseHandler mainMouseHandler = new MouseHandler();
    for( i = 0; i < chips.length; i++) {
      // The top inset equals the row index and the left inset is 1 except in column 0, leaving
      // one-pixel gaps between chips and none on the outer edges. Row 0 gets top 0 and row 1 gets
      // top 1.
      c.insets.top = i;
      for( j = 0; j < chips[i].length; j++) {
        c.insets.left = j == 0 ? 0 : 1;
        c.gridx = j;
        c.gridy = i;
        mainColors.add(chips[i][j], c);
        chips[i][j].addMouseListener(mainMouseHandler);
      }
    }

    // Extra/custom color grid
    JPanel extraColors = new JPanel(new GridBagLayout());
    // All extra chips start in the control shadow color and act as slots for custom colors chosen
    // by double click.
    ColorChip[][] extra = new ColorChip[2][4];
    i = 0;
    j = 0;
    extra[i][j++] = new ColorChip(DesktopProperties.CONTROL_SHADOW.get());
    extra[i][j++] = new ColorChip(DesktopProperties.CONTROL_SHADOW.get());
    extra[i][j++] = new ColorChip(DesktopProperties.CONTROL_SHADOW.get());
    extra[i][j] = new ColorChip(DesktopProperties.CONTROL_SHADOW.get());
    i = 1;
    j = 0;
    extra[i][j++] = new ColorChip(DesktopProperties.CONTROL_SHADOW.get());
    extra[i][j++] = new ColorChip(DesktopProperties.CONTROL_SHADOW.get());
    extra[i][j++] = new ColorChip(DesktopProperties.CONTROL_SHADOW.get());
    extra[i][j] = new ColorChip(DesktopProperties.CONTROL_SHADOW.get());
    // Each grid shares one handler, which finds the chip from the event source by casting to
    // ColorChip, so it must only be attached to chips.
    MouseHandler extraMouseHandler = new ExtraMouseHandler();
    for( i = 0; i < extra.length; i++) {
      c.insets.top = i;
      for( j = 0; j < extra[i].length; j++) {
        c.insets.left = j == 0 ? 0 : 1;
        c.gridx = j;
        c.gridy = i;
        extraColors.add(extra[i][j], c);
        extra[i][j].addMouseListener(extraMouseHandler);
      }
    }

    // Add panels
    c.gridx = 0;
    c.gridy = 0;
    // A one-pixel right inset separates the main grid from the extra grid.
    c.insets = new Insets(0, 0, 0, 1);
    palettePanel.add(mainColors, c);
    c.gridx = 1;
    c.insets = new Insets(0, 0, 0, 0);
    palettePanel.add(extraColors, c);
    add(palettePanel, BorderLayout.CENTER);

    // Current color
    _colorSelection = new JPanel();
    // The 2-pixel right border in the control background color leaves a gap between the 30 by 28
    // swatch and the palette.
    _colorSelection.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 2, DesktopProperties.CONTROL_BACKGROUND.get()));
    _colorSelection.setPreferredSize(new Dimension(30, 28));
    add(_colorSelection, BorderLayout.WEST);
  }

  /**
   * @return the selected color
   */
  public Color getColor() {
    // Until a chip is chosen or setColor is called, this returns the panel's default background.
    return _colorSelection.getBackground();
  }

  /**
   * Set the selected color.
   *
   * @param color the color to set
   */
  public void setColor(Color color) {
    // Fires no listeners, because only the mouse handlers call fireColorChange. A color set from
    // code produces no change event.
    _colorSelection.setBackground(color);
  }

  /**
   * Add a color change listener.
   *
   * @param l the listener to add
   */
  public void addColorChangeListener(ChangeListener l) {
    // contains uses equals, so adding the same listener twice keeps one entry.
    if (!_listeners.contains(l)) {
      _listeners.add(l);
    }
  }

  /**
   * Remove the given listener.
   *
   * @param l the listener to remove
   */
  public void removeColorChangeListener(ChangeListener l) {
    _listeners.remove(l);
  }

  /**
   * Fire the color change to all registered listeners.
   */
  private void fireColorChange() {
    // One event, with this panel as its source, is shared by every listener. Listeners read the
    // new color through getColor.
    ChangeEvent e = new ChangeEvent(this);
    for( ChangeListener l : _listeners) {
      l.stateChanged(e);
    }
  }

  /**
   * Mouse handler for a color chip.
   */
  private class MouseHandler extends MouseAdapter {
    @Override
    public void mouseReleased(MouseEvent e) {
      // Copies the chip's current background, so an extra chip recolored by double click selects
      // its new color.
      setColor(((ColorChip)e.getSource()).getBackground());
      fireColorChange();
    }
    @Override
    public void mouseEntered(MouseEvent e) {
      ((ColorChip)e.getSource()).setHover(true);
    }
    @Override
    public void mouseExited(MouseEvent e) {
      ((ColorChip)e.getSource()).setHover(false);
    }
  }
  /**
   * Inherits mouseReleased, so every click on an extra chip also selects its current color and
   * fires. A double click therefore notifies listeners on each release as well as after the
   * dialog.
   */
  private class ExtraMouseHandler extends MouseHandler {
    @Override
    public void mouseClicked(MouseEvent e) {
      if (e.getClickCount() == 2) {
        // showDialog blocks until the user closes it and returns null on cancel, which leaves the
        // chip and the selection unchanged.
        Color color = JColorChooser.showDialog(ColorPanel.this,
                StudioDisplayKeys.instance().resolve("ColorPanel.Foreground_Color"),
                ((ColorChip)e.getSource()).getBackground());
        if (color != null) {
          ((ColorChip)e.getSource()).setBackground(color);
          setColor(color);
          fireColorChange();
        }
      }
    }
  }

  /**
   * An individual color chip.
   */
  private class ColorChip extends JPanel {
    private Border _selectBorder;
    private Border _emptyBorder;

    ColorChip(Color color) {
      setBackground(color);
      // The 14 by 14 preferred size includes a 2-pixel empty border.
      setPreferredSize(new Dimension(14, 14));
      setBorder(_emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2));
      // The hover border is a 1-pixel black line outside a 1-pixel white line, 2 pixels in all
      // like the empty border. Hovering changes only the outline, without resizing the chip or
      // shifting the grid.
      _selectBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.black),
                                                         BorderFactory.createMatteBorder(1, 1, 1, 1, Color.white));
    }
    public void setHover(boolean bHover) {
      if (bHover) {
        setBorder(_selectBorder);
      } else {
        setBorder(_emptyBorder);
      }
    }
  }
}
