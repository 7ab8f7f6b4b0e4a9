/*
 * Renders a typekey input as a SimpleInputWidgetPanel whose content is a RefreshableComboBox for
 * the tag, capped at 200 wide and displayed through a doppleganger. getValue is not overridden
 * here, so the combo box's text comes from RefreshableComboBox's own logic. The combo box is
 * registered with the panel's view so refreshes update it.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class TypeKeyInputConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag inputNode, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, inputNode, parentPanel, viewParent, viewConstraints );
    RefreshableComboBox comboBox = new RefreshableComboBox( inputNode, "" );
    // Caps width at 200 and leaves height unbounded.
    comboBox.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
    JComponentDoppleganger doppleganger = new JComponentDoppleganger( comboBox );
    widgetPanel.setContentPanel( doppleganger );
    // The combo box itself, not its doppleganger, is registered, since it is the object whose text
    // must be refreshed.
    widgetPanel.getView().addRefreshable( comboBox );
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.DROPDOWN;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "TypeKeyInputConfigManager.TypeKey_Input" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.RANGE_INPUTS;
  }
}
