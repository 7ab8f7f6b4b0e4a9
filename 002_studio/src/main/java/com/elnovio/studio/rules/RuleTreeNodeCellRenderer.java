/*
 * Renders each rule tree row as a checkbox showing whether the rule is enabled, an icon for the
 * node's kind, and the rule name. The name gets a red wavy underline when the IDE reports problems
 * in the rule's file. One panel instance serves every row: getTreeCellRendererComponent stores the
 * row's node and selection state in fields, then configure rebuilds the parts from them. Action
 * listeners added here go to the checkbox.
 */
package com.elnovio.studio.rules;

import com.elnovio.studio.dragtree.ITextAndIconTreeCellRenderer;
import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.editor.markup.EffectType;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.problems.WolfTheProblemSolver;
import com.intellij.ui.JBColor;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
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
  protected SimpleColoredComponent _label;

  /**
   * Per-row state, written by getTreeCellRendererComponent and read by configure and
   * TreeLabel.paint.
   */
  protected boolean _bSelected;
  protected boolean _bFocus;
  protected RuleTreeNode _node;
  protected JTree _tree;
  private final Project _project;

  /**
   * The west side holds a nested panel with the icon and then the checkbox, and the name fills the
   * center. Every part is non-opaque and unfocusable.
   */
  public RuleTreeNodeCellRenderer( Project project )
  {
    super( new BorderLayout() );
    _project = project;
    setOpaque( false );
    setFocusable( false );
    _label = new SimpleColoredComponent();
    add( "Center", _label );
    JPanel panel = new JPanel( new BorderLayout() );
    panel.setFocusable( false );
    panel.setOpaque( false );
    _icon = new JLabel();
    // Leaves a three-pixel gap between the icon and the checkbox.
    _icon.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 3 ) );
    panel.add( "West", _icon );
    _cb = new JCheckBox();
    _cb.setFocusable( false );
    _cb.setOpaque( false );
    panel.add( "Center", _cb );
    add( "West", panel );
  }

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
    return _node.getRuleName();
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
   * Needs a node from an earlier render. The checkbox stays usable when a row is disabled only by
   * its own flag, since its parent chain is still enabled, which lets such a rule be re-checked.
   * It is disabled for the root or under a disabled ancestor. The root's label is always enabled.
   */
  public void setEnabled( boolean bEnabled )
  {
    super.setEnabled( bEnabled );
    _cb.setEnabled( bEnabled || (_node.getParent() != null && !_node.getParent().isAncestryDisabled()) );
    if ( _node.getParent() != null )
    {
      _label.setEnabled( bEnabled );
    }
    else
    {
      _label.setEnabled( true );
    }
  }

  public synchronized Component getTreeCellRendererComponent( JTree tree, Object value, boolean bSelected, boolean bExpanded, boolean bLeaf, int iRow, boolean bHasFocus )
  {
    // A null value keeps the previously rendered node and state
    if ( value != null )
    {
      _node = (RuleTreeNode)value;
      _bSelected = bSelected;
      _bFocus = bHasFocus;
    }

    _tree = tree;
    configure();
    return this;
  }

  public void configure()
  {
    if ( _node == null )
    {
      return;
    }
    // The check state follows the rule's own flag, while the enabled state follows the whole
    // parent chain, so the root passes false.
    setSelected( !_node.isRuleDisabled() );
    setEnabled( _node.getParent() != null && !_node.isAncestryDisabled() );
    Color color = _tree.getForeground();

    // Problem status is queried for the node's file on every render.
    boolean isProblemFile = WolfTheProblemSolver.getInstance( _project ).isProblemFile( _node.getRuleFile() );
    SimpleTextAttributes nameAttributes;
    if( isProblemFile )
    {
      TextAttributes attributes = new TextAttributes( color, null, JBColor.RED,
        EffectType.WAVE_UNDERSCORE, 0 );
      nameAttributes = SimpleTextAttributes.fromTextAttributes( attributes );
    }
    else
    {
      nameAttributes = new SimpleTextAttributes( Font.PLAIN, color );
    }

    _label.clear();

    Color bkColor;
    // A selected row uses the focused or unfocused selection color, based on the focus flag passed
    // in by the tree. Other rows use the tree background, or the panel's if the tree has none.
    if ( _bSelected )
    {
      bkColor = _bFocus ? UIUtil.getTreeSelectionBackground() : UIUtil.getTreeUnfocusedSelectionBackground();
    }
    else
    {
      bkColor = _tree.getBackground();
      if ( bkColor == null )
      {
        bkColor = getBackground();
      }
    }

    _label.setBackground( bkColor );
    _label.append( _node.getRuleName(), nameAttributes );
    Icon icon;
    // Non-rule nodes get the rule set folder icon, rules with children get the parent icon, and
    // leaf rules get the plain rule icon.
    if ( !(_node instanceof RuleNode) )
    {
      icon = RuleIcons.RULESET_FOLDER;
    }
    else if ( _node.getChildCount() > 0 )
    {
      icon = RuleIcons.FILERULEPARENT;
    }
    else
    {
      icon = StudioIcons.RULE;
    }
    setIcon( icon );
  }

  public void update()
  {
    _tree.repaint();
  }

  public Dimension getPreferredSize()
  {
    // Widens the laid-out size by three pixels.
    Dimension dim = super.getPreferredSize();
    if ( dim != null )
    {
      dim = new Dimension( dim.width + 3, dim.height );
    }
    return dim;
  }

  /**
   * A label that fills its own background and, when selected in a focused tree, draws a dashed
   * focus rectangle. With both an icon and text, only the area from the text onward is filled.
   */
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
      if ( _bSelected )
      {
        // A selected row uses the highlight color only while the tree is enabled and contains
        // focus; otherwise it uses the control background.
        bkColor = _tree.isEnabled() && bFocus ? textHighlight : DesktopProperties.CONTROL_BACKGROUND.get();
      }
      else
      {
        bkColor = _tree.getBackground();
        if ( bkColor == null )
        {
          bkColor = getBackground();
        }
      }

      if ( bkColor != null )
      {
        Icon currentIcon = getIcon();
        g.setColor( bkColor );
        if ( currentIcon != null && getText() != null )
        {
          // The fill starts one pixel before the text: a 16-pixel icon with a 4-pixel gap starts
          // it at x 19.
          int offset = (currentIcon.getIconWidth() + getIconTextGap()) - 1;
          g.fillRect( offset, 0, getWidth() - 1 - offset, getHeight() - 1 );
          if ( _bSelected && _tree.hasFocus() )
          {
            g.setColor( _tree.isEnabled() && bFocus ? textHighlightText : controlLtHighlight );
            BasicGraphicsUtils.drawDashedRect( g, offset, 0, getWidth() - 1 - offset, getHeight() - 1 );
          }
        }
        else
        {
          g.fillRect( 0, 0, getWidth() - 1, getHeight() - 1 );
          if ( _bSelected && _tree.hasFocus() )
          {
            g.setColor( _tree.isEnabled() && bFocus ? textHighlightText : controlLtHighlight );
            BasicGraphicsUtils.drawDashedRect( g, 0, 0, getWidth() - 1, getHeight() - 1 );
          }
        }
        g.setColor( bkColor );
      }
      // The text color uses the same enabled-and-focused test as the background.
      setForeground( _bSelected ? (_tree.isEnabled() && bFocus ? textHighlightText : textText) : textText );
      super.paint( g );
    }

    public Dimension getPreferredSize()
    {
      Dimension dim = super.getPreferredSize();
      if ( dim != null )
      {
        dim = new Dimension( dim.width + 3, dim.height );
      }
      return dim;
    }

  }
}
