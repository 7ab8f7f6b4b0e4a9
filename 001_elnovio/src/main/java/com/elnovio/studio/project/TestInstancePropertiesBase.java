/*
 * Holds a test instance's launch settings as attributes of an XML node. Each static declaration
 * names one attribute and its type, and each getter/setter pair reads or writes that attribute as
 * a string through the inherited attribute accessors. Booleans and the debug transport enum are
 * converted to and from text at that boundary. The constructor fills defaults, choosing debug
 * transport, host and port by platform, so a new node already carries every attribute declared as
 * required.
 */
package com.elnovio.studio.project;

import com.elnovio.util.PlatformUtil;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

public class TestInstancePropertiesBase extends PLXMLNode
{
  /**
   * VM_PARAMS, JVM_DEBUG_TRANSPORT and JVM_DEBUG_SUSPEND are the only declarations built with
   * required(); the constructor sets all three, while several of the others may stay absent.
   */
  public static final XMLAttributeDeclaration VM_PARAMS          = XMLNodeMetadataBuilder.attribute( "vm-params", String.class ).required().build();
  public static final XMLAttributeDeclaration KEEP_SERVER_RUNNING = XMLNodeMetadataBuilder.attribute( "keep-running", Boolean.class ).build();
  public static final XMLAttributeDeclaration RUN_IN_BROWSER      = XMLNodeMetadataBuilder.attribute( "run-in-browser", Boolean.class ).build();
  public static final XMLAttributeDeclaration MINIMIZE_BROWSER      = XMLNodeMetadataBuilder.attribute( "minimize-browser", Boolean.class ).build();
  public static final XMLAttributeDeclaration RUN_IN_NEW_BROWSER = XMLNodeMetadataBuilder.attribute( "run-in-new-browser", Boolean.class ).build();
  public static final XMLAttributeDeclaration CUSTOMER_MODE = XMLNodeMetadataBuilder.attribute( "customer-mode", Boolean.class ).build();
  public static final XMLAttributeDeclaration SELENIUM_PORT = XMLNodeMetadataBuilder.attribute( "selenium-port", String.class ).build();
  public static final XMLAttributeDeclaration JVM_DEBUG_TRANSPORT = XMLNodeMetadataBuilder.attribute( "jvm-debug-transport", String.class ).required().build();
  public static final XMLAttributeDeclaration JVM_DEBUG_HOST = XMLNodeMetadataBuilder.attribute( "jvm-debug-host", String.class ).build();
  public static final XMLAttributeDeclaration JVM_DEBUG_PORT = XMLNodeMetadataBuilder.attribute( "jvm-debug-port", String.class ).build();
  public static final XMLAttributeDeclaration JVM_DEBUG_WHEN_RUNNING = XMLNodeMetadataBuilder.attribute( "jvm-debug-run", Boolean.class ).build();
  public static final XMLAttributeDeclaration JVM_DEBUG_WHEN_DEBUGGING = XMLNodeMetadataBuilder.attribute( "jvm-debug-debug", Boolean.class ).build();
  public static final XMLAttributeDeclaration JVM_DEBUG_SUSPEND = XMLNodeMetadataBuilder.attribute( "jvm-debug-suspend", Boolean.class ).required().build();

  /**
   * Stored with name() and read back with valueOf, so the attribute text must match a constant
   * exactly, case included.
   */
  public enum DebugTransport
  {
    SOCKET,
    SHM
  }

  public TestInstancePropertiesBase()
  {
    // Default JVM arguments; the selenium.port system property inside this string is separate from
    // the selenium-port attribute, which the constructor leaves unset.
    setVMParams( "-ea -Xms512m -Xmx768m -Xverify:none -XX:MaxPermSize=128m -XX:SurvivorRatio=100 -XX:NewRatio=4 -Dselenium.port=4444" );
    setRunInBrowser( false );
    setMinimizeBrowser( false );
    setKeepServerRunning( false );
    setRunEachTestMethodInNewBrowser( false );
    // Windows gets shared-memory transport with a host value and no port, while other platforms
    // get a socket on localhost and port 5005; on Windows the jvm-debug-port attribute therefore
    // stays unset unless set later.
    if( PlatformUtil.isWindows() )
    {
      setJvmDebugTransport( DebugTransport.SHM );
      setJvmDebugHost( "gwtest" );
    }
    else
    {
      setJvmDebugTransport( DebugTransport.SOCKET );
      setJvmDebugHost( "localhost" );
      setJvmDebugPort( "5005" );
    }
    // The three debug flags are written as explicit "false" strings, which also gives the required
    // jvm-debug-suspend attribute a value.
    setJvmDebugSuspend( false );
    setJvmDebugWhenDebugging( false );
    setJvmDebugWhenRunning( false );
  }

  public String getVMParams()
  {
    return getAttributeValue( VM_PARAMS );
  }

