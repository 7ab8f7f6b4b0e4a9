/*
 * Renders persistence entity objects in the debugger. It applies to class types whose name starts
 * with "entity." and that implement the Bean interface, and it inherits getter-based children from
 * CustomChildrenRenderer. getChildValueExpression turns a child node back into a Gosu expression:
 * the property name, resolved against the class stored in the node's descriptor.
 */
package com.elnovio.studio.debug.ui;

import com.intellij.debugger.DebuggerBundle;
import com.intellij.debugger.DebuggerContext;
import com.intellij.debugger.engine.evaluation.EvaluateException;
import com.intellij.debugger.ui.tree.DebuggerTreeNode;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.sun.jdi.ClassType;
import com.sun.jdi.InterfaceType;
import com.sun.jdi.Type;

import gw.gosu.ij.debugger.engine.GosuDebuggerUtils;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiElementFactory;
import gw.gosu.ij.psi.GosuPsiFacade;

public class EntityChildrenRenderer extends CustomChildrenRenderer
{
  private static final String BEAN_TYPE_NAME = "gw.pl.persistence.core.Bean";

  @Override
  public String getName()
  {
    return "Entity";
  }

  @Override
  public boolean isApplicable( Type type )
  {
    // Both conditions must hold, so a class under "entity." without Bean among its interfaces,
    // inherited ones included, is not handled.
    if( type instanceof ClassType && type.name().startsWith( "entity." ) )
    {
      for( InterfaceType interfaceType : ((ClassType) type).allInterfaces() )
      {
        if( BEAN_TYPE_NAME.equals( interfaceType.name() ) )
        {
          return true;
        }
      }
    }
    return false;
  }

  protected String getDebugHelperClassName()
  {
    return "com.elnovio.commons.entity.type2.EntityDebugHelper";
  }

  /**
   * The node's descriptor must be a GetterToFieldDescriptor, as buildChildren creates for getters
   * that returned normally. The expression text is the bare property name, with that class as
   * context.
   */
  public PsiElement getChildValueExpression( DebuggerTreeNode node, DebuggerContext debuggerContext ) throws EvaluateException
  {
    GetterToFieldDescriptor descriptor = (GetterToFieldDescriptor) node.getDescriptor();

    GosuPsiElementFactory elementFactory = GosuPsiFacade.SERVICE.getInstance( node.getProject() ).getElementFactory();
    try
    {
      final GosuPsiClass displayKeyClass = GosuDebuggerUtils.findClass( descriptor.getType().name(), debuggerContext.getProject(), debuggerContext.getDebugProcess().getSearchScope() );
      return elementFactory.createExpressionFromText( descriptor.getName(), displayKeyClass );
    }
    catch( IncorrectOperationException e )
    {
      // A name the factory cannot parse becomes an EvaluateException carrying the platform's
      // invalid-field-name message.
      throw new EvaluateException( DebuggerBundle.message( "error.invalid.field.name", descriptor.getName() ), null );
    }
  }
}
