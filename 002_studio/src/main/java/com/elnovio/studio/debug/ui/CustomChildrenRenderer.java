/*
 * A debugger renderer that labels Gosu type objects by their name and shows an object's children
 * as getter values rather than fields. calcLabel calls the target VM's IType getName when the
 * value's class implements that interface. buildChildren invokes each concrete no-argument getter
 * on the live object and wraps either the result or the thrown exception in a descriptor. It then
 * lists those nodes sorted by name. Subclasses choose the types they handle through isApplicable.
 */
package com.elnovio.studio.debug.ui;

import com.google.common.collect.Sets;
import com.intellij.debugger.engine.DebugProcess;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.engine.evaluation.EvaluationContext;
import com.intellij.debugger.ui.impl.watch.ValueDescriptorImpl;
import com.intellij.debugger.ui.tree.DebuggerTreeNode;
import com.intellij.debugger.ui.tree.NodeDescriptor;
import com.intellij.debugger.ui.tree.NodeManager;
import com.intellij.debugger.ui.tree.ValueDescriptor;
import com.intellij.debugger.ui.tree.render.ArrayRenderer;
import com.intellij.debugger.ui.tree.render.ChildrenBuilder;
import com.intellij.debugger.ui.tree.render.ClassRenderer;
import com.intellij.debugger.ui.tree.render.DescriptorLabelListener;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

abstract public class CustomChildrenRenderer extends ClassRenderer
{
  /**
   * Interface name matched against all interfaces of the target class to detect type objects.
   */
  private static final String ITYPE_TYPE_NAME = "gw.lang.reflect.IType";

  /**
   * Property names never shown as children. They are matched case-sensitively against the name
   * left after the get or is prefix.
   */
  private static Set<String> SUPPRESSED_PROPERTIES = Sets.newHashSet( "Class", "IntrinsicType" );

  static public String debugPropertySkip = "#SKIP#";
  static public String debugPropertyEof = "#EOF#";

  /**
   * The id comes from the runtime subclass, so EntityChildrenRenderer gets
   * "entitychildrenrenderer".
   */
  public String getUniqueId()
  {
    return getClass().getSimpleName().toLowerCase();
  }

  public String getName()
  {
    return getClass().getSimpleName();
  }

  /**
   * Always enabled; setEnabled and the external read and write hooks store nothing, so no settings
   * persist.
   */
  public boolean isEnabled()
  {
    return true;
  }

  public void setEnabled( boolean b )
  {
  }

  public void readExternal( Element element ) throws InvalidDataException
  {
  }

  public void writeExternal( Element element ) throws WriteExternalException
  {
  }

  /**
   * Only zero-argument methods qualify. getFoo gives "Foo" and isActive gives "Active". getClass
   * gives null through the filter, and setFoo or getBar(int) give null. A method named just "get"
   * gives an empty name.
   */
  public static String getPropertyName( Method method )
  {
    String methodName = method.name();
    if( methodName.startsWith( "get" ) && method.argumentTypeNames().size() == 0 )
    {
      return filter(methodName.substring( 3 ));
    }
    if( methodName.startsWith( "is" ) && method.argumentTypeNames().size() == 0 )
    {
      return filter(methodName.substring( 2 ));
    }
    return null;
  }

  private static String filter( String propertyName )
  {
    return SUPPRESSED_PROPERTIES.contains( propertyName )
           ? null
           : propertyName;
  }

  abstract public boolean isApplicable( Type type );

  /**
   * An array reference has an array type, not a ClassType, so it falls through. The ClassRenderer
   * label is used whenever no type name is found.
   */
  @Override
  public String calcLabel( ValueDescriptor descriptor, EvaluationContext evaluationContext, DescriptorLabelListener listener ) throws EvaluateException
  {
    ValueDescriptorImpl valueDescriptor = (ValueDescriptorImpl) descriptor;
    Value value = valueDescriptor.getValue();

    if( value instanceof ObjectReference )
    {
      StringBuilder buf = new StringBuilder();

      ObjectReference arrayRef = (ObjectReference) value;
      Type type = arrayRef.type();
      String name = type instanceof ClassType ? getITypeName( arrayRef, (ClassType) type, evaluationContext ) : null;
      if( name != null )
      {
        buf.append( name );
        return buf.toString();
      }
    }

    return super.calcLabel( descriptor, evaluationContext, listener );
  }

