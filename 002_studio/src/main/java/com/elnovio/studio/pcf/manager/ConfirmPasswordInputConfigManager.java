/*
 * Renders a password-update input as a CompoundInputWidgetPanel with three labeled rows: old
 * password, password, and confirm password. Each row pairs a RefreshableLabel with a
 * JPasswordField wrapped in a JComponentDoppleganger. Each label starts with a localized default
 * text and reads its attribute through getLabel. The order of the addContentPanel calls fixes the
 * order of the rows.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ConfirmPasswordInputNode;
import com.elnovio.pcf.schema.pl.elements.InputTypeNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.CompoundInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPasswordField;

/**
 * Widget Config Manager
 */
public class ConfirmPasswordInputConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // Each row is built in its own brace block, so each block can declare its own passwordField
    // variable without clashing.
    CompoundInputWidgetPanel container = new CompoundInputWidgetPanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    {
      // The bundle string is the initial text. getLabel reads the OLD_PASSWORD_LABEL attribute of
      // ConfirmPasswordInputNode.
      RefreshableLabel oldPasswordLabel = new RefreshableLabel( configToRender, PCFBundle.message( "ConfirmPasswordInputConfigManager.Old_Password_" ) )
      {
        @Override
        protected String getLabel( XmlTag node )
        {
          return PCFPsiUtil.getAttributeValue( node, ConfirmPasswordInputNode.OLD_PASSWORD_LABEL.getAttributeName() );
        }
      };

      // The fixed sample text makes the preview field show masked characters. Nothing reads the
      // field's contents.
      JPasswordField passwordField = new JPasswordField( "testtest" );
      container.addContentPanel( oldPasswordLabel, new JComponentDoppleganger( passwordField ) );
    }

    {
      // The middle row is the new password itself.
      RefreshableLabel label = new RefreshableLabel( configToRender, PCFBundle.message( "ConfirmPasswordInputConfigManager.Password_" ) )
      {
        @Override
        protected String getLabel( XmlTag node )
        {
          // This row reads the generic InputTypeNode.LABEL attribute, not one defined on
          // ConfirmPasswordInputNode.
          return PCFPsiUtil.getAttributeValue( node, InputTypeNode.LABEL.getAttributeName() );
        }
      };

      JPasswordField passwordField = new JPasswordField( "testtest" );
      container.addContentPanel( label, new JComponentDoppleganger( passwordField ) );
    }

    {
      RefreshableLabel confirmPasswordLabel = new RefreshableLabel( configToRender, PCFBundle.message( "ConfirmPasswordInputConfigManager.Confirm_Password" ) )
      {
        @Override
        protected String getLabel( XmlTag node )
        {
          // The third row reads the CONFIRM_LABEL attribute, so each of the three rows can be
          // relabeled separately in the tag.
          return PCFPsiUtil.getAttributeValue( node, ConfirmPasswordInputNode.CONFIRM_LABEL.getAttributeName() );
        }
      };

      JPasswordField passwordField = new JPasswordField( "testtest" );
      container.addContentPanel( confirmPasswordLabel, new JComponentDoppleganger( passwordField ) );
    }

    return container;
  }

  @Override
  public ImageIcon getIcon()
  {
    return PCFIcons.PASSWORD;
  }

  @Override
  public String getWidgetName()
  {
    return PCFBundle.message( "ConfirmPasswordInputConfigManager.Password_Update_" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
