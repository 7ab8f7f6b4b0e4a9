/*
 * Builds the editor preview for a currency input: an input widget panel whose content is a white
 * panel holding a dollar-sign label and a fake text box. The content is built and set without
 * checking whether the widget panel has a view. The other overrides give the icon, display name, a
 * new node and the BASIC_INPUTS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CurrencyInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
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

public class CurrencyInputConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The cast assumes the caller passes a CurrencyInputNode; any other node type throws
    // ClassCastException.
    CurrencyInputNode inputNode = (CurrencyInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, inputNode, parentPanel, viewParent, viewConstraints );

    // White background, 2-pixel margin on every side and BorderLayout; the label sits in WEST and
    // the text box from makeFakeTextbox fills CENTER.
    JPanel outerPanel = new JPanel();
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder( BorderFactory.createEmptyBorder(2, 2, 2, 2));
    outerPanel.setLayout(new BorderLayout());

    JLabel label = new JLabel("$");
    outerPanel.add(label, BorderLayout.WEST);

    JPanel innerPanel = makeFakeTextbox(inputNode, 25);
    outerPanel.add(innerPanel, BorderLayout.CENTER);
    // The outer panel becomes the widget's visible content, and the widget panel is returned with
    // no further styling.
    widgetPanel.setContentPanel(outerPanel);

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/currency.gif" );
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "CurrencyInputConfigManager.Multicurrency_Amount_In" );
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new CurrencyInputNode();
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_INPUTS;
  }
}
