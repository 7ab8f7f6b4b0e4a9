/*
 * Lets a user type a query value or pick one from a popup that suits an expected type. reset sets
 * that type and clears the text, enabling the text field and arrow button only for a non-null
 * type. Pressing the button builds a fresh popup from the type and shows it under the text field.
 * Each popup's listener writes the chosen value into the text field, gives it focus, sends a
 * synthetic mouse press to the root pane and repaints; getText then reads the value back. For a
 * type with no matching popup, pressing the button does nothing.
 */
package com.elnovio.studio.editor;

import com.elnovio.commons.util.AbstractEnumConstant;
import com.elnovio.studio.util.ArrowButton;
import com.elnovio.studio.util.StudioUtilities;

import gw.config.CommonServices;
import gw.lang.parser.IGosuParser;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.IJavaType;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class QueryValueField extends JPanel
{
  /**
   * Holds the value that getText reads; a popup selection overwrites whatever was typed.
   */
  private JTextField _editor;
  private JButton _btn;
  /**
   * Decides which popup the button opens; it stays null after construction until reset is called,
   * and the button stays disabled until then.
   */
  private IType _typeExpected;

  public QueryValueField()
  {
    setLayout( new BorderLayout() );
    setBorder( UIManager.getBorder( "TextField.border" ) );
    _editor = new JTextField();
    _editor.setBorder(BorderFactory.createEmptyBorder( 0, 3, 0, 0 ) );
    add( _editor, BorderLayout.CENTER );
    _btn = new ArrowButton( SwingUtilities.SOUTH );
    // Starts disabled because no expected type is set yet; reset enables it.
    _btn.setEnabled( false );
    add( _btn, "East" );
    _btn.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent ae )
      {
        displayMenu();
      }
    } );
  }

  private void displayMenu()
  {
    // A new popup and listener are built on every press, so no popup state carries over between
    // presses.
    JPopupMenu valuePopup = getValuePopup( _typeExpected );
    if( valuePopup != null )
    {
      // Places the popup at the text field's left edge, directly beneath it.
      valuePopup.show( _editor, 0, _editor.getHeight() );
    }
  }

  public void reset( IType typeExpected )
  {
    _btn.setEnabled( typeExpected != null );
    _editor.setEnabled( typeExpected != null );
    _typeExpected = typeExpected;
    // Clears the previous value, so text typed for the old type is not kept for the new one.
    _editor.setText( "" );
  }

  public String getText()
  {
    return _editor.getText();
  }

  private void fixSwingFocusBugWhenPopupCloses()
  {
    // Sends a synthetic single press at (3,3) with no modifiers, from this panel to its root pane;
    // each popup listener calls this right after asking focus for the text field.
    StudioUtilities.rootPaneForComponent( QueryValueField.this ).
      dispatchEvent( new MouseEvent( QueryValueField.this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 3, 3, 1, false ) );
  }

  private JPopupMenu getValuePopup( IType typeExpected )
  {
    JPopupMenu valuePopup;
    // The checks run in order and the first match wins: typekey, enum constant, date, string,
    // numeric, boolean. String and boolean are matched by identity with the parser's type objects,
    // not by assignability.
    if( CommonServices.getEntityAccess().isTypekey( typeExpected ) )
    {
      valuePopup = new TypeListPopup( typeExpected, null );
      ((TypeListPopup)valuePopup).addNodeChangeListener( new ChangeListener()
      {
        public void stateChanged( ChangeEvent evt )
        {
          // The selection passes through dequote, so a value wrapped in double quotes is shown
          // without them.
          _editor.setText( dequote( (String)evt.getSource() ) );
          _editor.requestFocus();
          fixSwingFocusBugWhenPopupCloses();
          _editor.repaint();
        }
      } );
    }
    else if( TypeSystem.get( AbstractEnumConstant.class ).isAssignableFrom( typeExpected ) )
    {
      valuePopup = new EnumPopup( (IJavaType)typeExpected, null );
      ((EnumPopup)valuePopup).addNodeChangeListener( new ChangeListener()
      {
        public void stateChanged( ChangeEvent evt )
        {
          _editor.setText( dequote( (String)evt.getSource() ) );
          _editor.requestFocus();
          fixSwingFocusBugWhenPopupCloses();
          _editor.repaint();
        }
      } );
    }
    else if( TypeSystem.get( Date.class ).isAssignableFrom( typeExpected ) )
    {
      // The calendar opens on the current date, and the chosen value is shown through its
      // toString.
      valuePopup = new CalendarPopup( new Date(), null );
      ((CalendarPopup)valuePopup).addNodeChangeListener( new ChangeListener()
      {
        public void stateChanged( ChangeEvent evt )
        {
          _editor.setText( evt.getSource().toString() );
          _editor.requestFocus();
          fixSwingFocusBugWhenPopupCloses();
          _editor.repaint();
        }
      } );
    }
    else if( typeExpected == IGosuParser.STRING_TYPE )
    {
      valuePopup = new StringPopup( "Text", IGosuParser.STRING_TYPE.getRelativeName(), null );
      ((StringPopup)valuePopup).addNodeChangeListener( new ChangeListener()
      {
        public void stateChanged( ChangeEvent evt )
        {
          _editor.setText( evt.getSource().toString() );
          _editor.requestFocus();
          fixSwingFocusBugWhenPopupCloses();
          _editor.repaint();
        }
      } );
    }
    else if( TypeSystem.isNumericType( typeExpected ) )
    {
      // Numbers and booleans reuse the text popup, with a different starting value and type name.
      valuePopup = new StringPopup( "0", IGosuParser.NUMBER_TYPE.getRelativeName(), null );
      ((StringPopup)valuePopup).addNodeChangeListener( new ChangeListener()
      {
        public void stateChanged( ChangeEvent evt )
        {
          _editor.setText( evt.getSource().toString() );
          _editor.requestFocus();
          fixSwingFocusBugWhenPopupCloses();
          _editor.repaint();
        }
      } );
    }
    else if( typeExpected == IGosuParser.BOOLEAN_TYPE )
    {
      valuePopup = new StringPopup( "true", IGosuParser.BOOLEAN_TYPE.getRelativeName(), null );
      ((StringPopup)valuePopup).addNodeChangeListener( new ChangeListener()
      {
        public void stateChanged( ChangeEvent evt )
        {
          _editor.setText( evt.getSource().toString() );
          _editor.requestFocus();
          fixSwingFocusBugWhenPopupCloses();
          _editor.repaint();
        }
      } );
    }
    else
    {
      // No popup exists for other types, so displayMenu shows nothing.
      return null;
    }
    return valuePopup;
  }

  private String dequote( String text )
  {
    if( text == null )
    {
      return null;
    }
    // Trims first so surrounding spaces do not hide the quotes: '  "Open" ' becomes 'Open'. Only
    // one outer pair is removed, so '""a""' becomes '"a"'.
    text = text.trim();
    if( text.startsWith( "\"" ) && text.endsWith( "\"" ) )
    {
      text = text.substring( 1, text.length() - 1 );
    }
    return text;
  }
}
