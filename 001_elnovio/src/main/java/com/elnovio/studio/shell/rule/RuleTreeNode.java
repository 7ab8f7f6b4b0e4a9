/*
 * Abstract Swing tree node for one rule, held as a Gosu class, whose children are RuleNodes. The
 * top node stores a full class name; every other node stores a relative name, and its qualified
 * name is built as the parent's name plus "_dir." plus that relative name. Loading from a file
 * parses the class to read its RuleName and RuleDisabled annotations, then loads children listed
 * in order.txt inside the sibling "<name>_dir" directory, recursively. Source text is generated
 * from these fields and subclass hooks, cached until a setter clears it. Edit, update and delete
 * go through the controller.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.commons.io.LineBlock;
import com.elnovio.studio.util.CloneUtil;
import com.elnovio.studio.shell.gosuclass.IGosuClassNode;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.util.StringUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.parser.GosuParserFactory;
import gw.lang.parser.IGosuParser;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeRef;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.ClassType;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.StringSourceFileHandle;
import gw.rules.RuleDisabled;
import gw.rules.RuleName;
import gw.util.concurrent.LazyVar;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import org.apache.commons.collections.Predicate;

public abstract class
  RuleTreeNode
    implements MutableTreeNode, IGosuClassNode, Serializable, Cloneable
{
  private String             _ruleName;
  private boolean         _ruleDisabled;
  /**
   * Transient, so it is null after deserialization; clone restores it via setController.
   */
  private transient RuleResourceController _controller;
  private RuleTreeNode _parent;
  /**
   * Set only for a node built with no parent; nodes with a parent use _relativeName instead.
   */
  private String           _fqn;
  private String           _relativeName;
  private List<RuleNode>     _children;

  /**
   * Transient because a LazyVar is not serialized; readObject rebuilds it.
   */
  private transient LazyVar<String> _source = makeSourceCache();

  private LazyVar<String> makeSourceCache() {
    return new LazyVar<String>() {
  
      protected String init() {
        StringBuilder file = new StringBuilder();
        // Splits the qualified name at its last dot: "a.b.Rule" gives package "a.b" and class
        // "Rule".
        int dot = getQualifiedClassName().lastIndexOf( '.' );
        String pkg = getQualifiedClassName().substring( 0, dot );
        String className = getQualifiedClassName().substring( dot + 1 );
        file.append("package ").append(pkg).append("\n");
        file.append("\n");
        // Output order is: disabled marker, rule name, subclass annotations, then the class
        // declaration and body from the subclass hooks.
        if (_ruleDisabled) {
          file.append("@gw.rules.RuleDisabled\n");
        }
        // The rule name is inserted between the quotes as it stands.
        file.append("@gw.rules.RuleName(\"").append(_ruleName).append("\")\n");
        writeAdditionalAnnotations(file);
        if (isInternal()) {
          file.append("internal ");
        }
        file.append("class ").append(className).append(getExtendsClause()).append(" {\n");
        writeRuleNodeBody(file);
        file.append("}\n");
  
        return file.toString();
      }
    };
  }

  //##########################################################################
  //## Construction
  //##########################################################################

  public
  RuleTreeNode( RuleResourceController controller, String relTypeName, String ruleName )
  {
    // Sets neither a parent nor a full name, so getQualifiedClassName returns null until setParent
    // gives the node a parent.
    _controller = controller;
    _relativeName = relTypeName;
    _ruleName = ruleName;
    _children = new ArrayList<RuleNode>();
  }

  public
  RuleTreeNode( RuleResourceController controller, RuleTreeNode parent, String strQualifiedClassName, File source )
    throws ParseResultsException
  {
    _controller = controller;
    _parent = parent;
    if( parent != null )
    {
      // Keeps only the part after the parent's name and "_dir.": parent "a.Rules" and name
      // "a.Rules_dir.Check" give "Check".
      _relativeName = strQualifiedClassName.substring( parent.getQualifiedClassName().length() + "_dir.".length() );
    }
    else
    {
      _fqn = strQualifiedClassName;
    }
    if( source != null )
    {
      try
      {
        // parseFile needs getQualifiedClassName, so the parent and name fields above must be set
        // first; children are read only after this node parses.
        parseFile( FileUtil.getContent( source ) );
        parseChildren( source );
      }
      catch( IOException e )
      {
        throw new RuntimeException( e );
      }
    }
    else
    {
      // Without a source file the node starts with no children.
      _children = new ArrayList<RuleNode>();
    }
  }

  //##########################################################################
  //## Children
  //##########################################################################

  private void
  parseChildren( File file )
    throws ParseResultsException
  {
    _children = new ArrayList<RuleNode>();
    String filePath = file.getAbsolutePath();
    // Drops the extension to find the child directory: "/x/Rules.gr" gives "/x/Rules_dir".
    filePath = filePath.substring( 0, filePath.lastIndexOf( "." ) );
    final File childDir = new File( filePath + "_dir" );
    if( childDir.exists() && childDir.isDirectory() )
    {
      // Only names listed in order.txt are loaded, in file order, and a line with no matching .gr
      // file is skipped. Without order.txt, no children load even when the directory exists.
      File orderFile = new File( childDir, "order.txt" );
      if( orderFile.exists() )
      {
        try
        {
          FileUtil.readLines( orderFile, new LineBlock() {
            public void run( String line ) {
              File ruleFile = new File( childDir, line + ".gr" );
              if( ruleFile.exists() )
              {
                try
                {
                  // Each child goes through the file constructor again, so the whole subtree loads
                  // recursively.
                  _children.add( new RuleNode( _controller, RuleTreeNode.this, getQualifiedClassName() + "_dir." + line, ruleFile ) );
                }
                catch( ParseResultsException e )
                {
                  // LineBlock.run cannot throw the checked exception, so it is wrapped here and
                  // unwrapped below.
                  throw new RuntimeException( e );
                }
              }
            }
          } );
        }
        catch( IOException e )
        {
          throw new RuntimeException( e );        
        }
        catch( RuntimeException e )
        {
          // Restores the original ParseResultsException for callers; any other runtime failure is
          // rethrown unchanged.
          if( e.getCause() instanceof ParseResultsException )
          {
            throw (ParseResultsException)e.getCause();
          }
          throw e;
        }
      }
    }
  }

  //##########################################################################
  //## IGosuClassNode Implementation
  //##########################################################################

  public String
  getSource()
  {
    // Generated on first call and reused until clearCachedSource runs.
    return _source.get();
  }

  protected abstract String
  getExtendsClause();

  public String
  getRuleTypeName()
  {
    // Takes the text after the last dot: "a.b.Rule" gives "Rule".
    int dot = getQualifiedClassName().lastIndexOf( '.' );
    String className = getQualifiedClassName().substring( dot + 1 );
    return className;
  }

  protected abstract boolean
  isInternal();

  protected abstract void
  writeRuleNodeBody( StringBuilder file );

  protected abstract void
  writeAdditionalAnnotations(StringBuilder file);

  /**
   * Takes the name from the first RuleName annotation found. Without a RuleDisabled annotation,
   * the flag is cleared.
   */
  protected void
  processParsedClass( IGosuClass aClass )
  {
    aClass.isValid();

    Map<IType, List<IAnnotationInfo>> annotationMap = aClass.getTypeInfo().getAnnotations();
    List<IAnnotationInfo> ruleNameAnnotations = annotationMap.get( TypeSystem.get( RuleName.class ) );
    if( ruleNameAnnotations != null && !ruleNameAnnotations.isEmpty() )
    {
      // Only the first RuleName is used; if there is none, the current name is kept.
      _ruleName = ((RuleName)ruleNameAnnotations.get( 0 ).getValue()).getName();
    }
    List<IAnnotationInfo> ruleDisabledAnnotations = annotationMap.get( TypeSystem.get( RuleDisabled.class ) );
    _ruleDisabled = ruleDisabledAnnotations != null && !ruleDisabledAnnotations.isEmpty();

    // The cached source must be regenerated from the newly read name and flag.
    clearCachedSource();
  }

  public String
  getRuleName()
  {
    return _ruleName;
  }

  public void
  setRuleName( String ruleName )
  {
    _ruleName = ruleName;
    // The relative class name follows the rule name, so a rename also changes this node's
    // qualified name, and those of its children, when it has a parent.
    _relativeName = StringUtil.makeIdentifier( ruleName );

    // The rule name is a gosu annotation on the class, clear the source
    this.clearCachedSource();
  }

  public boolean
  isRuleDisabled()
  {
    return _ruleDisabled;
  }

  public void
  setRuleDisabled( boolean ruleDisabled )
  {
    _ruleDisabled = ruleDisabled;

    // The disabled rule name is a gosu annotation on the class, clear the source
    this.clearCachedSource();
  }

  public RuleResourceController
  getController()
  {
    return _controller;
  }

  public void
  setSource( String source )
  {
    try
    {
      // The text is parsed only for its annotations and is not stored; getSource later regenerates
      // source from the parsed name and flag plus the subclass hooks. Parse errors surface as
      // RuntimeException.
      parseFile( source );
    }
    catch( ParseResultsException e )
    {
      throw new RuntimeException( e );
    }
  }

  public boolean
  isEditable( String module )
  {
    return getController().isEditable( getQualifiedClassName(), module );
  }

  public void
  update( String module )
  {
    getController().update( this, module );
  }

  public boolean
  edit( Predicate predicate, String module )
    throws ScmAdapterException
  {
    return getController().edit( getQualifiedClassName(), predicate, module );
  }

  public void
  delete( String module )
    throws ScmAdapterException
  {
    getController().delete( this, getQualifiedClassName(), module );
  }

  private void
  parseFile( String source )
    throws ParseResultsException
  {
    IGosuParser _parser = GosuParserFactory.createParser( TypeSystem.getCompiledGosuClassSymbolTable(), ScriptabilityModifiers.SCRIPTABLE );
    // Warnings count as errors, so a class with warnings throws ParseResultsException.
    _parser.setThrowParseExceptionForWarnings( true );
    _parser.setDontOptimizeStatementLists( true );
    _parser.setWarnOnCaseIssue( false );
    _parser.setEditorParser( true );
    String typeName = getQualifiedClassName();
    IGosuClass aClass = _parser.parseClass( typeName, new StringSourceFileHandle( typeName, source, false, ClassType.Class ), false, false );
    processParsedClass( aClass );
    // Refreshes the type system so the newly parsed class definition is the one that is visible.
    TypeSystem.refresh( (ITypeRef)aClass, false );
  }

  //##########################################################################
  //## MutableTreeNode Implementation
  //##########################################################################

  public void
  insert( MutableTreeNode child, int index )
  {
    // The assertion accepts any RuleTreeNode, but the cast below requires a RuleNode.
    assert( child instanceof RuleTreeNode );

    //
    // Insert the child into the children list
    //

    _children.add( index, (RuleNode)child );
    child.setParent( this );
  }

  public void
  remove( int index )
  {
    RuleNode child = _children.remove ( index );
    // Clears the removed child's parent link, unlike remove(MutableTreeNode), which leaves that
    // link set.
    child.setParent( null );
  }

  public void
  remove( MutableTreeNode node )
  {
    // Removes by equals and leaves the removed node's parent field unchanged.
    _children.remove( node );
  }

  /**
   * User objects are ignored; a node's data lives in its own fields.
   */
  public void
  setUserObject( Object object )
  {
  }

  public void
  removeFromParent()
  {
    assert( _parent != null );

    // Goes through remove(MutableTreeNode), so this node keeps its _parent reference afterwards.
    _parent.remove( this );
  }

  public void
  setParent( MutableTreeNode newParent )
  {
    // Accepts null to detach; any node that is not a RuleTreeNode throws ClassCastException.
    _parent = (RuleTreeNode) newParent;
  }

  public RuleNode
  getChildAt( int childIndex )
  {
    return _children.get( childIndex );
  }

  public int
  getChildCount()
  {
    return _children.size();
  }

  public RuleTreeNode
  getParent()
  {
    return _parent;
  }

  public int
  getIndex( TreeNode node )
  {
    return _children.indexOf( node );
  }

  public boolean
  getAllowsChildren()
  {
    return true;
  }

  public boolean
  isLeaf()
  {
    // Every node allows children, so a node counts as a leaf only while its child list is empty.
    return _children.isEmpty();
  }

  public Enumeration
  children()
  {
    return Collections.enumeration( _children );
  }

  public List<RuleNode>
  getChildren()
  {
    // Returns the live list, so changes to it change the tree directly.
    return _children;
  }

  public String
  getQualifiedClassName()
  {
    RuleTreeNode parent = getParent();
    if( null != parent )
    {
      // Recursive: top "a.Rules", child "Check" and grandchild "Sub" give
      // "a.Rules_dir.Check_dir.Sub".
      return parent.getQualifiedClassName() + "_dir." + _relativeName;
    }
    return _fqn;
  }
  public String
  getRelativeClassName()
  {
    RuleTreeNode parent = getParent();
    if( null != parent )
    {
      return _relativeName;
    }
    // For the top node the result keeps the dot: "a.Rules" gives ".Rules".
    return _fqn.substring( _fqn.lastIndexOf( "." ) );
  }

  public Object
  clone()
  {
    // The controller is transient, so the copy gets it back here; setController also sets it on
    // every child.
    Object clone = CloneUtil.clone( this );
    ((RuleTreeNode)clone).setController( _controller );
    return clone;
  }

  public boolean
  isAncestryDisabled()
  {
    // True if this rule or any ancestor is disabled.
    return isRuleDisabled() || (getParent() != null && getParent().isAncestryDisabled());
  }

  public RuleTreeNode
  getRuleByRuleName( String ruleName )
  {
    // Depth-first search in pre-order that returns the first node whose rule name matches; the
    // same pattern appears in the two lookups below.
    if( getRuleName().equals( ruleName ) )
    {
      return this;
    }
    else
    {
      for( RuleNode child : _children )
      {
        RuleTreeNode rtn = child.getRuleByRuleName( ruleName );
        if( rtn != null )
        {
          return rtn;
        }
      }
      return null;
    }
  }

  public RuleTreeNode
  getRuleByQualifiedName( String ruleName )
  {
    // Matches the full qualified class name, searching this node and then its children in order.
    if( getQualifiedClassName().equals( ruleName ) )
    {
      return this;
    }
    else
    {
      for( RuleNode child : _children )
      {
        RuleTreeNode rtn = child.getRuleByQualifiedName( ruleName );
        if( rtn != null )
        {
          return rtn;
        }
      }
      return null;
    }
  }

  public String
  toString()
  {
    return getRuleName();
  }

  public RuleTreeNode
  findRuleByType( String strRuleIntrinsicType )
  {
    if( getQualifiedClassName().equals( strRuleIntrinsicType ) )
    {
      return this;
    }
    else
    {
      for( RuleNode child : _children )
      {
        RuleTreeNode rtn = child.findRuleByType( strRuleIntrinsicType );
        if( rtn != null )
        {
          return rtn;
        }
      }
      return null;
    }
  }

  public abstract String getRuleType();

  public void
  setController( RuleResourceController controller )
  {
    _controller = controller;
    // Propagates down the whole subtree so clones and deserialized trees share one controller.
    for( RuleNode child : _children )
    {
      child.setController( controller );
    }
  }

  public void
  setRelativeName( String relativeName )
  {
    _relativeName = relativeName;

    // The relative name of the class (used as the class name here), clear the source
    this.clearCachedSource();
  }

  protected void
  clearCachedSource()
  {
    _source.clear();
  }

  private void readObject( ObjectInputStream in )
    throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    // Restores the transient source cache that defaultReadObject leaves null.
    _source = makeSourceCache();
  }

  public void
  clearCachedSourceRecursively()
  {
    this.clearCachedSource();
    for ( RuleNode child : getChildren() )
    {
      // Children's generated source embeds package names built from this node's name, so they must
      // be cleared too.
      child.clearCachedSourceRecursively();
    }
  }

  public RuleSetNode getRoot()
  {
    if (getParent() != null)
    {
      return getParent().getRoot();
    }
    // The topmost node returns null here; a node gets a non-null result only if some ancestor's
    // getRoot returns one.
    return null;
  }
}
