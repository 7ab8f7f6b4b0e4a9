/*
 * Renders a currency cell. The cell is an XMLNodePanel with a black inner border whose view holds
 * a transparent panel. That panel shows a "$" label on the left and a fake text box filling the
 * rest. Only the text box is registered for refresh.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * "Config Manager"
 */
public class CurrencyCellConfigManager extends CellTypeConfigManager
{
  public XMLNodePanel renderCellConfig( PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    XMLNodePanel widgetPanel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    // Without a view, the panel is returned empty, with no border, symbol or text box.
    if( widgetPanel.getView() != null )
    {
      widgetPanel.getView().setInnerBorder( new LineBorder( java.awt.Color.BLACK ) );

      JPanel outerPanel = new JPanel();
      // Transparent so the cell's own background shows through. CurrencyInputConfigManager paints
      // this panel white instead.
      outerPanel.setOpaque( false );
      // Two pixels of padding on every side keep the symbol and text box off the black border.
      outerPanel.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
      outerPanel.setLayout( new BorderLayout() );
      {
        JLabel currency = new JLabel( "$" );
        outerPanel.add( currency, BorderLayout.WEST );
      }

      // Built with the same argument, 25, that CurrencyInputConfigManager uses.
      FakeTextBox innerPanel = makeFakeTextbox( configToRender, 25 );

      outerPanel.add( innerPanel, BorderLayout.CENTER );
      widgetPanel.getView().add( outerPanel );
      // The "$" label is static text; only the fake text box takes part in refreshes.
      widgetPanel.getView().addRefreshable( innerPanel );
    }
    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.CELL_CURRENCY;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CurrencyCellConfigManager.Multicurrency_Amount_Cel" );
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_CELLS;
  }
}
