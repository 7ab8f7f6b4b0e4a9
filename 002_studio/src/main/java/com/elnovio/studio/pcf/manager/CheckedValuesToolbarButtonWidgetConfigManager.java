/*
 * Renders a checked-values toolbar button. The code builds a RefreshableLabelWithShortcut with
 * localized default text and hands it, with an icon, to the inherited makeButton helper.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

/**
 * Widget Config Manager
 */
public class CheckedValuesToolbarButtonWidgetConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The preview button draws PCFIcons.CHECK. The palette uses the different icon
    // PCFIcons.TOOLBAR_BUTTON_CHECK, returned by getIcon.
    ImageIcon icon = PCFIcons.CHECK;
    // The bundle string is the label's initial text; the label class decides what text it shows
    // afterwards.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut( configToRender, PCFBundle.message( "CheckedValuesToolbarButtonWidgetConfigManager._but" ) );
    return makeButton( builder, configToRender, parentPanel, label, icon, viewParent );
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.TOOLBAR_BUTTON_CHECK;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CheckedValuesToolbarButtonWidgetConfigManager.Chec" );
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
