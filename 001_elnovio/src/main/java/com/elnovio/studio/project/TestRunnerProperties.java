/*
 * The settings node is XML-backed and holds the test runner state. Two attributes store the
 * last-ran configuration reference and the show-edit-dialog flag. Three required child elements
 * hold the saved GUnit, smoke and fire test lists. The last-ran reference is stored as "TYPE/name"
 * and resolved by looking the name up in the list for that type.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.project.TestInstanceProperties.TestInstanceTypes;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLChildElementDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import javax.swing.Icon;

public class TestRunnerProperties extends BasePropertyNode
{
  /**
   * Holds a TestInstanceTypes constant name, a slash and a configuration name.
   */
  public static final XMLAttributeDeclaration<String> LAST_RAN =
    XMLNodeMetadataBuilder.attribute( "last", String.class ).build();
  public static final XMLAttributeDeclaration<Boolean> SHOW_EDIT_DIALOG =
          XMLNodeMetadataBuilder.attribute( "show-edit-dialog", Boolean.class ).build();

  public static final XMLChildElementDeclaration<SavedGUnitTestsProperties> SAVED_GUNIT_TESTS =
    XMLNodeMetadataBuilder.childElement( "saved-tests", SavedGUnitTestsProperties.class ).required().build();
  public static final XMLChildElementDeclaration<SavedSmokeTestsProperties> SAVED_SMOKE_TESTS =
          XMLNodeMetadataBuilder.childElement( "saved-smoke-tests", SavedSmokeTestsProperties.class ).required().build();
  public static final XMLChildElementDeclaration<SavedFireTestsProperties> SAVED_FIRE_TESTS =
          XMLNodeMetadataBuilder.childElement( "saved-fire-tests", SavedFireTestsProperties.class ).required().build();

  public enum ShowSettingsEnum
  {
    EDIT,
    RUN,
    DEBUG
  }

  @Override
  public PropertyPanel getConfigPanel()
  {
    return null;
  }

  public String getDefaultElementName()
  {
    return "tests";
  }

  @Override
  public Icon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/propertiesTests.png" );
  }

  @Override
  public String getName()
  {
    return StudioDisplayKeys.instance().resolve( "TestRunnerProperties.Test_Configuration" );
  }

  @Override
  public boolean hasConfigPanel()
  {
    return false;
  }

  /**
   * New settings start with the dialog shown before each run or debug.
   */
  public TestRunnerProperties()
  {
    setShowEditDialogBeforeRunning( true );
  }

  /**
   * The value is split at the first slash, so a stored "GUNIT/MyTest" looks up "MyTest" in the
   * saved GUnit tests, and names may themselves contain slashes. A missing attribute or one
   * without a slash yields null. An unknown type prefix makes valueOf throw
   * IllegalArgumentException.
   */
  public TestInstanceProperties getLastRan()
  {
    String value = getAttributeValue( LAST_RAN );
    TestInstanceProperties props = null;
    if( value != null )
    {
      int i = value.indexOf( '/' );
      if( i != -1 )
      {
        TestInstanceTypes type = TestInstanceTypes.valueOf( value.substring( 0, i ) );
        String testName = value.substring( i + 1 );
        switch( type )
        {
          case FIRE:
            props = getSavedFireTests().getTest( testName );
            break;
          case GUNIT:
            props = getSavedGUnitTests().getTest( testName );
            break;
          case SMOKE:
            props = getSavedSmokeTests().getTest( testName );
            break;
        }
      }
    }
    return props;
  }

  public void setLastRan( TestInstanceProperties lastRan )
  {
    // Builds the same "TYPE/name" form that getLastRan parses.
    setAttributeValue( LAST_RAN, lastRan == null ? null : lastRan.getInstanceType().name() + "/" + lastRan.getName() );
  }

  /**
   * Stored as given, so the text must already follow the "TYPE/name" form for getLastRan to
   * resolve it.
   */
  public void setLastRan( String lastRan )
  {
    setAttributeValue( LAST_RAN, lastRan );
  }

  public SavedGUnitTestsProperties getSavedGUnitTests()
  {
    return getOrCreateChildElement( SAVED_GUNIT_TESTS );
  }

  public SavedTestsPropertiesBase getSavedSmokeTests()
  {
    return getOrCreateChildElement( SAVED_SMOKE_TESTS );
  }

  public SavedTestsPropertiesBase getSavedFireTests()
  {
    return getOrCreateChildElement( SAVED_FIRE_TESTS );
  }

  public boolean isShowEditDialogBeforeRunning()
  {
    String temp = getAttributeValue( SHOW_EDIT_DIALOG );
    // An absent attribute counts as true; otherwise only "true" in any case gives true.
    return temp == null || Boolean.valueOf( temp );
  }

  public void setShowEditDialogBeforeRunning( boolean shouldShow )
  {
    setAttributeValue( SHOW_EDIT_DIALOG, String.valueOf( shouldShow ) );
  }

}
