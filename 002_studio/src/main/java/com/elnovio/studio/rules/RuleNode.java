/*
 * A rule in a rule tree. It holds the rule's type name and the parameter names used in its
 * generated condition and action functions. Those values come from the type name, from parsing an
 * existing rule file, or from a rename through updateRuleTypeAndSymbolName. writeRuleNodeBody
 * wraps the condition and action bodies in START_STR/END_STR markers, and
 * RuleEditorUtil.getCondition and getAction rely on them to read the text back.
 */
package com.elnovio.studio.rules;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.apache.commons.lang.StringUtils;

public class RuleNode extends RuleTreeNode
{
  private String _conditionSymbolName;
  private String _actionSymbolName;
  private String _ruleTypeName;
  public static final String START_STR = "/*start00rule*/";
  public static final String END_STR = "/*end00rule*/" ;

  public RuleNode( String relTypeName, String ruleName, String ruleTypeName, Project project )
  {
    super( relTypeName, ruleName, project );
    _ruleTypeName = ruleTypeName;
    // For "entity.Address", the type stays "entity.Address" and both symbols become "address". A
    // name without a dot is used whole, because lastIndexOf gives -1 and the substring starts at
    // 0.
    _actionSymbolName = _conditionSymbolName = StringUtils.uncapitalize( ruleTypeName.substring( ruleTypeName.lastIndexOf( "." ) + 1 ) );
  }

  public RuleNode( RuleTreeNode parent, String strQualifiedClassName, VirtualFile vFile, Project project )
  {
    super( parent, strQualifiedClassName, vFile, project );
    // The parser reads the document of getRuleFile() rather than its argument.
    setRuleTypeAndSymbolName( vFile );
  }

  /**
   * Parses the generated signatures. Symbols run up to ':' and the type from the action's ':' up
   * to ',', each trimmed, so "doCondition(address : entity.Address)" gives "address" and
   * "entity.Address".
   */
  private void setRuleTypeAndSymbolName(VirtualFile file)
  {
    int i;
    int j;
    String doCondition = "function doCondition(";
    String doAction = "function doAction(";
    String data = FileDocumentManager.getInstance().getDocument( getRuleFile() ).getText();
    i = data.indexOf( doCondition ) + doCondition.length();
    j = data.indexOf( ":", i );
    _conditionSymbolName = data.substring( i, j ).trim();

    i = data.indexOf(doAction) + doAction.length();
    j = data.indexOf( ":", i );
    _actionSymbolName = data.substring( i, j ).trim();
    i = j + 1;

    j = data.indexOf( ",", i );

    _ruleTypeName = data.substring( i, j ).trim();
  }

  public void updateRuleTypeAndSymbolName( String name )
  {
    // For "Address", the type becomes "entity.Address" and both symbols become "address".
    _ruleTypeName = "entity." + name;
    _actionSymbolName = _conditionSymbolName = StringUtils.uncapitalize( name );
  }

  protected String getExtendsClause()
  {
    return "";
  }

  public boolean edit()
  {
    RuleTreeNode ruleSet;
    // Walks up to the root. If this node is not the root, the root must accept the edit before
    // this node's own edit runs.
    for( ruleSet = this; ruleSet.getParent() != null; ruleSet = ruleSet.getParent() )
    { //empty
    }
    if( ruleSet != this )
    {
      boolean rtn = ruleSet.edit();
      if( !rtn )
      {
        return false;
      }
    }
    return super.edit();
  }

  public String getRuleType()
  {
    return _ruleTypeName;
  }

  public String getRuleTypeName()
  {
    return _ruleTypeName;
  }

  protected boolean isInternal()
  {
    return true;
  }

  protected void writeRuleNodeBody( StringBuilder file, String cond, String action )
  {
    // Each body sits on its own lines between the markers. The condition's closing brace directly
    // follows the END_STR line. getCondition and getAction skip one character after START_STR for
    // the newline written here.
    file.append( "  static function doCondition(" ).append( _conditionSymbolName ).append( " : " ).append( _ruleTypeName ).append( ") : boolean {\n" );
    file.append( START_STR ).append( "\n" ).append( cond.trim() ).append( "\n" ).append( END_STR ).append( "\n}" );
    file.append( "\n\n" );
    file.append( "  static function doAction(" ).append( _actionSymbolName ).append( " : " ).append( _ruleTypeName ).append( ", actions : gw.rules.Action)" ).append( " {" );
    file.append( "\n" ).append( START_STR ).append( "\n" ).append( action.trim() ).append( " \n" ).append( END_STR ).append( "\n" );
    file.append( "  }\n" );
  }

  protected void writeAdditionalAnnotations( StringBuilder file )
  {
  }

  public boolean isAncestorOf( RuleTreeNode ruleTree )
  {
    // Starts at the node itself, so a node counts as its own ancestor.
    for( RuleTreeNode node = ruleTree; node != null; node = node.getParent() )
    {
      if( node == this )
      {
        return true;
      }
    }
    return false;
  }

  public void setRuleType( String ruleTypeName )
  {
    _ruleTypeName = ruleTypeName;
  }

  public String getConditionSymbolName()
  {
    return _conditionSymbolName;
  }

  public String getActionSymbolName()
  {
    return _actionSymbolName;
  }
}
