/*
 * A ResourceBundle whose values are GenericAction objects, read lazily from an XML file at a path
 * each subclass supplies and keyed by their ACTION_COMMAND_KEY value. Lookups and getKeys() load
 * the file on first use. The bind and unbind methods attach or detach a ConditionalActionHandler
 * on the shared action instance. The static block registers the three action classes with the XML
 * serializer registry when the class initializes.
 */
package com.elnovio.studio.util.actions;

import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.util.xml.XMLCodec;
import com.elnovio.util.xml.XMLObjectSerializerRegistry;

import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.Action;

import org.apache.commons.lang.StringUtils;

public abstract class ActionResources extends ResourceBundle
{
  /**
   * Null until load() runs; it is assigned before reading, so a failed read leaves it empty and
   * load() never retries.
   */
  private HashMap _mapActions;

  protected abstract String getActionsPath();

  /**
   * Every bundle lookup resolves to an action or to null for an unknown key.
   */
  public Object handleGetObject( String key )
  {
    return handleGetAction( key );
  }

  public GenericAction handleGetAction( String strActionId )
  {
    return handleBindAction( strActionId, null );
  }

  public GenericAction handleBindAction( String strActionId, ConditionalActionHandler cah )
  {
    return handleBindAction( strActionId, cah, true );
  }

  /**
   * Returns null for an unknown id, and with a null cah the action comes back unchanged; if an
   * action already holds handler A, binding B with override false keeps A.
   */
  public GenericAction handleBindAction( String strActionId, ConditionalActionHandler cah, boolean override )
  {
    load();
    GenericAction action = (GenericAction)_mapActions.get( strActionId );
    if( action == null )
    {
      return null;
    }
    if( cah != null )
    {
      if( action.getConditionalActionHandler() == null || override )
      {
        action.setConditionalActionHandler( cah );
      }
    }
    return action;
  }

  /**
   * Does not load the file, so before the first load it returns null; otherwise it returns the
   * handler that was removed.
   */
  public ConditionalActionHandler handleUnbindAction( String strActionId )
  {
    if( _mapActions == null )
    {
      return null;
    }

    GenericAction action = (GenericAction)_mapActions.get( strActionId );
    if( action == null )
    {
      return null;
    }
    ConditionalActionHandler cah = action.getConditionalActionHandler();
    if( cah != null )
    {
      action.setConditionalActionHandler( null );
    }
    return cah;
  }

  public ConditionalActionHandler handleUnbindAction( String strActionId, ConditionalActionHandler cahToRemove )
  {
    if( _mapActions == null )
    {
      return null;
    }

    GenericAction action = (GenericAction)_mapActions.get( strActionId );
    if( action == null )
    {
      return null;
    }
    ConditionalActionHandler cah = action.getConditionalActionHandler();
    // Clears only when the bound handler is this exact instance, but returns the current handler
    // either way, so the caller can tell whether it was removed.
    if( cah != null && cah == cahToRemove )
    {
      action.setConditionalActionHandler( null );
    }
    return cah;
  }

  public Enumeration getKeys()
  {
    load();
    // Copied into a Hashtable because ResourceBundle.getKeys() must return an Enumeration.
    Hashtable table = new Hashtable( _mapActions );
    return table.keys();
  }

  public void load()
  {
    if( _mapActions != null )
    {
      return;
    }

    _mapActions = new HashMap();
    try
    {
      // Resolved through getClass(), so a relative path is looked up next to the concrete
      // subclass.
      URL urlActions = getClass().getResource( getActionsPath() );
      Reader reader = FileUtil.getFileReader( urlActions );
      XMLCodec inXML = new XMLCodec( reader );
      ArrayList actions = inXML.readArrayListElement( "actions" );
      inXML.close();

      for( int i = 0; i < actions.size(); i++ )
      {
        GenericAction action = (GenericAction)actions.get( i );
        // When two actions share a command key, the later one replaces the earlier one.
        _mapActions.put( action.getValue( Action.ACTION_COMMAND_KEY ), action );
      }
    }
    catch( Exception e )
    {
      // Errors are reported, then shown to the user as the exception's message or, when that is
      // empty, as the exception itself.
      StudioFrame.handleUncaughtException(e);

      String message = e.getMessage();
      if( StringUtils.isEmpty( message ) ) {
        MessageDisplay.displayError( e );
      } else {
        MessageDisplay.displayError( message );
      }
    }
  }

  static
  {
    XMLObjectSerializerRegistry.register( GenericAction.class );
    XMLObjectSerializerRegistry.register( ComboBoxAction.class );
    XMLObjectSerializerRegistry.register( TextFieldAction.class );
  }
}
