/*
 * Draws the footer strip of a tile in the editor: a transparent panel 30 pixels high and as wide
 * as its parent, holding an underlined label on the trailing side. The label's text comes from the
 * tag's view-more label attribute. The label is shown only while the tag has a view-more
 * attribute, and both values are re-read on each refresh.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.AbstractTileNode;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class TileWidgetFooterPanel extends JPanel
{
  /**
   * Created in configViewMoreLabel, which the constructor calls before adding the label; getLabel
   * returns it so that callers can refresh it.
   */
  private RefreshableLabel _viewMoreLabel;

  @SuppressWarnings({"MagicConstant"})
  public TileWidgetFooterPanel(final XmlTag node, int parentWidth)
  {
    setPreferredSize(new Dimension(parentWidth, 30));
    setBorder(BorderFactory.createEmptyBorder());
    setLayout(new BorderLayout());
    configViewMoreLabel(node);
    setOpaque( false );
    // AFTER_LINE_ENDS places the label at the trailing edge, which is the right side in
    // left-to-right text.
    add(_viewMoreLabel, BorderLayout.AFTER_LINE_ENDS);
  }

  public RefreshableLabel getLabel()
  {
    return _viewMoreLabel;
  }

  @SuppressWarnings({"unchecked"})
  private void configViewMoreLabel(final XmlTag configToRender)
  {
    _viewMoreLabel = new RefreshableLabel(configToRender, PCFPsiUtil.getAttributeValue(configToRender, PCFBundle.message("TileConfigManager.ViewMore")))
    {
      @Override
      protected String getLabel(final XmlTag node)
      {
        return PCFPsiUtil.getAttributeValue(node, AbstractTileNode.VIEW_MORE_LABEL.getAttributeName());
      }

      @Override
      public void refresh()
      {
        setText(getValue(configToRender));
        // Visibility follows the presence of the VIEW_MORE attribute, not of the label text, so a
        // label without a view-more target stays hidden.
        setVisible( PCFPsiUtil.getAttributeValue( configToRender, AbstractTileNode.VIEW_MORE.getAttributeName() ) != null );
      }
    };
    Font font = _viewMoreLabel.getFont();
    // The font's attribute map is edited to turn underlining on, and a new font is derived from
    // it. The raw Map type is why the unchecked warning is suppressed.
    Map attributes = font.getAttributes();
    attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
    _viewMoreLabel.setFont(font.deriveFont( attributes ));
  }

}
