/*
 * Supplies the PCF editor's manager for add buttons on toolbars. Rendering loads an add icon and
 * works out the label and shortcut from the node's attributes. It then hands these, with the
 * caller's panels, to makeButton from the superclass, so the add button is built by the same
 * helper as other buttons.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AddButtonNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class AddButtonWidgetConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender,
                                                  PCFWidgetContainerPanel parentPanel,
                                                  Container viewParent,
                                                  Object viewConstraints, PCFBuilder builder )
  {
    ImageIcon icon = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/add.png");
    // The label attribute goes through evalExpr with a localized button text as its second
    // argument, unlike the input managers here, which pass the raw attribute twice.
    String label = evalExpr( configToRender.getAttributeValue( AddButtonNode.LABEL), StudioDisplayKeys.instance().resolve("AddButtonWidgetConfigManager._button_",new String[0]));
    String shortcut = configToRender.getAttributeValue( AddButtonNode.SHORTCUT );
    // Only the first character of the shortcut is used, so "Save" gives 'S'. The conditional
    // yields a boxed Character, which lets a missing or empty attribute pass null for no shortcut.
    return makeButton( builder, configToRender, parentPanel, label, icon, viewParent,
                       (shortcut == null || shortcut.length() == 0) ? null : shortcut.charAt( 0 ) );
  }

  public ImageIcon getIcon()
  {
    // This palette icon differs from the add.png icon drawn on the rendered button itself.
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_button_add.gif");
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("AddButtonWidgetConfigManager.Add_Button",new String[0]);
  }

  public PLXMLNode createNewConfig()
  {
    return new AddButtonNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
