/*
 * Holds one test configuration as XML attributes, declared by the static descriptors and accessed
 * through the inherited getAttributeValue and setAttributeValue. Enum values are stored by their
 * constant names. getIcon picks an image by instance type and marks temporary and invalid entries,
 * using hasError, which resolves the class and method through the type system. getTestSuiteResult
 * hands the configuration to JUnitRemoteRunner in a form chosen by scope.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.junit.ui.JUnitRemoteRunner;
import com.elnovio.studio.junit.ui.TestCommandOptions;
import com.elnovio.studio.junit.ui.TestSuiteResult;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.xml.parser2.XMLAttributeDeclaration;
import gw.xml.parser2.XMLNodeMetadataBuilder;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class TestInstanceProperties extends TestInstancePropertiesBase
{
  public static final XMLAttributeDeclaration NAME = XMLNodeMetadataBuilder.attribute("name", String.class).required().build();
  public static final XMLAttributeDeclaration MODULE = XMLNodeMetadataBuilder.attribute("module", String.class).required().build();
  public static final XMLAttributeDeclaration TYPE = XMLNodeMetadataBuilder.attribute("type", TestScopes.class).required().build();
  public static final XMLAttributeDeclaration INSTANCE_TYPE = XMLNodeMetadataBuilder.attribute("instance-type", TestScopes.class).required().build();
  public static final XMLAttributeDeclaration CLASS_NAME = XMLNodeMetadataBuilder.attribute("class-name", String.class).required().build();
  public static final XMLAttributeDeclaration METHOD = XMLNodeMetadataBuilder.attribute("method", String.class).build();
  public static final XMLAttributeDeclaration IS_TEMPORARY = XMLNodeMetadataBuilder.attribute("temporary", Boolean.class).build();

  public static ImageIcon SmokeTestIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/SmoketestFolder.png" ); //NON-NLS
  }

  public static ImageIcon GUnitTestIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/TestFolder.png" ); //NON-NLS
  }

  public static ImageIcon FireTestIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FireTestFolder.png" ); //NON-NLS
  }

  public enum TestInstanceTypes
  {
    FIRE,
    GUNIT,
    SMOKE
  }

  public enum TestScopes
  {
    PACKAGE,
    TEST,
    METHOD
  }

  /**
   * New instances are TEST scope, named Untitled and temporary; module, class name and instance
   * type stay unset.
   */
  public TestInstanceProperties()
  {
    setScope( TestScopes.TEST );
    setName( "Untitled" );
    setTemporary(true);
  }

  public String getDefaultElementName()
  {
    return "test";
  }

  /**
   * Returns null when the instance type is unset, and then skips both overlays because each one
   * checks the icon for null. A temporary entry is lightened with the value 60, and an entry that
   * hasError reports gets the cross image composed on top.
   */
  public Icon getIcon( TestDetailPanel detailPanel )
  {
    ImageIcon icon = null;

    if( getInstanceType() != null )
    switch( getInstanceType() )
    {
      case FIRE:
        icon = FireTestIcon();
        break;

      case GUNIT:
        icon = GUnitTestIcon();
        break;

      case SMOKE:
        icon = SmokeTestIcon();
        break;

      default:
    }

    if( icon != null && isTemporary())
    {
      icon = StudioUtilities.loadLighterIcon( icon, 60 );
    }

    if( hasError( detailPanel ) && icon != null )
    {
      icon = StudioUtilities.loadComposedIcon( icon, "com/elnovio/studio/resources/images/cross.png" ); //NON-NLS
    }

    return icon;
  }

  /**
   * Given a panel, it checks the values now in the form rather than the stored ones, so the icon
   * can reflect unsaved edits. PACKAGE scope is never an error. TEST needs the class name to
   * resolve, and METHOD also needs a public, non-static method whose display name equals the
   * chosen method, so a METHOD entry naming a static method is an error. A null scope throws
   * NullPointerException at the first equals, and the catch turns that into true.
   */
  public boolean hasError( TestDetailPanel detailPanel )
  {
    TestScopes scope;
    String className;
    String methodName;
    if (detailPanel != null)
    {
      scope = detailPanel.getTestTypeValue();
      className = detailPanel.getTestClassField().getText();
      methodName = (String)detailPanel.getTestMethodField().getSelectedItem();
    }
    else
    {
      scope = getScope();
      className = getClassName();
      methodName = getMethod();
    }
    try
    {
      if (scope.equals(TestScopes.METHOD) || scope.equals(TestScopes.TEST))
      {
        IType type = TypeSystem.getByFullName(className);
        if (type == null)
          return true;
        if (scope.equals(TestScopes.METHOD))
        {
          boolean found = false;
          for(IMethodInfo methodInfo: type.getTypeInfo().getMethods())
          {
            if (methodInfo.getDisplayName().equals(methodName) && methodInfo.isPublic() && !methodInfo.isStatic())
            {
              found = true;
              break;
            }
          }
          if (!found)
            return true;
        }
      }
    }
    catch( Exception e )
    {
      return true;
    }
    return false;
  }

  public String getName()
  {
    return getAttributeValue( NAME );
  }

  public void setName( String value )
  {
    setAttributeValue( NAME, value );
  }

  public String getModule()
  {
    return getAttributeValue( MODULE );
  }

  public void setModule( String value )
  {
    setAttributeValue( MODULE, value );
  }

  /**
   * A missing attribute counts as temporary. Otherwise Boolean.valueOf accepts "true" in any
   * letter case and treats every other string as false.
   */
  public boolean isTemporary()
  {
    String temp = getAttributeValue( IS_TEMPORARY );
    return temp == null || Boolean.valueOf(temp);
  }

  public void setTemporary( boolean temporary )
  {
    setAttributeValue( IS_TEMPORARY, String.valueOf( temporary ) );
  }

  /**
   * An attribute value that is not an enum constant name makes valueOf throw
   * IllegalArgumentException.
   */
  public TestScopes getScope()
  {
    String s = getAttributeValue( TYPE );
    return s == null ? null : TestScopes.valueOf( s );
  }

  public void setScope( TestScopes ttValue )
  {
    String value = ttValue == null ? null : ttValue.name();
    setAttributeValue( TYPE, value );
  }

  public TestInstanceTypes getInstanceType()
  {
    String s = getAttributeValue( INSTANCE_TYPE );
    return s == null ? null : TestInstanceTypes.valueOf( s );
  }

  public void setInstanceType( TestInstanceTypes ttValue )
  {
    String value = ttValue == null ? null : ttValue.name();
    setAttributeValue( INSTANCE_TYPE, value );
  }

  public String getClassName()
  {
    return getAttributeValue( CLASS_NAME );
  }

  public void setClassName( String value )
  {
    setAttributeValue( CLASS_NAME, value );
  }

  public String getMethod()
  {
    return getAttributeValue( METHOD );
  }

  public void setMethod( String value )
  {
    setAttributeValue( METHOD, value );
  }

  /**
   * Returns the name attribute, which may be null if it was set to null.
   */
  public String toString()
  {
    return getName();
  }

  /**
   * Scope must be set, or the first equals throws NullPointerException. PACKAGE passes only the
   * class name, TEST passes a null method list, and METHOD passes a one-element array holding
   * getMethod(). All three build the options from the module, the debug flag and this object.
   */
  public TestSuiteResult getTestSuiteResult(boolean bDebug)
  {
    TestSuiteResult result = null;
    if(getScope().equals(TestScopes.PACKAGE))
    {
      result = JUnitRemoteRunner.getSuiteResult(this, new TestCommandOptions(getModule(), bDebug, this), getClassName() );
    }
    else if(getScope().equals(TestScopes.TEST))
    {
      result = JUnitRemoteRunner.getSuiteResult(this, new TestCommandOptions(getModule(), bDebug, this), getClassName(), null);
    }
    else if(getScope().equals(TestScopes.METHOD))
    {
      result = JUnitRemoteRunner.getSuiteResult(this, new TestCommandOptions(getModule(), bDebug, this), getClassName(), new String[]{getMethod()} );
    }
    return result;
  }
}
