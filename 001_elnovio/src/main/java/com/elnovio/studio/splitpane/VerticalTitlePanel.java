/*
 * A vertical variant of TitlePanel that stacks the title label and decorations in column 0 and
 * fills the height. Its gradient runs horizontally. Its createTitlePanel overrides set no empty
 * border and add no focus-passing mouse listener.
 */
package com.elnovio.studio.splitpane;

import com.elnovio.studio.util.DesktopProperties;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class VerticalTitlePanel
        extends TitlePanel
{

  public VerticalTitlePanel(String title) {
    super(title);
  }

  public VerticalTitlePanel(JLabel reflect) {
    super(reflect);
  }

  @Override
    void createTitlePanel(String title) {
    // title
    _titleLabel = new VerticalTitleLabel(title);
    GridBagConstraints c = new GridBagConstraints();
    c.weighty = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.gridx = 0;
    add(_titleLabel, c);
  }

  @Override
    void createTitlePanel(JLabel reflect) {
    _titleLabel = new VerticalTitleLabel(reflect);
    GridBagConstraints c = new GridBagConstraints();
    c.weighty = 1;
    c.fill = GridBagConstraints.VERTICAL;
    c.gridx = 0;
    add(_titleLabel, c);
  }

  @Override
    public void addTitleComponent(JComponent comp) {
    // The title is removed and then re-added after the new component, so it always stays last in
    // component order and keeps its vertical fill.
    remove(_titleLabel);
    GridBagConstraints c = new GridBagConstraints();
    add(comp, c);
    // Changing c after add does not affect comp, because GridBagLayout stores a copy of the
    // constraints.
    c.gridx = 0;
    c.weighty = 1;
    c.fill = GridBagConstraints.VERTICAL;
    add(_titleLabel, c);
  }

  protected void paintGradient(Graphics2D g) {

    Color grad = isActive() ? DesktopProperties.ACTIVE_GRADIENT.get() : DesktopProperties.INACTIVE_GRADIENT.get();

    // Without a gradient color it fills with the solid background itself, unlike the horizontal
    // panel, which defers to super.
    if (grad == null) {
      g.setColor(getBackground());
      g.fillRect(0, 0, getWidth(), getHeight());
      return;
    }

    // The gradient runs along x and ends at 1.5 times the width; e.g. a width of 18 stops it at
    // x=27.
    GradientPaint gp = new GradientPaint(0, 0, getBackground(), (float)(getWidth() * 1.5), 0, grad);
    g.setPaint(gp);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(getBackground());
    // A one-pixel line in the background color finishes the right edge.
    g.drawLine( getWidth() - 1, 0, getWidth() - 1, getHeight());

  }
}
