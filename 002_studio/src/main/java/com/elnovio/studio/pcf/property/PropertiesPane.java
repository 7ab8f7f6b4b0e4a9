/*
 * Labeled tab component that hosts one PropertiesEditorPanel inside a bordered container and swaps
 * it whenever a new owner is edited. edit removes and disposes the previous panel, then adds one
 * built by createPropertiesEditorPanel, which subclasses can override. Activation, visibility and
 * refresh calls are forwarded to the current panel, so edit must have run before any of them.
 */
package com.elnovio.studio.pcf.property;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.util.DesktopProperties;
import com.intellij.openapi.util.Disposer;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.PlatformIcons;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PropertiesPane<O extends IPropertiesOwner> extends LabeledPropertyPanelBase
{
  private JPanel _container;
  protected PropertiesEditorPanel _propertiesEditorPanel;

  /**
   * @param strDisplayName display name to use in the tabs
   */
  public PropertiesPane( String strDisplayName )
  {
    super( strDisplayName, PlatformIcons.PROPERTIES_ICON );

    configUi();
  }

  public void edit(O owner) {
    // The old panel leaves the container before it is disposed, so the container never shows a
    // disposed panel.
    if(_propertiesEditorPanel != null) {
      _container.remove(_propertiesEditorPanel);
      Disposer.dispose(_propertiesEditorPanel);
    }

    _propertiesEditorPanel = createPropertiesEditorPanel(owner);
    _container.add(_propertiesEditorPanel, BorderLayout.CENTER);
    // A child was swapped after layout, so the container must be laid out and painted again.
    _container.revalidate();
    _container.repaint();
  }

  protected PropertiesEditorPanel createPropertiesEditorPanel(O owner) {
    return new DefaultPropertiesEditorPanel(owner);
  }

  public PropertiesEditorPanel getPropertiesEditorPanel() {
    return _propertiesEditorPanel;
  }

  private void configUi() {
    _container = new JPanel( new BorderLayout() );
    // A 3-pixel empty gap sits above a 1-pixel line in the control shadow colour along the top of
    // the editor area.
    _container.setBorder( BorderFactory.createCompoundBorder(
            BorderFactory.createEmptyBorder( 3, 0, 0, 0 ),
            BorderFactory.createMatteBorder( 1, 0, 0, 0, DesktopProperties.CONTROL_SHADOW.get() ) ) );

    add( _container, BorderLayout.CENTER );
  }

  public IPropertyEditor makePropertyEditorActive(XmlTag node, XmlAttributeDeclaration propertyInfo, int start, int end) {
    return _propertiesEditorPanel.makePropertyEditorActive(node, propertyInfo, start, end);
  }

  public void makePropertyEditorVisible(XmlAttributeDeclaration propertyInfo) {
    _propertiesEditorPanel.makePropertyEditorVisible(propertyInfo);
  }

  public void refresh() {
    _propertiesEditorPanel.refresh();
  }
}
