/*
 * Wraps a Swing action whose enabled, selected and performed behaviour is delegated to a pluggable
 * ConditionalActionHandler. Its name and short description may be display keys that are resolved
 * through StudioDisplayKeys on every lookup. The action is built either from constructor arguments
 * or from XML child elements, and write emits the same element names that read consumes, so the
 * two form a round trip. Accelerators travel as text such as CTRL+SHIFT+S, and contexts travel as
 * a space-separated list. Change events are forwarded to one handler shared by all instances.
 */
package com.elnovio.studio.util.actions;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.util.xml.IXMLSerializable;
import com.elnovio.util.xml.XMLCodec;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.StringUtils;

public class GenericAction extends AbstractAction implements ChangeListener, Externalizable, IXMLSerializable
{
  public static final String XSI_TYPE = "GenericAction";

  public static final String ACTION_PROPERTY = "_genericAction";
  
  public static final String CTRL = "CTRL";
  public static final String ALT = "ALT";
  public static final String SHIFT = "SHIFT";

  public static final String TAG_ID = "id";
  public static final String TAG_SCRIPT = "script";
  public static final String TAG_NAME = "name";
  public static final String TAG_ICON_RESOURCE = "icon";
  public static final String TAG_MNEMONIC = "mnemonic";
  public static final String TAG_ACCELERATOR = "accelerator";
  public static final String TAG_CONTEXTS = "contexts";
  public static final String TAG_SHORT_DESC = "short-description";
  public static final String TAG_LONG_DESC = "long-description";
  
  /**
   * Shared by every instance and set through the static setter; while it is null, stateChanged
   * does nothing.
   */
  private static ChangeListener g_defaultChangeHandler;

  private String _strScript;
  private String _strIconURL;
  /**
   * Context names taken from XML; this stays null until read sets it, and getContexts hands out
   * this same array.
   */
  private String _astrContexts[];
  private ConditionalActionHandler _actionHandler;
  /**
   * When this is non-null, NAME lookups resolve this display key instead of the stored NAME value;
   * _descKey works the same way for SHORT_DESCRIPTION.
   */
  private String _nameKey;
  private String _descKey;

  public GenericAction()
  {
  }

  /**
   * A null id leaves ACTION_COMMAND_KEY unset and a zero mnemonic means no mnemonic; a null icon,
   * accelerator or description leaves its key unset.
   */
  public GenericAction( String strId, 
                        String strScript, 
                        String strName, 
                        String strIconURL, 
                        char cMnemonic, 
                        KeyStroke accel, 
                        String strShortDesc, 
                        String strLongDesc )
  {
    // A name that resolves is kept as a key, so getValue looks it up again on every call; text
    // whose lookup yields the missing-key marker, e.g. a plain "Save", is stored as the literal
    // NAME instead.
    if( !StudioDisplayKeys.instance().resolve(strName).startsWith("[DISPLAY KEY MISSING]") )
      _nameKey = strName;
    else
      putValue( Action.NAME, strName );
    if( strId != null )
    {
      putValue( Action.ACTION_COMMAND_KEY, strId );
    }
    _strScript = strScript;

    _strIconURL = strIconURL;
    if( _strIconURL != null )
    {
      putValue( Action.SMALL_ICON, StudioUtilities.loadIcon( _strIconURL ) );
    }

    if( cMnemonic != 0 )
    {
      putValue( Action.MNEMONIC_KEY, new Integer( cMnemonic ) );
    }

    if( accel != null )
    {
      putValue( Action.ACCELERATOR_KEY, accel );
    }

    if( strShortDesc != null )
    {
      // Makes the same key-or-literal choice as for the name; a description kept as a key also
      // gains the accelerator suffix in getValue.
      if( !StudioDisplayKeys.instance().resolve(strShortDesc).startsWith("[DISPLAY KEY MISSING]") )
        _descKey = strShortDesc;
      else
        putValue( Action.SHORT_DESCRIPTION, strShortDesc );
    }

    if ( strLongDesc != null )
    {
      putValue( Action.LONG_DESCRIPTION, strLongDesc );
    }
  }

