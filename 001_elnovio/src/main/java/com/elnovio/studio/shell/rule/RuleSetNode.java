/*
 * Models a rule set as the root of a rule tree and generates its Gosu class source. That class
 * extends RuleSetBase and has two static invoke entry points typed on the rule type. The
 * description becomes an escaped RuleSetDescription annotation. When a class is parsed, the rule
 * type is recovered from the one-argument invoke's parameter. The description comes from the set
 * value first and from the compiled type's annotation otherwise.
 */
package com.elnovio.studio.shell.rule;

import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.rules.RuleSetDescription;
import gw.util.GosuEscapeUtil;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RuleSetNode extends RuleTreeNode
{
  String _ruleTypeName;
  String _ruleSetDescription;

  public RuleSetNode( RuleResourceController consumer, String strRuleSetName, File dir ) throws ParseResultsException
  {
    super( consumer, null, strRuleSetName, dir );
  }

  protected void writeRuleNodeBody( StringBuilder text )
  {
    // For a rule type of "Claim", this emits "static function invoke(bean : Claim) :
    // gw.rules.ExecutionSession {". The one-argument form then delegates with a fresh
    // ExecutionSession.
    text.append( "  static function invoke(bean : " ).append( _ruleTypeName ).append( ") : gw.rules.ExecutionSession {\n" );
    text.append( "    return invoke( new gw.rules.ExecutionSession(), bean )\n" );
    text.append( "  }\n\n" );
    text.append( "  static function invoke(exeSession : gw.rules.ExecutionSession, bean : " ).append( _ruleTypeName ).append( ") : gw.rules.ExecutionSession {\n" );
    // The rule name is emitted between quotes as a string argument, while the type name is
    // appended as bare code.
    text.append( "    return _invoke( exeSession, bean, \"" ).append( getRuleName() ).append( "\", " ).append(getRuleTypeName()).append(" )\n");
    text.append( "  }\n" );
  }

  protected void writeAdditionalAnnotations( StringBuilder file )
  {
    String strDesc = getRuleSetDescription();
    // With a null or empty description, no annotation is written at all.
    if( !StringUtils.isEmpty( strDesc ) )
    {
      file.append( "@gw.rules.RuleSetDescription(\"" ).append( GosuEscapeUtil.escapeForGosuStringLiteral( strDesc ) ).append( "\")\n" );
    }
  }

  public String getRuleType()
  {
    return _ruleTypeName;
  }

  public RuleSetNode getRoot()
  {
    return this;
  }

  public void setRuleTypeName( String ruleTypeName )
  {
    _ruleTypeName = ruleTypeName;
  }

  protected String getExtendsClause()
  {
    return " extends gw.rules.RuleSetBase";
  }

  protected boolean isInternal()
  {
    return false;
  }

  public boolean isLeaf()
  {
    return false;
  }

  public String getRuleSetDescription()
  {
    // A description that was set explicitly, even an empty one, takes priority over whatever the
    // compiled type holds.
    if( _ruleSetDescription != null )
    {
      return _ruleSetDescription;
    }
    IType ruleSetType = TypeSystem.getByFullNameIfValid( getQualifiedClassName() );
    if( ruleSetType != null )
    {
      List<IAnnotationInfo> annotations = ruleSetType.getTypeInfo().getAnnotation( TypeSystem.get( RuleSetDescription.class ) );
      // Only exactly one annotation is read; with zero or several, or with no valid type, the
      // method returns null.
      if( annotations != null && annotations.size() == 1 )
      {
        return ((RuleSetDescription)annotations.get( 0 ).getValue()).getDescription();
      }
    }
    return null;
  }

  public void setRuleSetDescription( String ruleSetDescription )
  {
    _ruleSetDescription = ruleSetDescription;
  }

  protected void processParsedClass( IGosuClass aClass )
  {
    super.processParsedClass( aClass );

    List<? extends IMethodInfo> methods = aClass.getTypeInfo().getMethods( aClass );
    for( IMethodInfo m : methods )
    {
      // Only the one-argument invoke is matched, so the two-argument overload's session parameter
      // is never taken as the rule type; if several match, the last one wins.
      if( m.getDisplayName().equals( "invoke" ) && m.getParameters().length == 1 )
      {
        _ruleTypeName = m.getParameters()[0].getFeatureType().getName();
      }
    }
  }
}
