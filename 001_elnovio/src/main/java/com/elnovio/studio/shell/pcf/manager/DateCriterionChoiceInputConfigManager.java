/*
 * Renders a date-criterion choice input as an input widget panel whose content is a white panel
 * with a 2-pixel margin holding a boxed label. The label text is resolved from the same display
 * key as the widget name, so the preview shows the widget's own name. The other overrides give the
 * date icon, a new node and the COMMON_APP_INPUTS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.DateCriterionChoiceInputNode;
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
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DateCriterionChoiceInputConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The cast assumes a DateCriterionChoiceInputNode; any other node type throws
    // ClassCastException.
    DateCriterionChoiceInputNode inputNode = (DateCriterionChoiceInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, inputNode, parentPanel, viewParent, viewConstraints );

    JPanel outerPanel = new JPanel();
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder( BorderFactory.createEmptyBorder(2, 2, 2, 2));
    outerPanel.setLayout(new BorderLayout());

    // A preferred size of 100 by 25 pixels plus a black line border frames the label as a box;
    // placed in BorderLayout's CENTER, it stretches to the outer panel's width.
    JPanel innerPanel = new JPanel();
    innerPanel.setPreferredSize( new Dimension( 100, 25 ) );
    innerPanel.add( new JLabel( StudioDisplayKeys.instance().resolve("DateCriterionChoiceInputConfigManager.Date_Criteri") ) );
    innerPanel.setBorder( BorderFactory.createLineBorder( Color.BLACK ) );
    outerPanel.add(innerPanel, BorderLayout.CENTER);
    widgetPanel.setContentPanel(outerPanel);

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/date.gif" );
  }

  @Override
  public String getWidgetName()
  {
    // Same key as the preview label, so the palette name and the preview text always match.
    return StudioDisplayKeys.instance().resolve("DateCriterionChoiceInputConfigManager.Date_Criteri");
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new DateCriterionChoiceInputNode();
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
