/*
 * Controller for a label-plus-content input widget. It creates a SimpleInputWidgetPanelView as its
 * view and forwards label, font, alignment and content settings to that view, doing nothing where
 * no view exists. getChildren extends the base child list with the content panel's controller when
 * the content is itself a node panel view, so walks over the panel tree reach nested widgets.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class SimpleInputWidgetPanel extends XMLNodePanel
{
  public SimpleInputWidgetPanel( PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    super( builder, mgr, node, parentPanel, viewParent, viewConstraints );
    // The label is filled from the node once construction is done, and only if a view exists.
    if( getView() != null )
    {
      getView().updateLabel();
    }
  }

  public SimpleInputWidgetPanel( PCFBuilder builder, StudioPCFConfigManager mgr, PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, boolean limitContentWidth )
  {
    this( builder, mgr, node, parentPanel, viewParent, viewConstraints );
    // Applies the width limit to the view created by the main constructor; getContentSize reads it
    // when it next computes.
    getView().setLimitContentWidth( limitContentWidth );
  }

  protected XMLNodePanelView createView()
  {
    return new SimpleInputWidgetPanelView( this );
  }

  public SimpleInputWidgetPanelView getView()
  {
    // The narrowing cast holds because createView returns a SimpleInputWidgetPanelView.
    return (SimpleInputWidgetPanelView) super.getView();
  }

  public void setContentPanel( JPanel panel )
  {
    if( getView() != null )
    {
      getView().setContentPanel( panel );
    }
  }

  public PCFContentDropdown getMenuDropdown()
  {
    // Null when there is no view.
    return getView() == null ? null : getView().getMenuDropdown();
  }

  public void setLabelVerticalAlignment( int alignment )
  {
    if( getView() != null )
    {
      getView().setLabelVerticalAlignment( alignment );
    }
  }

  public void setBold( boolean bold )
  {
    if( getView() != null )
    {
      getView().setBold( bold );
    }
  }

  /**
   * Starts from the base children, then adds the controller of a content panel that is a node
   * panel view.
   */
  public List<XMLNodePanel> getChildren()
  {
    List<XMLNodePanel> children = new ArrayList<XMLNodePanel>();
    children.addAll( super.getChildren() );
    JPanel contentPanel = getView().getContentPanel();
    if( contentPanel instanceof XMLNodePanelView )
    {
      children.add( ((XMLNodePanelView)contentPanel).getController() );
    }
    return children;
  }
}
