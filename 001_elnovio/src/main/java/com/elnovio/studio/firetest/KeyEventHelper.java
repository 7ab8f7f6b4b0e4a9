/*
 * Translates key text and characters into AWT virtual key codes and modifier masks, so tests can
 * build key events. A single eager instance uses reflection to build a map from each key's display
 * text to its code. Characters are mapped by fixed rules that assume a US keyboard layout.
 * holdShiftForCharacter and getModifiersForCharacter supply the shift mask that goes with the
 * returned code.
 */
package com.elnovio.studio.firetest;

import com.elnovio.studio.shell.StudioFrame;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class KeyEventHelper
{

  /**
   * Created before the static strings below are assigned, so the constructor must not rely on
   * BACKSPACE_STRING or DELETE_STRING.
   */
  private static final KeyEventHelper INSTANCE = new KeyEventHelper();

  public static KeyEventHelper getInstance()
  {
    return INSTANCE;
  }


  /**
   * Keyed by KeyEvent.getKeyText; if two codes share a text, the one put last wins.
   */
  private HashMap<String, Integer> _stringToKeyCode = new HashMap<String, Integer>();
  /**
   * These match the texts used as map keys, so they can be passed to getKeyCodeFromKeyText.
   */
  public static final String BACKSPACE_STRING = KeyEvent.getKeyText( KeyEvent.VK_BACK_SPACE );
  public static final String DELETE_STRING = KeyEvent.getKeyText( KeyEvent.VK_DELETE );

  private KeyEventHelper()
  {
    final Field[] fields = KeyEvent.class.getFields();
    for( int i = 0; i < fields.length; i++ )
    {
      Field field = fields[i];
      // Only public static VK_ fields are read, and getInt(null) works because the fields are
      // static.
      if( Modifier.isStatic( field.getModifiers() ) && field.getName().startsWith( "VK_" ) )
      {
        // Not concerned about keypad virtual keys
        if( !field.getName().startsWith( "VK_KP" ) )
        {
          try
          {
            int keyCode = field.getInt( null );
            String text = KeyEvent.getKeyText( keyCode );
            _stringToKeyCode.put( text, keyCode );
          }
          catch( IllegalAccessException e )
          {
            StudioFrame.handleUncaughtException( e );
          }
        }
      }
    }
  }

  public int getKeyCodeFromKeyText( String str )
  {
    return _stringToKeyCode.get( str );
  }

  public int getKeyCodeFromCharacter( char character )
  {
    // Letters and digits use their upper case character as the virtual key code
    if( Character.isLetterOrDigit( character ) )
    {
      // Example: 'q' becomes 'Q', which is 81, the value of VK_Q; '7' stays '7', which is 55, the
      // value of VK_7.
      return Character.toUpperCase( character );
    }
    // Shifted characters map to the key they are typed with on a US keyboard
    switch( character )
    {
      case '\t':
        return KeyEvent.VK_TAB;
      case '\n':
        return KeyEvent.VK_ENTER;
      case ' ':
        return KeyEvent.VK_SPACE;
      // Returns the unshifted key: '!' gives VK_1, and holdShiftForCharacter adds shift for it.
      case '!':
        return KeyEvent.VK_1;
      case '"':
        return KeyEvent.VK_QUOTE;
      case '#':
        return KeyEvent.VK_3;
      case '$':
        return KeyEvent.VK_4;
      case '&':
        return KeyEvent.VK_7;
      case '\'':
        return KeyEvent.VK_QUOTE;
      case '(':
        return KeyEvent.VK_9;
      case ')':
        return KeyEvent.VK_0;
      case '*':
        return KeyEvent.VK_8;
      case '+':
        return KeyEvent.VK_EQUALS;
      case ',':
        return KeyEvent.VK_COMMA;
      case '-':
        return KeyEvent.VK_MINUS;
      case '.':
        return KeyEvent.VK_PERIOD;
      case '/':
        return KeyEvent.VK_SLASH;
      case ':':
        return KeyEvent.VK_SEMICOLON;
      case ';':
        return KeyEvent.VK_SEMICOLON;
      case '<':
        return KeyEvent.VK_COMMA;
      case '=':
        return KeyEvent.VK_EQUALS;
      case '>':
        return KeyEvent.VK_PERIOD;
      case '@':
        return KeyEvent.VK_2;
      case '[':
        return KeyEvent.VK_OPEN_BRACKET;
      case '\\':
        return KeyEvent.VK_BACK_SLASH;
      case ']':
        return KeyEvent.VK_CLOSE_BRACKET;
      case '_':
        return KeyEvent.VK_MINUS;
      case '`':
        return KeyEvent.VK_BACK_QUOTE;
      case '{':
        return KeyEvent.VK_OPEN_BRACKET;
      case '}':
        return KeyEvent.VK_CLOSE_BRACKET;
      default:
        // Characters with no case here, such as '%', '?' or '|', throw instead of mapping to a
        // key.
        throw new RuntimeException( "Unable to translate character " + character + " to a valid virtual key code" );
    }
  }

  public int getModifiersForCharacter( char aChar )
  {
    int modCode = 0;
    if( holdShiftForCharacter( aChar ) )
    {
      // Example: 'A' and '{' give SHIFT_DOWN_MASK, while 'a' and '[' give 0.
      modCode |= KeyEvent.SHIFT_DOWN_MASK;
    }
    return modCode;
  }

  public boolean holdShiftForCharacter( char character )
  {
    // Covers every uppercase letter. Other characters fall through to the list of shifted symbols,
    // and anything else, digits included, needs no shift.
    if( Character.isUpperCase( character ) )
    {
      return true;
    }

    // characters that need shift
    switch( character )
    {
      case '(':
      case ')':
      case '!':
      case '"':
      case '@':
      case '#':
      case '$':
      case '&':
      case '*':
      case '+':
      case '_':
      case ':':
      case '<':
      case '>':
      case '{':
      case '}':
        return true;
      default:
        return false;
    }
  }

  public int getModifierCodeFromModifierString( String modifier )
  {
    // Example: with the usual modifier texts, "Ctrl+Shift" contains both "Ctrl" and "Shift" and
    // yields CTRL_DOWN_MASK | SHIFT_DOWN_MASK.
    int modCode = 0;
    if( holdShiftForCommand( modifier ) )
    {
      modCode |= KeyEvent.SHIFT_DOWN_MASK;
    }
    if( holdAltForCommand( modifier ) )
    {
      modCode |= KeyEvent.ALT_DOWN_MASK;
    }
    if( holdControlForCommand( modifier ) )
    {
      modCode |= KeyEvent.CTRL_DOWN_MASK;
    }
    return modCode;
  }

  private boolean holdShiftForCommand( String modifier )
  {
    // Matches by substring against the display text of the old-style mask, yet the result uses the
    // newer DOWN mask constants.
    return modifier.contains( KeyEvent.getKeyModifiersText( KeyEvent.SHIFT_MASK ) );
  }

  private boolean holdAltForCommand( String modifier )
  {
    return modifier.contains( KeyEvent.getKeyModifiersText( KeyEvent.ALT_MASK ) );
  }

  private boolean holdControlForCommand( String modifier )
  {
    return modifier.contains( KeyEvent.getKeyModifiersText( KeyEvent.CTRL_MASK ) );
  }

}
