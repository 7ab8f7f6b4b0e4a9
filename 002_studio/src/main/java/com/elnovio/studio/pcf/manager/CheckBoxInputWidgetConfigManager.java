/*
 * Builds the design-view preview for a check box input and describes the widget for the palette.
 * The preview is a SimpleInputWidgetPanel whose content is a white RefreshableCheckBox, wrapped in
 * a JComponentDoppleganger. The check box takes its text from the tag's value-label attribute and
 * is registered with the panel's view as a refreshable.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.CheckBoxInputNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

/**
 * Widget Config Manager
 */
public class CheckBoxInputWidgetConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    SimpleInputWidgetPanel container = new SimpleInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    // The empty string is the initial text; the getLabel override reads the value-label attribute
    // from the tag rather than a general label attribute.
    RefreshableCheckBox actualComponent = new RefreshableCheckBox( configToRender, "" )
    {
      @Override
      protected String getLabel( XmlTag node )
      {
        return PCFPsiUtil.getAttributeValue( node, CheckBoxInputNode.VALUE_LABEL.getAttributeName() );
      }
    };
    actualComponent.setBackground( java.awt.Color.WHITE );

    // actualComponent keeps a reference to the real check box, so it can still be registered for
    // refresh after the wrapper becomes the content panel.
    JComponentDoppleganger checkbox = new JComponentDoppleganger( actualComponent);
    container.setContentPanel( checkbox );
    // Registration goes to the container's view, not the wrapper, so the view's refresh pass
    // reaches the check box that has the tag-driven text.
    container.getView().addRefreshable( actualComponent );
    return container;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.CHECKBOX;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CheckBoxInputWidgetConfigManager.Check_Box" );
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_INPUTS;
  }
}
