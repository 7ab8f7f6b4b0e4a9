/*
 * Clickable palette heading that shows or hides the component it owns, saving the result of each
 * mouse release per category in the project's PCF editor options. The constructor restores the
 * saved state through refreshVisibility. Expanded and collapsed icons are built once from the
 * look-and-feel tree icons and shared by every header. The background is a vertical gradient whose
 * top color lightens while the mouse is over the label.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.pcf.manager.WidgetCategory;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class PaletteToolbarHeader extends JLabel
{
  private final static int                ICON_MARGIN = 5;
  private final static int                ICON_TEXT_MARGIN = 7;

  private final static Color              GRADIENT_TOP_OUT = UIManager.getColor("control");
  private final static Color              GRADIENT_TOP_IN = UIManager.getColor("controlLtHighlight");
  private final static Color              GRADIENT_BOTTOM = UIManager.getColor("controlShadow");

  /**
   * Static and filled lazily by the first updateIcon call; both are set together, so checking one
   * is enough.
   */
  private static Icon _iconExpanded;
  private static Icon _iconCollapsed;

  private JComponent                      _component;
  private boolean                         _mouseIn;
  private int                             _indent;
  private final static int                TOP_PADDING = 0;
  private WidgetCategory _category;

  public PaletteToolbarHeader( final WidgetCategory category, JComponent component, final int indent )
  {
    super( category.toString() );

    _category = category;
    _component = component;
    setIconTextGap( ICON_TEXT_MARGIN );

    addMouseListener(
      new MouseAdapter()
      {
        @Override
        public void mouseEntered( MouseEvent mouseEvent )
        {
          _mouseIn = true;
          // Repainting switches the gradient top between the hover and normal colors.
          repaint();
        }

        @Override
        public void mouseExited( MouseEvent mouseEvent )
        {
          _mouseIn = false;
          repaint();
        }

        @Override
        public void mouseReleased( MouseEvent mouseEvent )
        {
          _component.setVisible( !_component.isVisible() );
          // Only the click path saves the state; showComponent and hideComponent change visibility
          // without persisting it.
          ProjectProperties.getInstance().getPCFEditorOptions().setPCFEditorWidgetCategoryVisibility( _category, _component.isVisible() );
          updateIcon( _component.isVisible() );
        }
      }
    );

    _indent = indent;

    // Two 1-pixel bottom lines, shadow color outside and control color inside.
    Border lineBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder( 0, 0, 1, 0, UIManager.getColor("controlShadow") ),
            BorderFactory.createMatteBorder( 0, 0, 1, 0, UIManager.getColor("control") )
            );
    // The outer layer adds indent pixels of control color on the left and a third bottom line.
    // paintComponent starts its gradient at the same indent, leaving that strip to the border.
    Border paddedBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder( 0, indent, 1, 0, UIManager.getColor("control") ),
            lineBorder
            );
    setBorder( paddedBorder );

    refreshVisibility();
  }

  @Override
  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    dim.height += 2;
    return dim;
  }

  public void refreshVisibility()
  {
    // The saved visibility for this category decides both the component state and the icon.
    boolean visible = ProjectProperties.getInstance().getPCFEditorOptions().getPCFEditorWidgetCategoryVisibility( _category );
    _component.setVisible( visible );
    updateIcon( visible );
  }

  public void showComponent()
  {
    _component.setVisible( true );
    updateIcon( true );
  }

  public void hideComponent()
  {
    _component.setVisible( false );
    updateIcon( false );
  }

  private void updateIcon( boolean expanded )
  {
    if( _iconExpanded == null )
    {
      _iconExpanded = createIcon( ICON_MARGIN, (Icon) UIManager.get("Tree.expandedIcon") );
      _iconCollapsed = createIcon( ICON_MARGIN, (Icon) UIManager.get("Tree.collapsedIcon") );
    }
    setIcon( expanded ? _iconExpanded : _iconCollapsed );
  }

  private Icon createIcon( int iMargin, Icon icon )
  {
    // Example: a 9 by 9 tree icon gives a 14 by 9 image with the icon drawn from x = 5, leaving a
    // transparent margin on the left.
    BufferedImage image = new BufferedImage( iMargin + icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB );
    Graphics2D g2D = image.createGraphics();
    g2D.setRenderingHint( RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY );
    // SRC with alpha 0 clears the new image to fully transparent; SRC_OVER then blends the icon on
    // top.
    g2D.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC, 0f ) );
    Rectangle2D.Double rect = new Rectangle2D.Double( 0.0, 0.0,
    icon.getIconWidth() + iMargin, icon.getIconHeight() );
    g2D.fill( rect );
    g2D.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER ) );
    icon.paintIcon( this, g2D, iMargin, 0 );
    g2D.dispose();

    return new ImageIcon( image );
  }

  @Override
  protected void paintComponent( Graphics graphics )
  {
    Graphics2D g2 = (Graphics2D) graphics;
    Paint oldPaint = g2.getPaint();

    g2.setPaint( new GradientPaint(
      0.0f, 0.0f, _mouseIn ? GRADIENT_TOP_IN : GRADIENT_TOP_OUT,
      0.0f, getHeight(), GRADIENT_BOTTOM
      ));
    // TOP_PADDING is 0, so the fill covers the full height from the indent to the right edge.
    g2.fillRect( _indent, TOP_PADDING, getWidth() - _indent, getHeight() - TOP_PADDING );
    g2.setPaint( UIManager.getColor("controlHighlight") );
    g2.drawLine( _indent, 0, getWidth(), 0 );

    g2.setPaint( oldPaint );
    // JLabel paints the text and icon after the background, so they appear over the gradient.
    super.paintComponent( graphics );
  }

  public JComponent getComponent()
  {
    return _component;
  }
}
