/*
 * Draws each node of the rule tree as one row made of a checkbox, an icon and a text label, all
 * inside this one panel. The panel is shared by every row: getTreeCellRendererComponent stores the
 * node, its tree-selection flag and the tree, then configure copies the node's disabled state,
 * name and icon into the child components. The inner TreeLabel paints its own selection background
 * and focus rectangle from that stored selection flag and tree. Checkbox clicks reach the outside
 * only through the action listeners added here.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.dragtree.ITextAndIconTreeCellRenderer;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class RuleTreeNodeCellRenderer extends JPanel implements ITextAndIconTreeCellRenderer
{
  protected JCheckBox _cb;
  protected JLabel _icon;
  protected TreeLabel _label;
  /**
   * Tree-selection state of the row being rendered, which TreeLabel.paint uses to pick colors; it
   * is separate from the checkbox state returned by isSelected.
   */
  protected boolean _bSelected;
  /**
   * Node and tree from the most recent render call; configure, setEnabled, update and
   * TreeLabel.paint all read them.
   */
  protected RuleTreeNode _node;
  protected JTree _tree;

  public RuleTreeNodeCellRenderer()
  {
    super( new BorderLayout() );
    setOpaque( false );
    setFocusable( false );

    _label = new TreeLabel();
    // The label fills the center, and the icon and checkbox sit together on the west side, with 3
    // pixels of padding to the right of the icon.
    add( "Center", _label );

    JPanel panel = new JPanel( new BorderLayout() );
    panel.setFocusable( false );
    panel.setOpaque( false );

    _icon = new JLabel();
    _icon.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 3 ) );
    panel.add( "West", _icon );

    _cb = new JCheckBox();
    _cb.setFocusable( false );
    _cb.setOpaque( false );
    panel.add( "Center", _cb );

    add( "West", panel );
  }

  /**
   * Listeners go on the checkbox, so they fire when the user toggles a rule's enabled state.
   */
  public void addActionListener( ActionListener al )
  {
    _cb.addActionListener( al );
  }

  public void removeActionListener( ActionListener al )
  {
    _cb.removeActionListener( al );
  }

  public String getText()
  {
    return _label.getText();
  }

  public void setText( String strText )
  {
    _label.setText( strText );
  }

  public boolean isSelected()
  {
    return _cb.isSelected();
  }

  public void setSelected( boolean bSelected )
  {
    _cb.setSelected( bSelected );
  }

  public Icon getIcon()
  {
    return _icon.getIcon();
  }

  public void setIcon( Icon icon )
  {
    _icon.setIcon( icon );
  }

  /**
   * A disabled node keeps a usable checkbox when its parent exists and the parent's ancestry is
   * not disabled, so the rule can be switched back on. For the root, configure passes false: its
   * checkbox becomes disabled (no parent), but its icon and label stay enabled.
   */
  public void setEnabled( boolean bEnabled )
  {
    super.setEnabled( bEnabled );
    _cb.setEnabled( bEnabled || _node.getParent() != null && !_node.getParent().isAncestryDisabled() );
    if( _node.getParent() != null )
    {
      _icon.setEnabled( bEnabled );
      _label.setEnabled( bEnabled );
    }
    else
    {
      _icon.setEnabled( true );
      _label.setEnabled( true );
    }
  }

  public synchronized Component getTreeCellRendererComponent(
    JTree tree,
    Object value,
    boolean bSelected,
    boolean bExpanded,
    boolean bLeaf,
    int iRow,
    boolean bHasFocus )
  {
    // A null value keeps the previous node and selection flag, but the tree is still replaced.
    if( value != null )
    {
      _node = (RuleTreeNode)value;
      _bSelected = bSelected;
    }
    _tree = tree;

    configure();

    return this;
  }

  public void configure()
  {
    if( _node == null )
    {
      return;
    }
    // A checked box means the rule is not disabled.
    setSelected( !_node.isRuleDisabled() );
    setEnabled( _node.getParent() != null && !_node.isAncestryDisabled() );
    setText( _node.getRuleName() );

    Icon icon;
    // Non-RuleNode nodes get the rule set icon, RuleNodes with children get the parent icon, and
    // childless RuleNodes get the leaf icon. The icon is loaded again on every configure call.
    if( !(_node instanceof RuleNode) )
    {
      icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/ruleset.png" );
    }
    else if( _node.getChildCount() > 0 )
    {
      icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileRuleParent.png" );
    }
    else
    {
      icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileRule.png" );
    }
    setIcon( icon );
  }

  /**
   * Repaints the whole tree last passed to getTreeCellRendererComponent.
   */
  public void update()
  {
    _tree.repaint();
  }

  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    if( dim != null )
    {
      // Adds 3 pixels of width on top of the layout's preferred size.
      dim = new Dimension( dim.width + 3, dim.height );
    }
    return dim;
  }

  class TreeLabel extends JLabel
  {
    TreeLabel()
    {
      setOpaque( false );
    }

    public void paint( Graphics g )
    {
      Color textText = UIManager.getColor( "windowText" );
      Color textHighlight = UIManager.getColor( "textHighlight" );
      Color textHighlightText = UIManager.getColor( "textHighlightText" );
      Color controlLtHighlight = DesktopProperties.CONTROL_LIGHT.get();

      boolean bFocus = StudioUtilities.containsFocus( _tree );

      Color bkColor;
      // The highlight color is used only when the tree is enabled and focus is inside it;
      // otherwise a selected row gets the plain control background.
      if( _bSelected )
      {
        bkColor = _tree.isEnabled() && bFocus ? textHighlight : DesktopProperties.CONTROL_BACKGROUND.get();
      }
      else
      {
        bkColor = _tree.getBackground();
        if( bkColor == null )
        {
          bkColor = getBackground();
        }
      }

      if( bkColor != null )
      {
        Icon currentIcon = getIcon();

        g.setColor( bkColor );
        // With an icon and text present, the fill starts after the icon and its gap, so only the
        // text area is highlighted. For example, a 16-pixel icon with a gap of 4 gives offset 19,
        // and the fill runs from x=19 with width getWidth()-20.
        if( currentIcon != null && getText() != null )
        {
          int offset = (currentIcon.getIconWidth() + getIconTextGap() - 1);
          g.fillRect( offset, 0, getWidth() - 1 - offset, getHeight() - 1 );

          // The dashed focus rectangle is drawn only when the row is selected and the tree itself
          // holds focus.
          if( _bSelected && _tree.hasFocus() )
          {
            g.setColor( _tree.isEnabled() && bFocus ? textHighlightText : controlLtHighlight );
            BasicGraphicsUtils.drawDashedRect( g, offset, 0, getWidth() - 1 - offset, getHeight() - 1 );
          }
        }
        else
        {
          g.fillRect( 0, 0, getWidth() - 1, getHeight() - 1 );

          if( _bSelected && _tree.hasFocus() )
          {
            g.setColor( _tree.isEnabled() && bFocus ? textHighlightText : controlLtHighlight );
            BasicGraphicsUtils.drawDashedRect( g, 0, 0, getWidth() - 1, getHeight() - 1 );
          }
        }
        g.setColor( bkColor );
      }

      // The foreground is set before super.paint so the text is drawn in a color that matches the
      // background just filled.
      setForeground( _bSelected ? (_tree.isEnabled() && bFocus ? textHighlightText : textText) : textText );
      super.paint( g );
    }

    public Dimension getPreferredSize()
    {
      Dimension dim = super.getPreferredSize();
      if( dim != null )
      {
        dim = new Dimension( dim.width + 3, dim.height );
      }
      return dim;
    }
  }
}
