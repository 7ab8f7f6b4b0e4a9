/*
 * The root of a rule tree, backed by a ".grs" file; getRoot returns the node itself. It holds the
 * rule type of the set and an optional description. writeRuleNodeBody emits two invoke overloads
 * instead of condition and action code. The description is written as a Java-escaped annotation
 * and read back lazily from the file's document, and processParsedClass parses the type from the
 * one-argument invoke signature.
 */
package com.elnovio.studio.rules;

import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class RuleSetNode extends RuleTreeNode
{
  String _ruleTypeName;
  String _ruleSetDescription;

  public RuleSetNode( String strQualifiedClassName, VirtualFile ruleSetFile, Project project )
  {
    super( null, strQualifiedClassName, ruleSetFile, project );
  }

  protected void writeRuleNodeBody( StringBuilder file, String cond, String action )
  {
    // The cond and action arguments are ignored here. The one-argument invoke delegates to the
    // two-argument form with a new ExecutionSession.
    file.append( "  static function invoke(bean : " ).append( _ruleTypeName ).append( ") : gw.rules.ExecutionSession {\n" );
    file.append( "    return invoke( new gw.rules.ExecutionSession(), bean )\n" );
    file.append( "  }\n\n" );
    file.append( "  static function invoke(exeSession : gw.rules.ExecutionSession, bean : " ).append( _ruleTypeName ).append( ") : gw.rules.ExecutionSession {\n" );
    file.append( "    return _invoke( exeSession, bean, \"" ).append( getRuleName() ).append( "\", " ).append( getRuleTypeName() ).append( " )\n" );
    file.append( "  }\n" );
  }

  protected void writeAdditionalAnnotations( StringBuilder file )
  {
    String desc = getRuleSetDescription();
    if( !StringUtils.isEmpty( desc ) )
    {
      // escapeJava keeps quotes and backslashes valid inside the string literal.
      // getRuleSetDescription undoes this with unescapeJava when it reads the text back.
      file.append( "@gw.rules.RuleSetDescription(\"" ).append( StringEscapeUtils.escapeJava( desc ) ).append( "\")\n" );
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

  /**
   * Cached after the first read. The text is Java-unescaped and then HTML-escaped, so "a<b" in the
   * file is returned as "a&lt;b". Returns null when the annotation is absent.
   */
  public String getRuleSetDescription()
  {
    if( _ruleSetDescription != null )
    {
      return _ruleSetDescription;
    }
    String data = FileDocumentManager.getInstance().getDocument( getRuleFile() ).getText();
    final String begin = "@gw.rules.RuleSetDescription(\"";
    final String end = "\")";
    int i = data.indexOf( begin );
    if( i == -1 )
    {
      return null;
    }
    i += begin.length();
    int j = data.indexOf( end, i );
    // Skips any closing '")' whose quote is escaped. A description containing \") therefore does
    // not end the match early.
    while( j != -1 && isEscaped( data, j ) )
    {
      j = data.indexOf( end, j + 1 );
    }

    _ruleSetDescription = data.substring( i, j );
    _ruleSetDescription = StringEscapeUtils.unescapeJava( _ruleSetDescription );
    _ruleSetDescription = StringEscapeUtils.escapeHtml( _ruleSetDescription );
    return _ruleSetDescription;
  }

  private static boolean isEscaped( String data, int pos )
  {
    int n = 0;
    // Counts the backslashes directly before pos. An odd count means the character is escaped: one
    // backslash before the quote escapes it, while two are an escaped backslash and leave it
    // unescaped.
    while( pos - 1 - n >= 0 && data.charAt( pos - 1 - n ) == '\\' )
    {
      n++;
    }
    return n % 2 == 1;
  }

  public void setRuleSetDescription( String ruleSetDescription )
  {
    // The value replaces the cache as given, with no escaping, and later calls to
    // getRuleSetDescription return it unchanged.
    _ruleSetDescription = ruleSetDescription;
  }

  protected void processParsedClass( VirtualFile source )
  {
    super.processParsedClass( source );
    // Reset first, so a type parsed earlier does not survive when the new text has no ':'.
    _ruleTypeName = null;
    
    String data = FileDocumentManager.getInstance().getDocument( getRuleFile() ).getText();
    final String begin = ":";
    final String end = ")";
    int i = data.indexOf( begin, Math.max( 0, data.indexOf( "function invoke(bean" ) ) );
    if( i == -1 )
    {
      return;
    }
    int j = data.indexOf( end, i );

    // Starts two characters past the first ':' of the one-argument invoke signature (or of the file
    // when that signature is absent), skipping ": ", and runs to the next
    // ')'. For example, "bean : entity.Foo)" gives "entity.Foo". The value stays null when the
    // file has no ':'.
    _ruleTypeName = data.substring( i + 2, j );
  }
}
