/*
 * Describes the IAutomatable type to the gw type system as having exactly one read-only property,
 * "Automator", whose name is matched case-insensitively. Reading the property calls getAutomator()
 * by reflection on the target object. The result comes back as-is if it is already a proxy.
 * Otherwise it is wrapped by SafeAutomatorProxy under the most specific automator interface that
 * its class declares. Any failure during the read, including the check that rejects classes
 * declaring only IAutomator, reaches the caller as a RuntimeException.
 */
package com.elnovio.studio.api.automation;

import com.elnovio.studio.automation.SafeAutomatorProxy;

import gw.lang.reflect.BaseTypeInfo;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.PropertyInfoBase;
import gw.lang.reflect.TypeSystem;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class IAutomatableTypeInfo extends BaseTypeInfo
{
  private static final String AUTOMATOR_PROP = "Automator";

  private List<? extends IPropertyInfo> _properties;

  public IAutomatableTypeInfo()
  {
    super( TypeSystem.get( IAutomatable.class ) );
    // The list holds one entry, so getProperty can return index 0 for every name it accepts.
    _properties = Collections.singletonList( new AutomatorPropertyInfo( this ) );
  }

  public List<? extends IPropertyInfo> getProperties()
  {
    return _properties;
  }

  public IPropertyInfo getProperty( CharSequence propName )
  {
    return propName != null && propName.toString().equalsIgnoreCase( AUTOMATOR_PROP )
           ? _properties.get( 0 )
           : null;
  }

  public CharSequence getRealPropertyName( CharSequence propName )
  {
    // Normalizes casing: "automator" or "AUTOMATOR" both come back as "Automator", while any other
    // name, or null, gives null.
    return propName != null && propName.toString().equalsIgnoreCase( AUTOMATOR_PROP )
           ? AUTOMATOR_PROP
           : null;
  }

  private static class AutomatorPropertyInfo extends PropertyInfoBase
  {
    private IPropertyAccessor _accessor;
    private Method _getter;

    protected AutomatorPropertyInfo( ITypeInfo container )
    {
      super( container );
      try
      {
        // Resolved once per property info, so every read reuses the same Method.
        _getter = IAutomatable.class.getMethod( "getAutomator" );
      }
      catch( NoSuchMethodException e )
      {
        //Shouldn't happen, IAutomatable declares getAutomator()
        throw new RuntimeException( e );
      }
    }

    public boolean isReadable()
    {
      return true;
    }

    public boolean isWritable( IType whosAskin )
    {
      return false;
    }

    public IPropertyAccessor getAccessor()
    {
      // Wraps the automator in a safe proxy of its most specific automator interface
      if( _accessor == null )
      {
        // Built on the first call and cached, so later calls return the same accessor.
        _accessor = new IPropertyAccessor()
        {
          public Object getValue( Object ctx )
          {
            try
            {
              IAutomator automator = (IAutomator)_getter.invoke( ctx );
              // An automator whose class is already a proxy class is returned unchanged, so it is
              // not wrapped a second time.
              if( Proxy.isProxyClass( automator.getClass() ) )
              {
                return automator;
              }

              Class automatorInterfaceSubclass = getAutomatorInterfaceSubclass( automator );
              if( automatorInterfaceSubclass == IAutomator.class )
              {
                throw new RuntimeException( "Automator " + automator.getClass().getName() + " implements IAutomator directly. It should define an interface instead." );
              }

              return SafeAutomatorProxy.get( automatorInterfaceSubclass, automator );
            }
            catch( Exception e )
            {
              // Wraps reflection errors and the RuntimeException thrown above alike, so callers
              // see one exception type.
              throw new RuntimeException( e );
            }
          }

          private Class getAutomatorInterfaceSubclass( IAutomator automator )
          {
            Class subclass = null;
            for( Class iface : automator.getClass().getInterfaces() )
            {
              // Only the interfaces that the runtime class itself lists are scanned, not those of
              // its superclasses. A candidate replaces the current pick only if it extends it.
              // With IAutomator and IDynamicAutomator listed in either order, the result is
              // IDynamicAutomator. Of two unrelated sub-interfaces, the first one listed wins.
              if( IAutomator.class.isAssignableFrom( iface ) && (subclass == null || subclass.isAssignableFrom( iface )) )
              {
                subclass = iface;
              }
            }
            return subclass;
          }

          public void setValue( Object ctx, Object value )
          {
            throw new IllegalStateException( "Automator properties are read-only" );
          }
        };
      }
      return _accessor;
    }

    public String getName()
    {
      return AUTOMATOR_PROP;
    }

    public IType getFeatureType()
    {
      // Reports IAutomator even though getValue returns a proxy of a narrower interface.
      return TypeSystem.get( IAutomator.class );
    }

    public Map<IType, List<IAnnotationInfo>> getDeclaredAnnotations()
    {
      return Collections.emptyMap();
    }

    public boolean hasAnnotation( IType type )
    {
      return false;
    }
  }

}