  public void setVMParams( String value )
  {
    setAttributeValue( VM_PARAMS, value );
  }

  public boolean isRunInBrowser()
  {
    String temp = getAttributeValue( RUN_IN_BROWSER );
    // An absent attribute reads as false; Boolean.valueOf is true only for "true" ignoring case,
    // so "yes" or "1" also give false. The other boolean getters follow the same rule.
    return  temp != null && Boolean.valueOf( temp );
  }

  public void setRunInBrowser(boolean runInBrowser)
  {
    // Stored as the text "true" or "false", the form the matching getter parses.
    setAttributeValue( RUN_IN_BROWSER, String.valueOf( runInBrowser) );
  }

  public boolean isMinimizeBrowser()
  {
    String temp = getAttributeValue( MINIMIZE_BROWSER );
    return  temp != null && Boolean.valueOf( temp );
  }

  public void setMinimizeBrowser( boolean value )
  {
    setAttributeValue( MINIMIZE_BROWSER, String.valueOf( value ) );
  }

  public boolean isKeepServerRunning()
  {
    String temp = getAttributeValue( KEEP_SERVER_RUNNING );
    return temp != null && Boolean.valueOf( temp );
  }

  public void setKeepServerRunning( boolean value )
  {
    setAttributeValue( KEEP_SERVER_RUNNING, String.valueOf( value ) );
  }

  public boolean isRunEachTestMethodInNewBrowser()
  {
    String temp = getAttributeValue( RUN_IN_NEW_BROWSER );
    return temp != null && Boolean.valueOf( temp );
  }

  public void setRunEachTestMethodInNewBrowser(boolean value)
  {
    setAttributeValue( RUN_IN_NEW_BROWSER, String.valueOf( value ) );
  }

  /**
   * customer-mode gets no constructor default, so it reads false until set.
   */
  public boolean isCustomerMode()
  {
    String temp = getAttributeValue( CUSTOMER_MODE );
    return temp != null && Boolean.valueOf( temp );
  }

  public void setCustomerMode(boolean value)
  {
    setAttributeValue( CUSTOMER_MODE, String.valueOf( value ) );
  }

  /**
   * Returned as raw text with no numeric check; it may be absent because the constructor never
   * sets it.
   */
  public String getSeleniumPort()
  {
    return getAttributeValue( SELENIUM_PORT );
  }

  public void setSeleniumPort( String port )
  {
    setAttributeValue( SELENIUM_PORT, port );
  }

  public DebugTransport getJvmDebugTransport()
  {
    String s = getAttributeValue( JVM_DEBUG_TRANSPORT );
    // A stored value other than SOCKET or SHM makes valueOf throw IllegalArgumentException; an
    // absent value gives null.
    return s == null ? null : DebugTransport.valueOf( s );
  }

  public void setJvmDebugTransport( DebugTransport ttValue )
  {
    // Null is passed through as a null value rather than converted to text.
    String value = ttValue == null ? null : ttValue.name();
    setAttributeValue( JVM_DEBUG_TRANSPORT, value );
  }

  public String getJvmDebugHost()
  {
    return getAttributeValue( JVM_DEBUG_HOST );
  }

  public void setJvmDebugHost( String value )
  {
    setAttributeValue( JVM_DEBUG_HOST, value );
  }

  /**
   * Kept as text; the constructor sets "5005" only on non-Windows platforms.
   */
  public String getJvmDebugPort()
  {
    return getAttributeValue( JVM_DEBUG_PORT );
  }

  public void setJvmDebugPort( String value )
  {
    setAttributeValue( JVM_DEBUG_PORT, value );
  }

  /**
   * The run and debug flags are independent of each other and of jvm-debug-suspend; each defaults
   * to false.
   */
  public boolean isJvmDebugWhenRunning()
  {
    String temp = getAttributeValue( JVM_DEBUG_WHEN_RUNNING );
    return temp != null && Boolean.valueOf( temp );
  }

  public void setJvmDebugWhenRunning( boolean value )
  {
    setAttributeValue( JVM_DEBUG_WHEN_RUNNING, String.valueOf( value ) );
  }

  public boolean isJvmDebugWhenDebugging()
  {
    String temp = getAttributeValue( JVM_DEBUG_WHEN_DEBUGGING );
    return temp != null && Boolean.valueOf( temp );
  }

  public void setJvmDebugWhenDebugging( boolean value )
  {
    setAttributeValue( JVM_DEBUG_WHEN_DEBUGGING, String.valueOf( value ) );
  }

  public boolean isJvmDebugSuspend()
  {
    String temp = getAttributeValue( JVM_DEBUG_SUSPEND );
    return temp != null && Boolean.valueOf( temp );
  }

  public void setJvmDebugSuspend( boolean value )
  {
    setAttributeValue( JVM_DEBUG_SUSPEND, String.valueOf( value ) );
  }
}