  public GenericAction( String strId, 
                        String strScript, 
                        String strName, 
                        String strIconURL, 
                        char cMnemonic )
  {
    // Leaves the accelerator and both descriptions unset.
    this( strId, strScript, strName, strIconURL, cMnemonic, null, null, null );
  }

  /**
   * Gets the action's id.
   * @return the id
   */
  public String getId()
  {
    return (String) getValue( Action.ACTION_COMMAND_KEY );
  }

  /**
   * Called when the action is performed.
   *
   * @param e the associated event
   */
  public void actionPerformed( final ActionEvent e )
  {
    // The work is deferred to a later event-queue turn, and the enabled check runs then rather
    // than at click time; because isEnabled is false without a handler, a null handler is not
    // called.
    SwingUtilities.invokeLater( new Runnable()
                                {
                                  public void run()
                                  {
                                    if( isEnabled() )
                                    {
                                      _actionHandler.actionPerformed( e );
                                    }
                                  }
                                } );
  }

  /**
   * Determines whether this action is enabled.
   *
   * @return true if the action is enabled, false otherwise
   */
  public boolean isEnabled()
  {
    // The result comes only from the handler; the enabled flag that AbstractAction keeps through
    // setEnabled is not consulted.
    if( _actionHandler == null )
    {
      return false;
    }
    
    return _actionHandler.isEnabled();
  }

  public boolean isSelected() {
    // Only toggle handlers carry a selected state; every other handler, and a null one, reports
    // false.
    if( _actionHandler instanceof ToggleConditionalActionHandler ) {
      return ((ToggleConditionalActionHandler) _actionHandler).isSelected();
    }
    return false;
  }

  public String getName()
  {
    // A handler that supplies its own display name takes precedence over both the name key and the
    // stored NAME.
    if( _actionHandler instanceof ConditionalNameActionHandler )
      return ((ConditionalNameActionHandler) _actionHandler).getDisplayName();
    else
      return (String) getValue( NAME );
  }
  
  public void setName(String name)
  {
    // The argument is treated as a display key and is resolved on each NAME lookup.
    _nameKey = name;
  }

  public Icon getIcon()
  {
    return (Icon) getValue( Action.SMALL_ICON );
  }

  public void setIcon( Icon icon )
  {
    putValue( Action.SMALL_ICON, icon );
  }

  public ConditionalActionHandler getConditionalActionHandler()
  {
    return _actionHandler;
  }

  public void setConditionalActionHandler( ConditionalActionHandler actionHandler )
  {
    _actionHandler = actionHandler;
  }
  
  public String[] getContexts() {
    return _astrContexts;
  }

