/*
 * Renders a choice as a vertical container panel whose view gets a radio button in the first slot,
 * so it sits ahead of the child widgets of the choice. The radio is not registered as a
 * refreshable, so no tag attribute changes it.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JRadioButton;

/**
 * Widget Config Manager
 */
public class ChoiceConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    PCFWidgetContainerPanel container = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );
    JRadioButton radio = new JRadioButton();
    // Non-opaque, so the container's background shows through behind the radio.
    radio.setOpaque( false );
    // The radio is added at index 0, before any child panels. The view is used without the null
    // check that other managers make.
    container.getView().add( new JComponentDoppleganger(radio), 0 );
    return container;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "ChoiceConfigManager.Choice" );
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.CHOICE;
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.INPUT_LAYOUT;
  }

}
