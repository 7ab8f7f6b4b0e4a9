/*
 * Renders a file input element as a simple input widget whose content is a white, padded panel. An
 * imitation text box showing the evaluated value fills the centre, and an imitation browse button
 * sits on the east edge. Both pieces are registered as refreshables on the widget view, so later
 * refreshes read the tag again. The widget uses the document textbox icon and is listed under
 * basic inputs.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.FileInputNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class FileInputConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag inputNode, PCFWidgetContainerPanel parentPanel,  Container viewParent, Object viewConstraints, PCFBuilder builder ) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, inputNode, parentPanel, viewParent, viewConstraints );

    JPanel outerPanel = new JPanel();
    outerPanel.setBackground( Color.WHITE );
    outerPanel.setBorder( BorderFactory.createEmptyBorder( 2,2,2,2 ) );
    outerPanel.setLayout( new BorderLayout() );

    // Inner Panel
    final FakeTextBox innerPanel = makeFakeTextbox( inputNode, 25 );

    // Button
    final RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut( inputNode, null ) {
      @Override
      public String getValue( XmlTag node ) {
        // The caption is the fixed browse text, taken from the document file path input's message
        // key, whatever the tag holds; only the shortcut is read from the tag.
        return PCFBundle.message("DocumentFilePathInputConfigManager.Browse___");
      }

      @Override
      public String getShortcut( XmlTag node ) {
        return PCFPsiUtil.getAttributeValue( node, FileInputNode.SHORTCUT.getAttributeName() );
      }
    };
    final FakeButton buttonPanel = makeFakeButton( label );

    outerPanel.add( innerPanel, BorderLayout.CENTER );
    outerPanel.add( buttonPanel, BorderLayout.EAST );

    widgetPanel.setContentPanel( outerPanel );

    // Add the refreshables so that they update all the visual elements
    widgetPanel.getView().addRefreshable( innerPanel );
    widgetPanel.getView().addRefreshable( buttonPanel );

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.DOCUMENT_TEXTBOX;
  }

  public String getWidgetName() {
    return PCFBundle.message("FileInputConfigManager.File_Input");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
