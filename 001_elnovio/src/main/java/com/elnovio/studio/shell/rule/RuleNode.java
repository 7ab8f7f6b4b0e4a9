/*
 * Represents one rule as a generated Gosu class with two static functions, doCondition and
 * doAction, whose bodies sit between START_STR and END_STR. Parsing reads the bodies, parameter
 * names and rule type back by locating those markers in the method declarations. writeRuleNodeBody
 * writes them out again from the fields. Each setter clears the cached source so the next write
 * reflects the change. Editing a rule edits the root of its tree first.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.util.StringUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.parser.GosuParserFactory;
import gw.lang.parser.IGosuParser;
import gw.lang.parser.IParseTree;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.statements.IReturnStatement;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.IGosuMethodInfo;

import java.io.File;
import java.util.List;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.StringUtils;

public class RuleNode extends RuleTreeNode
{
  private String _condition;
  private String _conditionSymbolName;
  private String _action;
  private String _actionSymbolName;
  private String _ruleTypeName;

  /**
   * The extracted body is the text between the first START_STR and the last END_STR in a
   * declaration; RuleCompileNode also uses START_STR to map error offsets.
   */
  public static final String START_STR = "/*start00rule*/";
  public static final String END_STR = "/*end00rule*/";

  public RuleNode( RuleResourceController controller, String relTypeName, String ruleName, String ruleTypeName )
  {
    super( controller, relTypeName, ruleName );
    _ruleTypeName = ruleTypeName;
    // Both symbol names start as the uncapitalized simple type name: "a.b.Claim" gives "claim". A
    // name without a dot is used whole, since lastIndexOf returns -1.
    _actionSymbolName = _conditionSymbolName = StringUtils.uncapitalize( ruleTypeName.substring( ruleTypeName.lastIndexOf( "." ) + 1 ) );
  }

  public RuleNode( RuleResourceController controller, RuleTreeNode parent, String strQualifiedClassName, File source )
                  throws ParseResultsException
  {
    super( controller, parent, strQualifiedClassName, source );
  }

  protected String getExtendsClause()
  {
    // An empty clause means the generated class extends nothing.
    return ""; //we don't want to inherit
  }

  protected void processParsedClass( IGosuClass aClass )
  {
    super.processParsedClass( aClass );

    // doCondition supplies the condition body, its first parameter's name and the rule type;
    // doAction supplies the action body and its first parameter's name; any other method is
    // ignored.
    List<? extends IMethodInfo> methods = aClass.getTypeInfo().getMethods( aClass );
    for( IMethodInfo method : methods )
    {
      if( method.getDisplayName().equals( "doCondition" ) )
      {
        _condition = extractDeclBody( method );
        _conditionSymbolName = method.getParameters()[0].getName();
        _ruleTypeName = method.getParameters()[0].getFeatureType().getName();
      }
      else if( method.getDisplayName().equals( "doAction" ) )
      {
        _action = extractDeclBody( method );
        _actionSymbolName = method.getParameters()[0].getName();
      }
    }

    // Cleared after the fields are refreshed from the parsed class.
    clearCachedSource();
  }

  public boolean edit( Predicate predicate, String module ) throws ScmAdapterException
  {
    // If this node has a parent, the root is edited first; if that edit is refused, this node is not edited.
    RuleTreeNode ruleSet = this;
    // Climbs to the root of the rule tree.
    while( ruleSet.getParent() != null )
    {
      ruleSet = ruleSet.getParent();
    }

    if( ruleSet != this )
    {
      boolean rtn = ruleSet.edit( predicate, module );
      if( !rtn )
      {
        return false;
      }
    }

    // The caller's predicate is used only for the root edit; this node itself is always edited
    // with TruePredicate, so the predicate is ignored entirely when this node is the root.
    return super.edit( TruePredicate.getInstance(), module );

  }

  public String getRuleType()
  {
    // Returns the same field as getRuleTypeName.
    return _ruleTypeName;
  }

  public String getCondition()
  {
    return _condition;
  }

  public String getConditionSymbolName()
  {
    return _conditionSymbolName;
  }

  public String getAction()
  {
    return _action;
  }

  public String getActionSymbolName()
  {
    return _actionSymbolName;
  }

  public String getRuleTypeName()
  {
    return _ruleTypeName;
  }

  public void setCondition( String condition )
  {
    _condition = condition;
    clearCachedSource();
  }

  public void setAction( String action )
  {
    _action = action;
    clearCachedSource();
  }

  private String extractDeclBody( IMethodInfo method )
  {
    IGosuMethodInfo info = (IGosuMethodInfo)method;
    String source = ((IGosuClass)info.getOwnersType() ).getSource();
    int startPos = info.getDfs().getDeclFunctionStmt().getLocation().getOffset();
    // The statement's extent is treated as the inclusive last index, hence +1 for substring's
    // exclusive end.
    int endPos = info.getDfs().getDeclFunctionStmt().getLocation().getExtent() + 1;
    String declStr = source.substring( startPos, endPos );
    int startOfBody = declStr.indexOf( START_STR ) + START_STR.length();
    int endOfBody = declStr.lastIndexOf( END_STR );
    return declStr.substring( startOfBody, endOfBody );
  }

  protected boolean isInternal()
  {
    return true;
  }

  protected void writeRuleNodeBody( StringBuilder file )
  {
    // The condition counts as an expression unless a return statement appears anywhere in the
    // parse. Parse errors are swallowed so that the locations from a partial parse can still be
    // inspected.
    boolean expression = true;
    IGosuParser parser = GosuParserFactory.createParser(_condition);
    try
    {
      parser.parseExpOrProgram( null );
    }
    catch( ParseResultsException e )
    {
      // parse errors are ignored; only the parsed locations are inspected
    }
    for( IParseTree location : parser.getLocations() )
    {
      if( !location.findDescendantsWithParsedElementType(IReturnStatement.class).isEmpty() )
      {
        expression = false;
      }
    }

    file.append( "  static function doCondition(" ).append( _conditionSymbolName ).
      append( " : " ).append( _ruleTypeName ).append( ") : boolean {\n" );

    if( expression )
    {
      // An expression condition is prefixed with "return" so that doCondition returns its value; a
      // condition with its own return statements is written unchanged as statements.
      file.append( "    return " ).append( START_STR ).append( StringUtil.asStringOrEmpty( _condition ) ).append( END_STR ).append( "\n" );
    }
    else
    {
      file.append( "    " ).append( START_STR ).append( StringUtil.asStringOrEmpty( _condition ) ).append( END_STR ).append( "\n" );
    }
    file.append( "  }\n\n" );

    file.append( "  static function doAction(" ).append( _actionSymbolName ).
      append( " : " ).append( _ruleTypeName ).append( ", actions : gw.rules.Action) {\n" );
    // The action body goes between the markers as well, and the doAction signature declares
    // "actions : gw.rules.Action" to match the action editor's symbol.
    file.append( START_STR ).append( StringUtil.asStringOrEmpty( _action ) ).append( END_STR ).append( "\n" );
    file.append( "  }\n" );
  }

  protected void writeAdditionalAnnotations( StringBuilder file )
  {
  }

  public boolean isAncestorOf( RuleTreeNode ruleTree )
  {
    // Also returns true when ruleTree is this node, and false for null.
    RuleTreeNode node = ruleTree;
    while( node != null )
    {
      if( node == this )
      {
        return true;
      }
      node = node.getParent();
    }
    return false;
  }

  public void setActive( boolean active )
  {
    // Active is stored as the inverse of the disabled flag.
    setRuleDisabled( !active );
  }

  public boolean isActive()
  {
    return !isRuleDisabled();
  }

  public void setActionSymbolName( String actionSymbolName )
  {
    _actionSymbolName = actionSymbolName;
    clearCachedSource();
  }

  public void setConditionSymbolName( String conditionSymbolName )
  {
    _conditionSymbolName = conditionSymbolName;
    clearCachedSource();
  }

  public void setRuleType( String ruleTypeName )
  {
    _ruleTypeName = ruleTypeName;
    clearCachedSource();
  }

}
