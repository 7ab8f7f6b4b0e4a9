/*
 * Renders a currency input as a SimpleInputWidgetPanel. Its content is a white panel with a "$"
 * label on the left and a fake text box in the center. The fake text box is registered with the
 * panel's view for refresh. The layout matches CurrencyCellConfigManager, but this version has a
 * white background, no line border, and uses setContentPanel.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Widget Config Manager
 */
public class CurrencyInputConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag inputNode, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, inputNode, parentPanel, viewParent, viewConstraints );
    JPanel outerPanel = new JPanel();
    // An opaque white background, unlike the transparent panel in the cell version.
    outerPanel.setBackground( java.awt.Color.WHITE );
    // Two pixels of padding on each side, as in the cell version.
    outerPanel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    outerPanel.setLayout( new BorderLayout() );
    {
      JLabel currency = new JLabel( "$" );
      outerPanel.add( currency, BorderLayout.WEST );
    }

    FakeTextBox innerPanel = makeFakeTextbox( inputNode, 25 );

    outerPanel.add( innerPanel, BorderLayout.CENTER );

    // The composite panel becomes the input's content area.
    widgetPanel.setContentPanel( outerPanel );
    // The view is used here without a null check, and only the text box is registered, so the "$"
    // stays fixed.
    widgetPanel.getView().addRefreshable( innerPanel );
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.CURRENCY;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CurrencyInputConfigManager.Multicurrency_Amount_In" );
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_INPUTS;
  }
}
