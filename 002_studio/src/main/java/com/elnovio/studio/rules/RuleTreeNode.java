/*
 * Abstract node of the rule tree, backed by a rule source file. A node's child rules live in a
 * sibling directory named after its file plus "_dir" and are listed in that directory's order.txt.
 * Building a node from a file reads its name and disabled flag from annotation text, then builds
 * its children recursively in listed order. Only a parentless node stores a full qualified class
 * name; every other node rebuilds its name from the parent chain, so renaming or reparenting a
 * node renames its whole subtree. getSource writes class text from this state, and setRuleDisabled
 * edits the file text in place.
 */
package com.elnovio.studio.rules;

import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.util.CloneUtil;
import com.elnovio.studio.util.StringUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.impl.local.LocalFileSystemImpl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public abstract class RuleTreeNode implements MutableTreeNode, Serializable, Cloneable
{
  private String _ruleName;
  private boolean _ruleDisabled;
  private RuleTreeNode _parent;
  /**
   * Set only for a parentless node. Other nodes derive their names from _relativeName and the
   * parent chain.
   */
  private String _fqn;
  private String _relativeName;
  /**
   * Always holds RuleNode instances, so insert casts each child to that type.
   */
  private List<RuleNode> _children;
  /**
   * Not serialized by default. writeObject stores the file's path and readObject finds the file
   * again, while the project stays null until setProject is called.
   */
  private transient Project _project;
  private transient VirtualFile ruleFile;

  public VirtualFile getRuleFile()
  {
    return ruleFile;
  }

  /**
   * Builds a detached node from names only, with no file and no children. With no parent and no
   * _fqn, its qualified class name is null until it is attached.
   */
  public RuleTreeNode( String relTypeName, String ruleName, Project project )
  {
    _project = project;
    _relativeName = relTypeName;
    _ruleName = ruleName;
    _children = new ArrayList<>();
  }

  /**
   * @param parent - parent node or null for RuleSet
   * @param strQualifiedClassName - qualified type name of the rule
   * @param vFile - file that contains this rule (null for an empty rule set)
   * @param project - project
   */
  public RuleTreeNode( RuleTreeNode parent, String strQualifiedClassName, VirtualFile vFile, Project project )
  {
    _project = project;
    ruleFile = vFile;
    _parent = parent;
    if ( parent != null )
    {
      // Strips the parent's qualified name plus "_dir." from the front. For example, parent
      // a.b.Rules and name a.b.Rules_dir.Check give Check.
      _relativeName = strQualifiedClassName.substring( parent.getQualifiedClassName().length() + "_dir.".length() );
    }
    else
    {
      _fqn = strQualifiedClassName;
    }
    // ruleFile is already set here, which processParsedClass needs because it reads the document
    // of getRuleFile.
    if ( vFile != null )
    {
      processParsedClass( vFile );
      parseChildren( vFile );
    }
    else
    {
      _children = new ArrayList<>();
    }
  }

  public Project getProject() {
    return _project;
  }

  public void setProject(Project project)
  {
    this._project = project;
  }

  private void parseChildren( VirtualFile vFile )
  {
    _children = new ArrayList<>();

    // For Check.gr the child directory is Check_dir beside it. Without that directory or its
    // order.txt, the node has no children.
    VirtualFile category = vFile.getParent();
    String ruleDirName = vFile.getNameWithoutExtension() + "_dir";
    VirtualFile ruleDir = category.findChild( ruleDirName );
    if( ruleDir != null && ruleDir.exists() && ruleDir.isDirectory())
    {
      VirtualFile orderFile = ruleDir.findChild("order.txt");
      if ( orderFile != null && orderFile.exists() )
      {
        Document orderDocument = FileDocumentManager.getInstance().getDocument( orderFile );
        // Splits on LF or CRLF endings, and children follow the order of the lines. Names with no
        // matching .gr file are skipped, and .gr files that are not listed are never loaded.
        String[] ruleNames = orderDocument.getText().split( "\n|(\r\n)" );
        for ( String ruleName : ruleNames )
        {
          VirtualFile rule = ruleDir.findChild( ruleName + ".gr" );
          if ( rule != null && rule.exists() )
            _children.add( new RuleNode( this, getQualifiedClassName() + "_dir." + ruleName, rule, getProject()) );
        }
      }
    }
  }

  /**
   * Builds the class text in this order: the package line, the uses text (for RuleNode instances
   * only), the disabled and name annotations, subclass annotations, an optional internal modifier,
   * then the header and the subclass body. For a.b.Rules_dir.Check the package is a.b.Rules_dir
   * and the class is Check. The qualified name needs at least one dot.
   */
  public String getSource( String uses, String cond, String action )
  {
    StringBuilder file = new StringBuilder();

    int dot = getQualifiedClassName().lastIndexOf( '.' );
    String pkg = getQualifiedClassName().substring( 0, dot );
    String className = getQualifiedClassName().substring( dot + 1 );

    file.append( "package " ).append( pkg ).append( "\n" );
    if ( this instanceof RuleNode && !uses.trim().isEmpty() )
    {
      file.append( uses.trim() );
      file.append( "\n" );
    }

    file.append( "\n" );
    if ( _ruleDisabled )
    {
      file.append( "@gw.rules.RuleDisabled" ).append( "\n" );
    }
    file.append( "@gw.rules.RuleName(\"" ).append( _ruleName ).append( "\")" ).append( "\n" );
    writeAdditionalAnnotations( file );
    if ( isInternal() )
    {
      file.append( "internal " );
    }
    file.append( "class " ).append( className )
      .append( getExtendsClause() ).append( " {" ).append( "\n" );

    writeRuleNodeBody( file, cond, action );

    file.append( "}" ).append( "\n" );

    return file.toString();
  }

  protected abstract String getExtendsClause();

  /**
   * Returns the part of the qualified name after the last dot, e.g. Check for a.b.Rules_dir.Check.
   */
  public String getRuleTypeName()
  {
    int dot = getQualifiedClassName().lastIndexOf( '.' );
    String className = getQualifiedClassName().substring( dot + 1 );
    return className;
  }

  protected abstract boolean isInternal();

  protected abstract void writeRuleNodeBody( StringBuilder file, String cond, String action );

  protected abstract void writeAdditionalAnnotations( StringBuilder file );

  /**
   * Resets to no name and disabled, then reads the file text; without a RuleName annotation the
   * node stays that way. The name is the text between the annotation's opening quote and the next
   * quote followed by a parenthesis, so RuleName("Check limits") gives Check limits. The node is
   * enabled only if the RuleDisabled annotation text appears nowhere in the file.
   */
  protected void processParsedClass( VirtualFile source )
  {
    _ruleName = null;
    _ruleDisabled = true;
    String data = FileDocumentManager.getInstance().getDocument( getRuleFile() ).getText();
    String begin = "@gw.rules.RuleName(\"";
    String end = "\")";
    int i = data.indexOf( begin );
    if( i == -1 )
    {
      return;
    }
    i += begin.length();
    int j = data.indexOf( end, i );
    _ruleName = data.substring( i, j );
    if ( !data.contains( "@gw.rules.RuleDisabled" ) )
    {
      _ruleDisabled = false;
    }
  }

  public String getRuleName()
  {
    return _ruleName;
  }

  /**
   * Also sets the relative name to an identifier made from the display name. This changes the
   * qualified class name of this node and of all its descendants.
   */
  public void setRuleName( String ruleName )
  {
    _ruleName = ruleName;
    _relativeName = StringUtil.makeIdentifier( ruleName );
  }

  public boolean isRuleDisabled()
  {
    return _ruleDisabled;
  }

  /**
   * Nothing changes unless RuleEditorUtil.acceptEdit allows editing the root's file. Disabling
   * inserts the annotation line right before the first RuleName annotation; enabling removes the
   * first occurrence of the annotation followed by a newline. The field is updated before the file
   * text is written.
   */
  public void setRuleDisabled( boolean ruleDisabled, boolean reportUndo )
  {
    if ( RuleEditorUtil.acceptEdit( getRoot().getRuleFile(), getProject() ) )
    {
      _ruleDisabled = ruleDisabled;

      String disabled = "@gw.rules.RuleDisabled\n";
      String data = FileDocumentManager.getInstance().getDocument( getRuleFile() ).getText();
      String newRule;
      if ( ruleDisabled )
      {
        int i = data.indexOf( "@gw.rules.RuleName" );
        newRule = data.substring( 0, i ) + disabled + data.substring( i );
      }
      else
      {
        int i = data.indexOf( disabled );
        int len = disabled.length();
        newRule = data.substring( 0, i ) + data.substring( i + len );
      }
      StudioUtilities.setVirtualFileText( getRuleFile(), newRule );
      // When requested, records a RuleChangeCommand for the root file's document with the undo
      // manager, inside a named command.
      if ( reportUndo )
      {
        CommandProcessor.getInstance().executeCommand( () -> {
          Document document = FileDocumentManager.getInstance().getDocument( getRoot().getRuleFile() );
          RuleChangeCommand action = new RuleChangeCommand( document, getQualifiedClassName(), getProject() );
          UndoManager.getInstance( getProject() ).undoableActionPerformed( action );
        }, "Activate/Deactivate Rule", new Object() );
      }
    }
  }

  /**
   * Returns the view of the first IJRuleEditor open on the root's file, in the project guessed
   * from this node's file. Returns null if no such editor is open.
   */
  public RuleSetView getRuleSetView()
  {
    Project project = ProjectUtil.guessProjectForFile( ruleFile );
    FileEditor[] editors = FileEditorManagerImpl.getInstance( project ).getEditors( getRoot().getRuleFile() );
    for( FileEditor editor : editors )
    {
      if( editor instanceof IJRuleEditor )
      {
        return (RuleSetView) ((IJRuleEditor) editor).getView();
      }
    }
    return null;
  }

  public boolean edit()
  {
    return RuleEditorUtil.acceptEdit( getRuleFile(), getProject() );
  }

  public void delete( StudioEditor editor, String module )
  {
    RuleEditorUtil.delete( editor, this, getQualifiedClassName(), module );
  }

  /**
   * The child must be a RuleNode or the cast fails. After insertion its parent link points at this
   * node.
   */
  public void insert( MutableTreeNode child, int index )
  {
    assert child instanceof RuleTreeNode;
    _children.add( index, (RuleNode) child );
    child.setParent( this );
  }

  public void remove( int index )
  {
    // Clears the removed child's parent link, whereas removing by node reference leaves that link
    // set.
    RuleNode child = _children.remove( index );
    child.setParent( null );
  }

  public void remove( MutableTreeNode node )
  {
    _children.remove( node );
  }

  public void setUserObject( Object object )
  {
  }

  /**
   * Uses the parent's remove-by-node, so this node keeps its _parent reference afterwards.
   */
  public void removeFromParent()
  {
    assert _parent != null;
    _parent.remove( this );
  }

  public void setParent( MutableTreeNode newParent )
  {
    _parent = (RuleTreeNode) newParent;
  }
  public RuleNode getChildAt( int childIndex )
  {
    return _children.get( childIndex );
  }

  @Override
  public int getChildCount()
  {
    return _children.size();
  }

  @Override
  public RuleTreeNode getParent()
  {
    return _parent;
  }

  public int getIndex( TreeNode node )
  {
    return _children.indexOf( node );
  }

  public boolean getAllowsChildren()
  {
    return true;
  }

  public boolean isLeaf()
  {
    return _children.isEmpty();
  }

  public Enumeration children()
  {
    return Collections.enumeration( _children );
  }

  public List<RuleNode> getChildren()
  {
    return _children;
  }

  /**
   * Walks up to the parentless node's _fqn, then appends "_dir." and each relative name on the way
   * down. Root a.b.Rules with child Check gives a.b.Rules_dir.Check, and that child's child Inner
   * gives a.b.Rules_dir.Check_dir.Inner.
   */
  public String getQualifiedClassName()
  {
    RuleTreeNode parent = getParent();
    if ( parent != null )
    {
      return parent.getQualifiedClassName() + "_dir." + _relativeName;
    }

    return _fqn;
  }

  public String getRelativeClassName()
  {
    RuleTreeNode parent = getParent();
    if ( parent != null )
    {
      return _relativeName;
    }

    // For a parentless node the result keeps the leading dot, e.g. .Rules for a.b.Rules.
    return _fqn.substring(_fqn.lastIndexOf("."));
  }

  public Object clone()
  {
    return CloneUtil.clone(this);
  }

  public boolean isAncestryDisabled()
  {
    return isRuleDisabled() || (getParent() != null && getParent().isAncestryDisabled());
  }

  /**
   * Searches depth-first in pre-order, following child order. The first node whose qualified class
   * name equals the argument wins.
   */
  public RuleTreeNode getRuleByQualifiedName( String ruleName)
  {
    if( getQualifiedClassName().equals( ruleName ) )
    {
      return this;
    }

    for( RuleNode child : _children )
    {
      RuleTreeNode rtn = child.getRuleByQualifiedName( ruleName );
      if (rtn != null )
        return rtn;
    }

    return null;
  }

  public String toString()
  {
    return getRuleName();
  }

  /**
   * @param strRuleIntrinsicType qualified class name of the rule to find
   * @return the node in this subtree with that qualified class name, or null
   */
  public RuleTreeNode findRuleByType( String strRuleIntrinsicType )
  {
    if( getQualifiedClassName().equals( strRuleIntrinsicType ) )
    {
      return this;
    }

    for( RuleNode child : _children )
    {
      RuleTreeNode rtn = child.findRuleByType( strRuleIntrinsicType );
      if (rtn != null )
      {
        return rtn;
      }
    }

    return null;
  }

  public abstract String getRuleType();

  public void setRelativeName(String relativeName)
  {
    _relativeName = relativeName;
  }

  public RuleSetNode getRoot()
  {
    if( getParent() != null )
    {
      return getParent().getRoot();
    }
    return null;
  }

  public void setRuleFile(VirtualFile file)
  {
    this.ruleFile = file;
  }

  private void writeObject( ObjectOutputStream oos ) throws IOException {
    oos.defaultWriteObject();
    // ruleFile must be non-null. Its path is written after the default fields, which include the
    // parent link and the children.
    oos.writeObject(ruleFile.getPath());
  }

  private void readObject(ObjectInputStream ois) throws ClassNotFoundException,
          IOException {
    ois.defaultReadObject();
    String path = (String) ois.readObject();
    // Reads in the same order. The file is null if nothing exists at the stored path any more.
    this.ruleFile = LocalFileSystemImpl.getInstance().findFileByPath(path);
  }
}