  /**
   * Tokens are split on whitespace and plus signs, so "CTRL+SHIFT+S" gives
   * CTRL_DOWN_MASK|SHIFT_DOWN_MASK with key code 83, the value of 'S'. Modifier names match
   * case-sensitively, and a later key token replaces an earlier one.
   */
  protected KeyStroke parseAccelerator( String strAccelerator )
  {
    int iKeyCode = -1;
    int iModifier = 0;

    StringTokenizer tokenizer = new StringTokenizer( strAccelerator, " \t\n\r\f+" );
    while( tokenizer.hasMoreTokens() )
    {
      String tok = tokenizer.nextToken();
      if( tok.equals( CTRL ) )
      {
        iModifier |=  InputEvent.CTRL_DOWN_MASK;
      }
      else if( tok.equals( ALT ) )
      {
        iModifier |= InputEvent.ALT_DOWN_MASK;
      }
      else if( tok.equals( SHIFT ) )
      {
        iModifier |= InputEvent.SHIFT_DOWN_MASK;
      }
      else if( tok.length() == 1 )
      {
        // A single character is used as its own key code, which matches the VK constant for
        // uppercase letters and digits.
        iKeyCode = tok.charAt( 0 );
      }
      else
      {
        try
        {
          // A longer token names a KeyEvent constant, so "f5" or "F5" becomes VK_F5; an unknown
          // name is reported and leaves the key code as it was.
          iKeyCode = (Integer) KeyEvent.class.getField( "VK_" + tok.toUpperCase() ).get( null );
        }
        catch( IllegalAccessException e )
        {
          StudioFrame.handleUncaughtException(e);
          String message = e.getMessage();
          if (StringUtils.isEmpty(message))
            MessageDisplay.displayError( e );
          else
            MessageDisplay.displayError( message );
        }
        catch( NoSuchFieldException e )
        {
          StudioFrame.handleUncaughtException(e);
        }
        catch( SecurityException e )
        {
          StudioFrame.handleUncaughtException(e);
          String message = e.getMessage();
          if (StringUtils.isEmpty(message))
            MessageDisplay.displayError( e );
          else
            MessageDisplay.displayError( message );
        }
      }
    }
    // Returns null when no token set a key, e.g. for "CTRL" alone.
    return iKeyCode == -1 ? null : KeyStroke.getKeyStroke( iKeyCode, iModifier );
  }

  /**
   * Writes the modifiers in the fixed order CTRL, ALT, SHIFT, each followed by a plus, and then
   * the key, so parseAccelerator accepts the output.
   */
  protected String generateAccelerator( KeyStroke accelerator )
  {
    String strAccelerator = "";

    int iModifiers = accelerator.getModifiers();
    if( (iModifiers & InputEvent.CTRL_DOWN_MASK) != 0 )
    {
      strAccelerator += CTRL + "+";
    }
    if( (iModifiers & InputEvent.ALT_DOWN_MASK) != 0 )
    {
      strAccelerator += ALT + "+";
    }
    if( (iModifiers & InputEvent.SHIFT_DOWN_MASK) != 0 )
    {
      strAccelerator += SHIFT + "+";
    }
    char cKeyChar = accelerator.getKeyChar();
    // Typed-character keystrokes carry a char; any other keystroke is named by searching
    // KeyEvent's VK_ constants for its key code and appending the name without the prefix, e.g.
    // VK_DELETE gives DELETE.
    if( cKeyChar != KeyEvent.CHAR_UNDEFINED )
    {
      strAccelerator += cKeyChar;
    }
    else
    {
      try
      {
        int iKeyCode = accelerator.getKeyCode();
        Field[] fields = KeyEvent.class.getFields();
        for( int i = 0; i < fields.length; i++ )
        {
          String strName = fields[i].getName();
          if( strName.startsWith( "VK_" ) &&
              ((Integer) fields[i].get( null )).intValue() == iKeyCode )
          {
            strAccelerator += strName.substring( 3 );
            // Stops at the first matching constant; if none matches, no key name is appended.
            break;
          }
        }
      }
      catch( Exception e )
      {
        StudioFrame.handleUncaughtException(e);
        String message = e.getMessage();
        if (StringUtils.isEmpty(message))
          MessageDisplay.displayError( e );
        else
          MessageDisplay.displayError( message );
      }
    }

    return strAccelerator;
  }

  /**
   * Splits on whitespace, commas and semicolons, so "a, b;c" yields three entries; null input
   * gives null and an empty string gives an empty array.
   */
  protected String[] parseContexts( String strContexts )
  {
    if( strContexts == null )
    {
      return null;
    }
    ArrayList contexts = new ArrayList();
    StringTokenizer tokenizer = new StringTokenizer( strContexts, " \t\n\r\f,;" );
    while( tokenizer.hasMoreTokens() )
    {
      contexts.add( tokenizer.nextToken() );
    }
    String astrContexts[] = new String[contexts.size()];
    return (String[]) contexts.toArray( astrContexts );
  }

