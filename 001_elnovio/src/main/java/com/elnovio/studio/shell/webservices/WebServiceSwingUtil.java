/*
 * Static helpers that build a new GridBagConstraints for one grid cell at a given column and row
 * with small insets, plus a helper that makes a label bold. Each call returns a fresh object, so
 * callers may change it without affecting others.
 */
package com.elnovio.studio.shell.webservices;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;

/**
 * Factory class for getting {@code GridBagConstraints} specific to the Web Service Tab.
 */
class WebServiceSwingUtil {

  /**
   * Keeps the component at its natural size, with no extra space, no fill and 2-pixel insets on
   * every side.
   */
  protected static GridBagConstraints newBoxLayout( int x, int y, int anchor ) {
    return new GridBagConstraints(x, y, 1, 1, 0.0, 0.0, anchor, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0);
  }

  protected static GridBagConstraints newStretchyLayout( int x, int y, int anchor ) {
    // weightx 1.0 with horizontal fill lets this cell take spare width and stretch to fill it,
    // while the height stays natural.
    return new GridBagConstraints(x, y, 1, 1, 1.0, 0.0, anchor, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0);
  }

  /**
   * West-aligned at natural size; the insets give 2 pixels only on the top and left.
   */
  protected static GridBagConstraints newMessageLabelLayout( int x, int y ) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridx = x;
    constraints.gridy = y;
    constraints.gridwidth = 1;
    constraints.gridheight = 1;
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 2, 0, 0);

    return constraints;
  }

  protected static GridBagConstraints newMessageTextLayout( int x, int y ) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridx = x;
    constraints.gridy = y;
    // REMAINDER makes this cell the last in its row, spanning to the row's end, and it fills and
    // takes spare width.
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.gridheight = 1;
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(2, 2, 0, 0);

    return constraints;
  }

  protected static void makeLabelBold( JLabel label ) {
    // deriveFont keeps the current family and size and changes only the style to bold.
    label.setFont(label.getFont().deriveFont(Font.BOLD));
  }
  
}
