/*
 * Renders an edit buttons node as a plain panel holding up to three painted labels that stand for
 * the Edit, Update and Cancel buttons. Each label is shown unless its visibility attribute equals
 * "false" in any case. Its text comes from evalExpr applied to the matching label attribute, with
 * a localized default and the node's context. The remaining methods give the palette icon, the
 * localized name and the toolbar buttons category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.EditButtonsNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicBorders;

public class EditButtonsConfigManager extends StudioPCFConfigManager
{

  public EditButtonsConfigManager()
  {
  }

  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    // Without a view the panel is returned with no labels at all.
    if( panel.getView() != null )
    {
      panel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );
      panel.getView().setOpaque( false );

      // equalsIgnoreCase is false for a null argument, so a missing attribute read as null keeps
      // the button shown; only an explicit "false" hides it.
      if( !"false".equalsIgnoreCase( PCFPsiUtil.getAttributeValue( configToRender, EditButtonsNode.EDIT_VISIBLE.getAttributeName() ) ) )
      {
        // The label attribute, a default text from the bundle and the node's context go to
        // evalExpr, which produces the text the label shows.
        JLabel edit = new JLabel( evalExpr( PCFPsiUtil.getAttributeValue( configToRender, EditButtonsNode.EDIT_LABEL.getAttributeName() ), PCFBundle.message( "EditButtonsConfigManager.Edit" ), ctx( configToRender ) ) );
        panel.getView().add( edit );
        edit.setBorder( BasicBorders.getButtonBorder() );
        // A JLabel paints its background only when opaque, hence setOpaque(true) after the pale
        // green fill; Update and Cancel repeat the same styling.
        edit.setBackground( new Color( .8f, .9f, .8f ) );
        edit.setOpaque( true );
      }

      if( !"false".equalsIgnoreCase( PCFPsiUtil.getAttributeValue( configToRender, EditButtonsNode.UPDATE_VISIBLE.getAttributeName() ) ) )
      {
        JLabel update = new JLabel( evalExpr( PCFPsiUtil.getAttributeValue( configToRender, EditButtonsNode.UPDATE_LABEL.getAttributeName() ), PCFBundle.message( "EditButtonsConfigManager.Update" ), ctx( configToRender ) ) );
        panel.getView().add( update );
        update.setBorder( BasicBorders.getButtonBorder() );
        update.setBackground( new Color( .8f, .9f, .8f ) );
        update.setOpaque( true );
      }

      if( !"false".equalsIgnoreCase( PCFPsiUtil.getAttributeValue( configToRender, EditButtonsNode.CANCEL_VISIBLE.getAttributeName() ) ) )
      {
        JLabel cancel = new JLabel( evalExpr( PCFPsiUtil.getAttributeValue( configToRender, EditButtonsNode.CANCEL_LABEL.getAttributeName() ), PCFBundle.message( "EditButtonsConfigManager.Cancel" ), ctx( configToRender ) ) );
        panel.getView().add( cancel );
        cancel.setBorder( BasicBorders.getButtonBorder() );
        cancel.setBackground( new Color( .8f, .9f, .8f ) );
        cancel.setOpaque( true );
      }
    }
    return panel;
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.TOOLBAR_BUTTON_EDIT;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "EditButtonsConfigManager.Edit_Buttons" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