  /**
   * Returns null when the class does not implement IType, when that interface is not prepared in
   * the target VM, or when it has no getName. It also returns null when the call fails evaluation
   * or gives a non-string. The first getName overload runs in the debuggee with no arguments.
   */
  public static String getITypeName( ObjectReference objectReference, ClassType classType, EvaluationContext context )
  {
    InterfaceType iTypeInterface = null;
    for( InterfaceType interfaceType : classType.allInterfaces() )
    {
      if( ITYPE_TYPE_NAME.equals( interfaceType.name() ) )
      {
        iTypeInterface = interfaceType;
        break;
      }
    }

    // JDI's methodsByName throws ClassNotPreparedException on an unprepared type, so this check
    // has to come before it.
    if( iTypeInterface == null || !iTypeInterface.isPrepared() )
    {
      return null;
    }

    List<Method> nameMethods = iTypeInterface.methodsByName( "getName" );
    if( !nameMethods.isEmpty() )
    {
      Method nameMethod = nameMethods.get( 0 );
      try
      {
        Value value = context.getDebugProcess().invokeInstanceMethod( context, objectReference, nameMethod, Collections.emptyList(), 0 );
        if( !(value instanceof StringReference) )
        {
          return null;
        }
        return ((StringReference) value).value();
      }
      catch( EvaluateException e )
      {
        return null;
      }
    }
    return null;
  }

  /**
   * Arrays use the platform ArrayRenderer and other class instances list their getters. Any other
   * value leaves the builder untouched.
   */
  public void buildChildren( Value value, ChildrenBuilder builder, EvaluationContext evaluationContext )
  {
    if( value instanceof ArrayReference )
    {
      new ArrayRenderer().buildChildren( value, builder, evaluationContext );
    }
    else if( value instanceof ObjectReference && value.type() instanceof ClassType )
    {
      NodeManager nodeManager = builder.getNodeManager();
      DebugProcess debugProcess = evaluationContext.getDebugProcess();

      final List<Method> allMethods = ((ClassType) value.type()).allMethods();
      Map<String, DebuggerTreeNode> nodes = new HashMap<>();
      for( Method method : allMethods )
      {
        // This is the same static getPropertyName defined above, reached through the subclass
        // name.
        String property = EntityChildrenRenderer.getPropertyName( method );
        if( property != null && !method.isAbstract() )
        {
          // allMethods includes inherited methods, and the first method seen wins for a property.
          // An override and the method it overrides therefore give one node, as do getX and isX
          // together. Void methods are skipped.
          if( !method.returnTypeName().equals( "void" ) && !nodes.containsKey( property) )
          {
            NodeDescriptor descriptor;
            try
            {
              // Each getter runs inside the target VM, so building children costs one remote call
              // per property, and any side effects of the getter happen there.
              Value ret = debugProcess.invokeMethod( evaluationContext, (ObjectReference) value, method, Collections.emptyList() );

              descriptor = new GetterToFieldDescriptor( evaluationContext.getProject(), (ClassType) value.type(), property, ret );
            }
            catch( EvaluateException e )
            {
              // A failure that is not an exception thrown in the target VM drops the property. A
              // thrown exception becomes an ExceptionDescriptor node under the property name.
              if( e.getExceptionFromTargetVM() == null )
              {
                continue;
              }
              descriptor = new ExceptionDescriptor( evaluationContext.getProject(), property, e.getExceptionFromTargetVM() );
            }

            nodeManager.createNode( descriptor, evaluationContext );
            // Keying by property name keeps at most one node per property.
            nodes.put( property, nodeManager.createNode( descriptor, evaluationContext ) );
          }
        }
      }

      // TODO - Why is sorting required?
      ArrayList<DebuggerTreeNode> nodeList = new ArrayList<>( nodes.values() );

      // HashMap iteration order is arbitrary, so a case-insensitive sort by descriptor name gives
      // a stable alphabetical list.
      Collections.sort( nodeList, ( node1, node2 ) ->
      {
        String name1 = node1.getDescriptor().getName();
        String name2 = node2.getDescriptor().getName();
        return name1.compareToIgnoreCase( name2 );
      } );

      builder.setChildren( nodeList );
    }
  }
}
