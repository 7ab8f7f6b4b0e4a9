package com.elnovio.studio.shell.pcf.manager;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;

@SuppressWarnings( "serial" )
public class FakeTextBox extends JPanel
{

  public FakeTextBox( PLXMLNode inputNode, int height )
  {

    // Width may grow from 100 to 200 pixels. Height is fixed by the caller.
    setPreferredSize( new Dimension( 100, height ) );
    setMaximumSize( new Dimension( 200, height ) );

    // The inner empty border adds 3 pixels of left padding, so the text does not touch the line.
    setBorder( new CompoundBorder(
      BorderFactory.createLineBorder( Color.BLACK ),
      BorderFactory.createEmptyBorder( 0, 3, 0, 0 ) ) );

    setOpaque( false );

    setLayout( new BorderLayout() );
    
    JLabel label;
    add( label = new JLabel(), BorderLayout.CENTER );

    // A null node leaves the box blank.
    if ( null != inputNode )
    {
      String value = inputNode.getAttributeValue( "value" );
      label.setText( StudioPCFConfigManager.evalExpr( value, value ) );
    }
  }

}
