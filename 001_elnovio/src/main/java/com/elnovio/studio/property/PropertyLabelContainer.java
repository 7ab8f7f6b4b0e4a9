/*
 * Shows a property's label and a small clear button in one row, and colours the row from the focus
 * and value of the editor it labels. The clear button sends the action command "clear" to the cell
 * editor it was built with. It is also a focus listener on that editor, so it appears only while
 * the editor has focus. Colours are chosen each time the panel paints, not when focus events
 * arrive.
 */
package com.elnovio.studio.property;

import com.elnovio.studio.util.DesktopColor;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class PropertyLabelContainer extends JPanel
{
  private PropertyLabel _label;
  private static final Color REQUIRED_COLOR = new Color( 254, 245, 213 );
  private static final Color NULL_COLOR = new Color( 170, 170, 170 );
  private Color _defaultBgd = DesktopColor.window();
  private Color _defaultFgd = UIManager.getColor( "windowText" );
  private PropertyCellEditor _cellEditor;
  private ClearButton _clear;

  public PropertyLabelContainer( PropertyCellEditor cellEditor, String strLabel, String toolTip, boolean bRequired, DefaultPropertiesEditorPanel parent )
  {
    _cellEditor = cellEditor;
    // Required properties get a trailing asterisk on the label and, further down, a pale
    // background as their resting colour.
    _label = new PropertyLabel( cellEditor, bRequired ? (strLabel + "*") : strLabel, toolTip, bRequired, parent );
    setLayout( new BorderLayout() );
    setBorder( BorderFactory.createEmptyBorder( 1, 3, 1, 3 ) );
    setBackground( Color.WHITE );
    add( _label, BorderLayout.CENTER );
    _clear = new ClearButton( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/delete_small.png" ) );
    // The button starts hidden because focusGained and focusLost on the editor are what show and
    // hide it.
    _clear.setVisible( false );
    _clear.setActionCommand( "clear" );
    _clear.addActionListener( cellEditor );
    _clear.setBackground( UIManager.getColor( "textHighlight" ) );
    cellEditor.addFocusListenerToEditor( _clear );
    if( bRequired )
    {
      _defaultBgd = REQUIRED_COLOR;
    }

    add( _clear, BorderLayout.EAST );
  }

  public PropertyLabel getLabel()
  {
    return _label;
  }

  public Dimension getPreferredSize()
  {
    Dimension labelSize = _label.getPreferredSize();
    // The width always includes the clear button, even while it is hidden, so the row keeps its
    // width when the button appears; the height comes from the layout.
    labelSize.width += _clear.getPreferredSize().width;
    labelSize.height = super.getPreferredSize().height;
    return labelSize;
  }

  protected void paintComponent( Graphics g )
  {
    // Colours are reset on every paint. While StudioUtilities.containsFocus reports the labelled
    // component, highlight colours are used. Otherwise the resting background is used, and the
    // label turns gray when the editor's value is null.
    if( StudioUtilities.containsFocus( _label.getLabelFor() ) )
    {
      setBackground( UIManager.getColor( "textHighlight" ) );
      _label.setForeground( UIManager.getColor( "textHighlightText" ) );
    }
    else
    {
      setBackground( _defaultBgd );
      _label.setForeground( _cellEditor.getEditor().getValue() == null ? NULL_COLOR : _defaultFgd );
    }

    super.paintComponent( g );
  }

  private class ClearButton extends XPToolBarButton implements FocusListener
  {
    public ClearButton( Icon icon )
    {
      super( icon );
    }

    public void focusGained( FocusEvent focusEvent )
    {
      setVisible( true );
    }

    public void focusLost( FocusEvent focusEvent )
    {
      setVisible( false );
    }
  }
}
