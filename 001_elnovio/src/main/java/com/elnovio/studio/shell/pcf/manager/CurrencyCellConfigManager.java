/*
 * Draws a currency cell preview: a node panel with a black inner border whose view holds a
 * dollar-sign label to the left of a fake text box. The other overrides give the icon, display
 * name, a new CurrencyCellNode and the BASIC_CELLS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CurrencyCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class CurrencyCellConfigManager extends CellTypeConfigManager
{
  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints)
  {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    // The preview is built only when the panel has a view; with none, the bare panel is returned.
    if( widgetPanel.getView() != null )
    {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      // Transparent wrapper with a 2-pixel empty margin on every side; BorderLayout puts the label
      // in the WEST region and lets the text box in CENTER take the remaining width.
      JPanel outerPanel = new JPanel();
      outerPanel.setOpaque(false);
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      outerPanel.setLayout(new BorderLayout());

      JLabel label = new JLabel("$");
      outerPanel.add(label, BorderLayout.WEST);

      // The box comes from the inherited makeFakeTextbox, given this node and 25.
      JPanel innerPanel = makeFakeTextbox(configToRender, 25);
      outerPanel.add(innerPanel, BorderLayout.CENTER);

      widgetPanel.getView().add(outerPanel);
    }

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell_currency.gif");
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("CurrencyCellConfigManager.Multicurrency_Amount_Cel");
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new CurrencyCellNode();
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_CELLS;
  }
}