  protected String generateContexts()
  {
    String strContexts = "";
    if( _astrContexts == null )
    {
      return strContexts;
    }

    for( int i = 0; i < _astrContexts.length; i++ )
    {
      // Joins the names with single spaces, one of the separators parseContexts accepts, so the
      // list reads back unchanged.
      strContexts += (i > 0 ? " " : "") + _astrContexts[i];
    }
    return strContexts;
  }

  /**
   * Static, so this replaces the handler for all instances at once.
   */
  public static void setDefaultChangeHandler( ChangeListener l )
  {
    g_defaultChangeHandler = l;
  }

  public ChangeListener getDefaultChangeHandler()
  {
    return g_defaultChangeHandler;
  }

  public void stateChanged( ChangeEvent e )
  {
    if( g_defaultChangeHandler != null )
    {
      g_defaultChangeHandler.stateChanged( e );
    }
  }

  public void readExternal( ObjectInput in )
    throws IOException
  {
    // The stream form is delegated to XMLCodec, which is given this object.
    XMLCodec.readExternal( in, this );
  }

  public void writeExternal( ObjectOutput out )
    throws IOException
  {
    // Uses the same XMLCodec delegation as readExternal.
    XMLCodec.writeExternal( out, this );
  }

  public String getXSIType()
  {
    return XSI_TYPE;
  }

  /**
   * Each element is optional, and an absent one leaves the current value in place. The name and
   * short description are stored as display keys, without the missing-key check that the
   * constructor makes.
   */
  public Object read( XMLCodec inXML )
    throws IOException
  {
    if( inXML.hasChildElement( TAG_ID ) )
    {
      String strName = inXML.readStringElement( TAG_ID );
      putValue( Action.ACTION_COMMAND_KEY, strName );
    }
    if( inXML.hasChildElement( TAG_SCRIPT ) )
    {
      _strScript = inXML.readStringElement( TAG_SCRIPT );
      // A script element also replaces any existing handler with a ScriptActionHandler, whose
      // isEnabled always returns true.
      _actionHandler = new ScriptActionHandler();
    }
    if( inXML.hasChildElement( TAG_NAME ) )
    {
      String strName = inXML.readStringElement( TAG_NAME );
      _nameKey = strName;
    }
    if( inXML.hasChildElement( TAG_ICON_RESOURCE ) )
    {
      _strIconURL = inXML.readStringElement( TAG_ICON_RESOURCE );
      putValue( Action.SMALL_ICON, StudioUtilities.loadIcon(_strIconURL) );
    }
    if( inXML.hasChildElement( TAG_MNEMONIC ) )
    {
      char cMnemonic = inXML.readCharElement( TAG_MNEMONIC );
      putValue( Action.MNEMONIC_KEY, new Integer(cMnemonic) );
    }
    if( inXML.hasChildElement( TAG_ACCELERATOR ) )
    {
      String strAccelerator = inXML.readStringElement( TAG_ACCELERATOR );
      KeyStroke accelerator = parseAccelerator( strAccelerator );
      // Accelerator text that names no key yields null and is skipped.
      if( accelerator != null )
      {
        putValue( Action.ACCELERATOR_KEY, accelerator );
      }
    }
    if( inXML.hasChildElement( TAG_CONTEXTS ) )
    {
      _astrContexts = parseContexts( inXML.readStringElement( TAG_CONTEXTS ) );
    }
    if( inXML.hasChildElement( TAG_SHORT_DESC ) )
    {
      _descKey = inXML.readStringElement( TAG_SHORT_DESC );
    }
    if( inXML.hasChildElement( TAG_LONG_DESC ) )
    {
      putValue( Action.LONG_DESCRIPTION, inXML.readStringElement( TAG_LONG_DESC ) );
    }

    // Returns this same instance rather than a new one.
    return this;
  }

