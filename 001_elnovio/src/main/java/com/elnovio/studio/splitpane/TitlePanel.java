/*
 * A caption strip that lays out a title label and trailing decoration components with
 * GridBagLayout. An active flag chooses the desktop caption colors for the background and title,
 * and setActive repaints to apply them. When the background matches the look-and-feel
 * activeCaption color it paints a vertical gradient. A mouse press passes focus onward, because
 * the panel itself never takes focus.
 */
package com.elnovio.studio.splitpane;

import com.elnovio.studio.util.DesktopProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Represents a title panel for decoration/title/menu, etc.
 */
public class TitlePanel extends JPanel
{
  TitleLabel _titleLabel;
  private boolean _bActive;

  public TitlePanel(String title) {
    super(new GridBagLayout());

    // createTitlePanel is overridden by VerticalTitlePanel, so the subclass's version runs from
    // this constructor.
    createTitlePanel(title);

    _bActive = true;
  }

  public TitlePanel(JLabel reflect) {
    super(new GridBagLayout());

    createTitlePanel(reflect);

    _bActive = true;
  }

  public Component[] getDecorations() {
    return getComponents();
  }

  /**
   * The index is ignored; the decoration is always appended after the existing components.
   */
  public void addDecoration(JComponent decoration, int iIndex) {
    addTitleComponent(decoration);
  }

  public void setCaptionActive(boolean bActive) {
    setActive(bActive);
  }

  public boolean isCaptionActive() {
    return isActive();
  }

  /**
   * Repaint is needed because the background, gradient and title color are all derived from this
   * flag at paint time.
   */
  public void setActive(boolean bActive) {
    _bActive = bActive;
    repaint();
  }

  public boolean isActive() {
    return _bActive;
  }

  void createTitlePanel(String title) {
    setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 2));

    // title
    _titleLabel = new TitleLabel(title);
    GridBagConstraints c = new GridBagConstraints();
    // Only the title has horizontal weight, so it takes all the spare width and pushes
    // decorations, which have zero weight, to the right edge.
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(_titleLabel, c);
    addMouseListener();
  }

  void createTitlePanel(JLabel reflect) {
    setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 2));

    _titleLabel = new TitleLabel(reflect);
    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    add(_titleLabel, c);
    addMouseListener();
  }

  private void addMouseListener()
  {
    addMouseListener( new MouseAdapter()
    {
      public void mousePressed( MouseEvent e )
      {
        // Clicking the caption moves focus to the next component instead of leaving it here.
        TitlePanel.this.transferFocus();
      }
    } );
  }

  @Override
  public boolean isFocusable()
  {
    return false;
  }

  public String getTitle() {
    return _titleLabel.getText();
  }

  public void setTitle(String title) {
    _titleLabel.setText(title);
  }

  public Icon getIcon() {
    return _titleLabel.getIcon();
  }

  public void setIcon(Icon icon) {
    _titleLabel.setIcon(icon);
  }

  public void addTitleComponent(JComponent comp) {
    GridBagConstraints c = new GridBagConstraints();
    add(comp, c);
  }

  @Override
  public Color getBackground()
  {
    // The background always comes from DesktopProperties according to the active flag, so
    // setBackground does not change what this returns.
    return isActive() ? DesktopProperties.ACTIVE_CAPTION.get() : DesktopProperties.INACTIVE_CAPTION.get();
  }

  @Override
  public void paintComponent(Graphics g) {

    // The gradient is drawn only when the current background's RGB equals UIManager's
    // activeCaption. Any other color, such as an inactive caption that differs from it, paints
    // flat.
    if (getBackground().getRGB() == UIManager.getColor("activeCaption").getRGB()) {
      paintGradient((Graphics2D)g);
    } else {
      super.paintComponent(g);
    }

  }

  protected void paintGradient(Graphics2D g) {

    Color grad = isActive() ? DesktopProperties.ACTIVE_GRADIENT.get() : DesktopProperties.INACTIVE_GRADIENT.get();

    if (grad == null) {
      super.paintComponent(g);
      return;
    }

    // The gradient ends at 1.5 times the height, so the bottom row only reaches about two-thirds
    // of grad; e.g. a height of 20 stops the gradient at y=30.
    GradientPaint gp = new GradientPaint(0, 0, getBackground(), 0, (float)(getHeight() * 1.5), grad);
    g.setPaint(gp);
    g.fillRect(0, 0, getWidth(), getHeight());
    g.setColor(getBackground());
    // A one-pixel line in the background color finishes the bottom row.
    g.drawLine( 0, getHeight() - 1, getWidth(), getHeight() - 1);

  }

  TitleLabel getTitleLabel() {
    return _titleLabel;
  }
}
