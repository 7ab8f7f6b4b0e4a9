/*
 * Static helpers that each add one invisible Box filler to a GridBagLayout container at a given
 * grid cell (x, y), so rows and columns can be padded or pushed apart without a placeholder panel.
 * Each call builds its own single-cell constraints with fill BOTH. Only the weights differ: a glue
 * cell takes a weight of 1 on its axis so it absorbs spare space, and a strut cell has zero
 * weights so it stays at its fixed pixel size.
 */
package com.elnovio.studio.util.swing;

import java.awt.Container;
import java.awt.GridBagConstraints;

import javax.swing.Box;

public class GridBagUtil
{
  /**
   * weightx 1 and weighty 0 make this cell soak up extra width, pushing the cells on either side
   * of column x apart, while adding no height.
   */
  public static void addHorizontalGlue( Container ctr, int x, int y )
  {
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weighty = 0d;
    gridBagConstraints.weightx = 1d;
    gridBagConstraints.gridy = y;
    gridBagConstraints.gridx = x;

    ctr.add( Box.createHorizontalGlue(), gridBagConstraints );
  }

  /**
   * Both weights are 0, so the cell never grows. The column is held at least width pixels wide, as
   * a fixed gap.
   */
  public static void addHorizontalStrut( Container ctr, int width, int x, int y )
  {
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weighty = 0d;
    gridBagConstraints.weightx = 0d;
    gridBagConstraints.gridy = y;
    gridBagConstraints.gridx = x;

    ctr.add( Box.createHorizontalStrut( width ), gridBagConstraints );
  }

  /**
   * Both weights are 0, so the cell holds row y at least height pixels tall and never stretches
   * it.
   */
  public static void addVerticalStrut( Container ctr, int height, int x, int y )
  {
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weighty = 0d;
    gridBagConstraints.weightx = 0d;
    gridBagConstraints.gridy = y;
    gridBagConstraints.gridx = x;

    ctr.add( Box.createVerticalStrut( height ), gridBagConstraints );
  }

  /**
   * weighty 1 lets this cell absorb spare height in row y, pushing the rows above and below apart.
   */
  public static void addVerticalGlue( Container ctr, int x, int y )
  {
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.weighty = 1d;
    gridBagConstraints.weightx = 0d;
    gridBagConstraints.gridy = y;
    gridBagConstraints.gridx = x;

    ctr.add( Box.createVerticalGlue(), gridBagConstraints );
  }
}
