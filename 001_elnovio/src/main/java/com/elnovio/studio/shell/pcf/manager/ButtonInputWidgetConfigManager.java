/*
 * Renders a button input node in the page editor as a panel holding a non-working button built
 * from the node's evaluated value and optional shortcut key. It also supplies the icon, localized
 * name, new empty node and links palette category used to offer this widget.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ButtonInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ButtonInputWidgetConfigManager extends StudioPCFConfigManager
{
    @Override
    public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
    {
        // The cast relies on only button input nodes being routed here; any other node type fails
        // with ClassCastException.
        ButtonInputNode node = (ButtonInputNode) nodeToRender;
        String strVal = evalExpr(node.getValue(), node.getId());
        SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, node, parentPanel, viewParent, viewConstraints);
        String shortcut = node.getAttributeValue(ButtonInputNode.SHORTCUT);
        // Only the first character of the shortcut attribute is used, so a shortcut of "Save"
        // gives 'S'. A missing or empty attribute passes null instead of a character.
        JPanel btnPanel = makeFakeButton(strVal, shortcut == null || shortcut.length() == 0 ? null : Character.valueOf(shortcut.charAt(0)));
        widgetPanel.setContentPanel(btnPanel);
        return widgetPanel;
    }

    public ImageIcon getIcon()
    {
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/button.gif");
    }

    public String getWidgetName()
    {
        return StudioDisplayKeys.instance().resolve("ButtonInputWidgetConfigManager.Button_Input");
    }

    public PLXMLNode createNewConfig()
    {
        return new ButtonInputNode();
    }

    @Override
    public WidgetCategory getCategory()
    {
        return WidgetCategory.LINKS;
    }
}
