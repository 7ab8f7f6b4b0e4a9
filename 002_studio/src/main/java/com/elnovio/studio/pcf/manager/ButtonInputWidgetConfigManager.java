/*
 * Renders a button input node in the designer as a fake button inside a simple input widget panel.
 * It also supplies the icon, the localized name and the LINKS category used to list the widget.
 * The button's label is built from the node and reads the value attribute as its text and the
 * shortcut attribute as its shortcut, from whatever node it is handed.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ButtonInputNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ButtonInputWidgetConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel widgetPanel =
      new SimpleInputWidgetPanel( builder, this, nodeToRender, parentPanel, viewParent, viewConstraints );
    // The id attribute is read once here and passed to the label's constructor, while getLabel and
    // getShortcut below read from the node they receive on each call.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut( nodeToRender, PCFPsiUtil.getAttributeValue( nodeToRender, ButtonInputNode.ID.getAttributeName() ) )
    {
      protected String getLabel( XmlTag node )
      {
        return PCFPsiUtil.getAttributeValue( node, ButtonInputNode.VALUE.getAttributeName() );
      }

      @Override
      public String getShortcut( XmlTag node )
      {
        return PCFPsiUtil.getAttributeValue( node, ButtonInputNode.SHORTCUT.getAttributeName() );
      }
    };
    FakeButton btnPanel = makeFakeButton( label );
    widgetPanel.setContentPanel( btnPanel );
    // Registering the button as a refreshable of the view ties it to the view's refresh; without
    // this the button would be left out of that refresh and keep its first text and shortcut.
    widgetPanel.getView().addRefreshable( btnPanel );

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.BUTTON;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "ButtonInputWidgetConfigManager.Button_Input" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.LINKS;
  }
}
