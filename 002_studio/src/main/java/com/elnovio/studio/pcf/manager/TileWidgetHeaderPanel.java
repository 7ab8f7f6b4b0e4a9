/*
 * Draws a tile's header strip in the editor: a transparent panel 30 pixels high and as wide as its
 * parent. The tile's title label sits at the leading edge and a fake action button at the trailing
 * edge. The title reads the tag's TITLE attribute. The button wraps a label read from the
 * TileActionNode LABEL attribute and hides itself when the tag has no ACTION attribute. Both
 * pieces are exposed so that their owner can refresh them.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.AbstractTileNode;
import com.elnovio.pcf.schema.pl.elements.TileActionNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class TileWidgetHeaderPanel extends JPanel
{
  private RefreshableLabel _tileLabel;
  private FakeButton _actionButton;

  public TileWidgetHeaderPanel(XmlTag node, int parentWidth)
  {
    // The width comes from the parent and the height is fixed at 30 pixels, matching the footer
    // strip.
    setPreferredSize(new Dimension(parentWidth, 30));
    setBorder(BorderFactory.createEmptyBorder());
    setLayout(new BorderLayout());

    setOpaque( false );

    // Both fields must be built before the add calls below, because those calls add whatever the
    // fields hold at that point.
    configLabel(node);
    configActionButton(node);

    add(_tileLabel, BorderLayout.BEFORE_LINE_BEGINS);
    add(_actionButton, BorderLayout.AFTER_LINE_ENDS);
  }

  public RefreshableLabel getLabel()
  {
    return _tileLabel;
  }

  public FakeButton getActionButton()
  {
    return _actionButton;
  }

  @SuppressWarnings({"unchecked"})
  private void configLabel(final XmlTag configToRender)
  {
    // Only getLabel is overridden, so this label refreshes with the base RefreshableLabel
    // behaviour applied to the TITLE attribute.
    _tileLabel = new RefreshableLabel(configToRender, PCFPsiUtil.getAttributeValue(configToRender, ""))
    {
      @Override
      protected String getLabel(final XmlTag node)
      {
        return PCFPsiUtil.getAttributeValue(node, AbstractTileNode.TITLE.getAttributeName());
      }
    };
  }

  @SuppressWarnings({"unchecked"})
  private void configActionButton(final XmlTag configToRender)
  {
    final RefreshableLabel buttonLabel = new RefreshableLabel(configToRender, PCFPsiUtil.getAttributeValue(configToRender, ""))
    {
      @Override
      protected String getLabel(final XmlTag node)
      {
        return PCFPsiUtil.getAttributeValue(node, TileActionNode.LABEL.getAttributeName());
      }
    };

    _actionButton = new FakeButton(buttonLabel)
    {
      @SuppressWarnings({"unchecked"})
      @Override
      public void refresh()
      {
        // The inner label is refreshed first and its size bound afterwards, so the button takes
        // the new text before its visibility is decided.
        if (buttonLabel != null)
        {
          buttonLabel.refresh();
          StudioPCFConfigManager.bindSize(buttonLabel);
        }
        // Like the footer's view-more label, the button is shown only when the tag has an ACTION
        // attribute, whatever its label says.
        setVisible( PCFPsiUtil.getAttributeValue( configToRender, TileActionNode.ACTION.getAttributeName() ) != null );
      }
    };
  }
}