  public void write( XMLCodec outXML, Object obj )
    throws IOException
  {
    String strId = (String) getValue( Action.ACTION_COMMAND_KEY );
    if( strId != null )
    {
      outXML.writeStringElement( TAG_ID, strId );
    }
    
    if( _strScript != null )
    {
      outXML.writeStringElement( TAG_SCRIPT, _strScript );
    }
    
    // The key is preferred over the literal, so reading this output back restores the key.
    String strName = _nameKey != null ? _nameKey : (String) getValue( NAME );
    if( strName != null )
    {
      outXML.writeStringElement( TAG_NAME, strName );
    }

    if( _strIconURL != null )
    {
      outXML.writeStringElement( TAG_ICON_RESOURCE, _strIconURL );
    }

    Integer mnemonic = (Integer) getValue( Action.MNEMONIC_KEY );
    if( mnemonic != null )
    {
      // The Integer is narrowed through short to a char, which matches readCharElement on read.
      outXML.writeCharElement( TAG_MNEMONIC, (char) mnemonic.shortValue() );
    }

    KeyStroke accelerator = (KeyStroke) getValue( Action.ACCELERATOR_KEY );
    if( accelerator != null )
    {
      outXML.writeStringElement( TAG_ACCELERATOR, generateAccelerator( accelerator ) );
    }

    // An empty context array writes nothing, so it reads back as null.
    if( _astrContexts != null && _astrContexts.length > 0 )
    {
      outXML.writeStringElement( TAG_CONTEXTS, generateContexts() );
    }

    // With no key set, getValue returns the stored description without the accelerator suffix, so
    // the suffix is not written here.
    String strShortDesc = _descKey != null ? _descKey : (String) getValue( Action.SHORT_DESCRIPTION );
    if( strShortDesc != null )
    {
      outXML.writeStringElement( TAG_SHORT_DESC, strShortDesc );
    }

    String strLongDesc = (String) getValue( Action.LONG_DESCRIPTION );
    if( strLongDesc != null )
    {
      outXML.writeStringElement( TAG_LONG_DESC, strLongDesc );
    }
  }

  /**
   * Builds a suffix of the form " (" plus modifier text, "+", key text and ")", and uses the key
   * char only when the key code is VK_UNDEFINED; with no accelerator the suffix is empty.
   */
  private String makeAcceleratorDisplayText()
  {
    KeyStroke accelerator = (KeyStroke) getValue( ACCELERATOR_KEY );
    if( accelerator == null )
      return "";

    String strAcceleratorText = " (";
    int modifiers = accelerator.getModifiers();
    if( modifiers > 0 )
    {
      strAcceleratorText += KeyEvent.getKeyModifiersText( modifiers );
      strAcceleratorText += "+";
    }
    int keyCode = accelerator.getKeyCode();
    if( keyCode != KeyEvent.VK_UNDEFINED )
    {
      strAcceleratorText += KeyEvent.getKeyText( keyCode );
    }
    else
    {
      strAcceleratorText += accelerator.getKeyChar();
    }
    strAcceleratorText += ")";
    
    return strAcceleratorText;
  }

  /**
   * NAME and SHORT_DESCRIPTION are resolved afresh on every call when a key is set; all other
   * keys, and these two when no key is set, come from the stored values.
   */
  public Object getValue( String key )
  {
    if( key.equals( Action.NAME ) &&
        _nameKey != null )
      return StudioDisplayKeys.instance().resolve(_nameKey);
    else if( key.equals( Action.SHORT_DESCRIPTION ) &&
             _descKey != null )
      return StudioDisplayKeys.instance().resolve(_descKey) + makeAcceleratorDisplayText();
    else
      return super.getValue( key );
  }


  /**
   * Inner handler that read installs when a script element is present.
   */
  class ScriptActionHandler implements ConditionalActionHandler
  {

    public boolean isEnabled()
    {
      return true;
    }

    public void actionPerformed( ActionEvent e )
    {
    }
  }

}
