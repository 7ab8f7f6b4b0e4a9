/*
 * Builds the header of a property row: a PropertyLabel in the centre and a clear button on the
 * east side. The button is registered through the cell editor's addFocusListenerToEditor, and its
 * focusGained and focusLost handlers show and hide it. Clicking it sends the "clear" command to
 * the cell editor. Each paint picks the row colours from whether the editor holds focus, so the
 * highlight follows focus without extra listeners.
 */
package com.elnovio.studio.pcf.property;

import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;
import com.intellij.codeInsight.hint.HintUtil;
import com.intellij.ui.components.JBPanel;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.UIManager;

public class PropertyLabelContainer extends JBPanel
{
  private PropertyLabel  _label;
  private ClearButton    _clear;
  private boolean        _required;
  private IPropertyEditor _iPropertyEditor;

  public PropertyLabelContainer( IPropertyEditor editor, DefaultPropertiesEditorPanel parent )
  {
    _iPropertyEditor = editor;
    PropertyCellEditor propertyCellEditor = editor.getPropertyCellEditor();

    _required = editor.isPropertyRequired();

    // Required properties get a trailing asterisk, so "label" becomes "label*", in addition to the
    // bold font.
    _label = new PropertyLabel( propertyCellEditor, _required ? editor.getPropertyName() + '*' : editor.getPropertyName(), editor.getPropertyDescription(), _required, parent );

    setLayout( new BorderLayout() );
    setBorder( BorderFactory.createEmptyBorder( 1, 3, 1, 3 ) );
    setBackground( UIUtil.getListBackground() );
    add( _label, BorderLayout.CENTER );

    _clear = new ClearButton( StudioIcons.CLEAR_BUTTON );
    // Starts hidden, and only the focus callbacks make it visible.
    _clear.setVisible( false );
    _clear.setActionCommand( "clear" );
    // The cell editor acts as the action listener and receives the "clear" command.
    _clear.addActionListener( propertyCellEditor );
    _clear.setBackground( UIManager.getColor( "textHighlight" ) );
    propertyCellEditor.addFocusListenerToEditor( _clear );
    add( _clear, BorderLayout.EAST );
  }

  public PropertyLabel getLabel()
  {
    return _label;
  }

  @Override
  public Dimension getPreferredSize()
  {
    Dimension labelSize = _label.getPreferredSize();
    // The width is the shared label width plus the button width, while the height comes from the
    // panel's own layout.
    labelSize.width += _clear.getPreferredSize().width;
    labelSize.height = super.getPreferredSize().height;
    return labelSize;
  }

  private class ClearButton extends XPToolBarButton implements FocusListener
  {
    public ClearButton( Icon icon )
    {
      super( icon );
    }

    @Override
    public void focusGained( FocusEvent focusEvent )
    {
      setVisible( true );
    }

    @Override
    public void focusLost( FocusEvent focusEvent )
    {
      setVisible( false );
    }
  }

  @Override
  protected void paintComponent( Graphics g )
  {
    if( StudioUtilities.containsFocus( _label.getLabelFor() ) )
    {
      setBackground( UIUtil.getListSelectionBackground() );
      _label.setForeground( UIUtil.getListSelectionForeground() );
    }
    else
    {
      // When the editor does not have focus, required rows use the information hint colour and all
      // other rows use the list background.
      setBackground( _required ? HintUtil.INFORMATION_COLOR : UIUtil.getListBackground() );
      _label.setForeground( UIUtil.getListForeground() );
    }
    super.paintComponent( g );
  }
}
