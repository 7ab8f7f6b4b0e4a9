/*
 * Builds the HTML help text of a feature: its owner type's name, then its name in bold with a
 * method's parameters and return type or a property's type, then its description as a paragraph.
 */
package com.elnovio.studio.editor;

import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;

/**
 * Help text of a feature as HTML: its owner, signature and description.
 */
public class ContextHelpUtil
{
  public static String getContextHelp( IFeatureInfo featureInfo )
  {
    StringBuilder html = new StringBuilder( "<html><body>" );
    IType owner = featureInfo.getOwnersType();
    if( owner != null )
    {
      // The owner sits on its own line above the name; with no owner the text starts at the name.
      html.append( escape( owner.getName() ) ).append( "<br>" );
    }
    html.append( "<b>" ).append( escape( featureInfo.getName() ) ).append( "</b>" );
    if( featureInfo instanceof IMethodInfo )
    {
      MethodNode node = new MethodNode( (IMethodInfo)featureInfo );
      html.append( escape( node.getParameterDisplay() ) );
      appendType( html, ((IMethodInfo)featureInfo).getReturnType() );
    }
    else if( featureInfo instanceof IPropertyInfo )
    {
      appendType( html, ((IPropertyInfo)featureInfo).getFeatureType() );
    }
    String strDescription = featureInfo.getDescription();
    // A null or empty description adds no paragraph.
    if( strDescription != null && strDescription.length() > 0 )
    {
      html.append( "<p>" ).append( strDescription ).append( "</p>" );
    }
    return html.append( "</body></html>" ).toString();
  }

  private static void appendType( StringBuilder html, IType type )
  {
    if( type != null )
    {
      html.append( " : " ).append( escape( type.getName() ) );
    }
  }

  private static String escape( String str )
  {
    // Ampersands are replaced first so the entities made for < and > are not escaped again;
    // "List<T>" becomes "List&lt;T&gt;". Null becomes empty.
    return str == null ? "" : str.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
  }
}
