/*
 * Swing view for a simple input widget: a JLabel added at component index 0 and an optional
 * content panel placed after it, arranged by the nested InputWidgetLayout. The label width (capped
 * at 150 px) and the content size are cached until the label or content changes. The layout lines
 * sibling widgets up in columns by using the widest label and widest content among all
 * IInputWidgetPanelView components sharing the same parent. Content that is a node panel view is
 * attached through its controller. paintChildren can draw the children translucently using the
 * alpha from setAlpha.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.pl.web.schema.current.InputTypeNode;
import com.elnovio.pl.web.schema.current.LabelNode;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SimpleInputWidgetPanelView extends XMLNodePanelView implements IInputWidgetPanelView
{

  /**
   * Static and shared by all instances: the normal font is taken from the first label that
   * updateLabel touches, and the bold font is derived from it once.
   */
  private static Font g_boldFont;
  private static Font g_normalFont;

  private JLabel _label;
  private JPanel _contentPanel;
  private float _alpha = 1.0f;
  /**
   * Null means not yet measured; updateLabel clears it because new text can change the width.
   */
  private Integer _cachedLabelWidth = null;
  /**
   * Null until measured; setContentPanel clears it.
   */
  private Dimension _cachedContentSize = null;
  /**
   * Pixel gap between the content panel and the menu dropdown.
   */
  private static final int DROPDOWN_SPACE = 5;
  /**
   * When true, content counts as at most 250 px wide.
   */
  private boolean _limitContentWidth = true;

  public SimpleInputWidgetPanelView( SimpleInputWidgetPanel controller )
  {
    super( controller );
    setInnerBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    setLayout( new InputWidgetLayout( this ) );
    _label = new JLabel();
    _label.setHorizontalAlignment( JLabel.LEFT );
    // The label goes in first so it stays at index 0, ahead of the content slot used by
    // setContentPanel.
    add( _label );
  }

  public SimpleInputWidgetPanelView( SimpleInputWidgetPanel controller, boolean limitContentWidth )
  {
    this( controller );
    _limitContentWidth = limitContentWidth;
  }

  public void updateLabel()
  {
    _cachedLabelWidth = null;
    // Text is the node's evaluated "label" attribute, with " * " appended when the node's required
    // attribute is "true".
    String label = StudioPCFConfigManager.evalExpr( getController().getNode().getAttributeValue( "label" ), getController().getNode().getAttributeValue( "label" ) );
    if( "true".equals( getController().getNode().getAttributeValue( "required" ) ) )
    {
      label = label + " * ";
    }
    _label.setText( label );
    if( g_normalFont == null )
    {
      g_normalFont = _label.getFont();
    }
    // Label nodes and nodes with the bold-label attribute set to "true" get the shared bold font;
    // all others get the shared normal font.
    if( getController().getNode() instanceof LabelNode || "true".equals( getController().getNode().getAttributeValue( InputTypeNode.BOLD_LABEL ) ) )
    {
      if( g_boldFont == null )
      {
        g_boldFont = g_normalFont.deriveFont( Font.BOLD );
      }
      _label.setFont( g_boldFont );
    }
    else
    {
      _label.setFont( g_normalFont );
    }
  }

  public void setContentPanel( JPanel panel )
  {
    _cachedContentSize = null;
    // The previous content sits at index 1 after the label and is removed before the new panel
    // goes in.
    if( getComponent( 1 ) instanceof JPanel )
    {
      remove( 1 );
    }
    _contentPanel = panel;
    if( panel instanceof XMLNodePanelView )
    {
      ((XMLNodePanelView) panel).getController().reparentView( this, null );
    }
    else
    {
      add( panel, 1 );
    }
    // Validation reruns the layout with the new content.
    validate();
  }

  public int getLabelWidth()
  {
    if( _cachedLabelWidth == null )
    {
      // Capped at 150 px, so a label preferring 180 px counts as 150.
      _cachedLabelWidth = Math.min( 150, _label.getPreferredSize().width );
    }
    return _cachedLabelWidth;
  }

  public void setBold( boolean bold )
  {
    Font oldFont = _label.getFont();
    _label.setFont( oldFont.deriveFont( bold ? Font.BOLD : Font.PLAIN ) );
  }

  /**
   * For example, content preferring 300x20 with the limit on counts as 250 wide. A visible 16x24
   * dropdown then makes it 250+16+5 = 271 wide and 24 high. Without content the size is a fixed
   * 50x50.
   */
  public Dimension getContentSize()
  {
    if( _cachedContentSize == null )
    {
      if( _contentPanel != null )
      {
        Dimension preferredSize = _contentPanel.getPreferredSize();
        int height = preferredSize.height;
        int width = _limitContentWidth ? Math.min( 250, preferredSize.width ) : preferredSize.width;
        if( _contentDropdown.isVisible() )
        {
          height = Math.max( _contentDropdown.getPreferredSize().height, height );
          width += _contentDropdown.getPreferredSize().width + DROPDOWN_SPACE;
        }
        _cachedContentSize = new Dimension( width, height );
      }
      else
      {
        _cachedContentSize = new Dimension( 50, 50 );
      }
    }
    return _cachedContentSize;
  }

  public int getContentWidth()
  {
    return getContentSize().width;
  }

  public JLabel getLabel()
  {
    return _label;
  }

  public JPanel getContentPanel()
  {
    return _contentPanel;
  }

  public void setLabelVerticalAlignment( int alignment )
  {
    _label.setVerticalAlignment( alignment );
  }

  protected void paintChildren( Graphics g )
  {
    Graphics2D g2 = (Graphics2D) g;
    // The old composite is restored after painting, so the alpha applies to the children only.
    Composite oldComposite = g2.getComposite();
    if( _alpha < 1.0f )
    {
      g2.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, _alpha ) );
    }
    super.paintChildren( g2 );
    g2.setComposite( oldComposite );
  }

  public void setAlpha( float alpha )
  {
    // Takes effect at the next paint; nothing is repainted here.
    _alpha = alpha;
  }

  public void setLimitContentWidth( boolean limitContentWidth )
  {
    _limitContentWidth = limitContentWidth;
  }


  /**
   * Layout that ignores add and remove notifications and measures the panel directly. One measured
   * size serves both preferred and minimum queries until layoutContainer clears it.
   */
  public static class InputWidgetLayout implements LayoutManager
  {
    private SimpleInputWidgetPanelView _panel;
    private int _maxLabelWidth;
    private int _maxContentWidth;
    private Dimension _size;

    public InputWidgetLayout( SimpleInputWidgetPanelView panel )
    {
      _panel = panel;
    }

    public void addLayoutComponent( String name, Component comp )
    {
    }

    public void removeLayoutComponent( Component comp )
    {
    }

    public Dimension preferredLayoutSize( Container parent )
    {
      if( _size == null )
      {
        _size = getLayoutSize();
      }
      return _size;
    }

    public Dimension minimumLayoutSize( Container parent )
    {
      if( _size == null )
      {
        _size = getLayoutSize();
      }
      return _size;
    }

    /**
     * Width is the border insets plus the widest sibling label plus this panel's content width;
     * height is the insets plus the taller of label and content. Each is raised to the minimum
     * border size. For example, 2 px insets per side, sibling labels of 80 and 120, content 271x24
     * and a 16 px label give 395x28.
     */
    private Dimension getLayoutSize()
    {
      // Siblings come from the parent, so measuring needs the panel to be inside a container.
      Container container = _panel.getParent();
      Component[] components = container.getComponents();
      _maxLabelWidth = 0;
      _maxContentWidth = 0;
      for( Component component : components )
      {
        if( component instanceof IInputWidgetPanelView )
        {
          _maxLabelWidth = Math.max( ((IInputWidgetPanelView)component).getLabelWidth(), _maxLabelWidth );
          _maxContentWidth = Math.max( ((IInputWidgetPanelView)component).getContentWidth(), _maxContentWidth );
        }
      }
      Insets borderInsets = _panel.getBorder().getBorderInsets( _panel );
      Dimension minimiumBorderSize = _panel.getMinimumBorderSize();
      Dimension labelSize = _panel.getLabel().getPreferredSize();
      Dimension panelSize = _panel.getContentSize();
      int calculatedWidth = borderInsets.left + borderInsets.right + _maxLabelWidth + panelSize.width;
      int calculatedHeight = borderInsets.top + borderInsets.bottom + Math.max( labelSize.height, panelSize.height );

      int width = Math.max( minimiumBorderSize.width, calculatedWidth );
      int height = Math.max( minimiumBorderSize.height, calculatedHeight );
      return new Dimension( width, height );
    }

    public void layoutContainer( Container parent )
    {
      // Clearing the cache makes the next size query measure the siblings again; the label and
      // content widths used below come from the last measurement.
      _size = null;
      Insets insets = _panel.getBorder().getBorderInsets( _panel );
      JLabel label = _panel.getLabel();
      label.setSize( _maxLabelWidth, label.getPreferredSize().height );
      int verticalOffset = 0;
      // A label that is not top-aligned is centered vertically: a 28 px panel with a 16 px label
      // gives an offset of 6.
      if( label.getVerticalAlignment() != JLabel.TOP )
      {
        verticalOffset = (_panel.getHeight() - label.getHeight()) / 2;
      }
      label.setLocation( insets.left, verticalOffset );
      JPanel contentPanel = _panel.getContentPanel();

      if( contentPanel != null )
      {
        int dropdownWidth = 0;
        PCFContentDropdown dropdown = _panel.getMenuDropdown();
        if( dropdown.isShowing() )
        {
          // A showing dropdown takes its width plus DROPDOWN_SPACE from the content column: a 271 px
          // column with a 16 px dropdown leaves 250.
          dropdownWidth = dropdown.getPreferredSize().width + DROPDOWN_SPACE;
        }
        contentPanel.setSize( _maxContentWidth - dropdownWidth, contentPanel.getPreferredSize().height );
        verticalOffset = (_panel.getHeight() - contentPanel.getHeight()) / 2;
        // Content starts right after the label column, so content lines up across sibling widgets.
        int contentX = insets.left + label.getWidth();
        contentPanel.setLocation( contentX, verticalOffset );

        PCFContentDropdown pcfContentDropdown = _panel.getMenuDropdown();
        // The dropdown sits DROPDOWN_SPACE to the right of the content's right edge, centered
        // vertically.
        if( pcfContentDropdown.isVisible() )
        {
          pcfContentDropdown.setSize( pcfContentDropdown.getPreferredSize() );
          verticalOffset = (_panel.getHeight() - pcfContentDropdown.getHeight()) / 2;
          pcfContentDropdown.setLocation( contentX + contentPanel.getWidth() + DROPDOWN_SPACE, verticalOffset );
        }
      }
    }
  }
}
