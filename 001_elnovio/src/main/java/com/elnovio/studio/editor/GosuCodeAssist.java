package com.elnovio.studio.editor;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;

import gw.lang.parser.IExpression;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.expressions.ITypeLiteralExpression;
import gw.lang.parser.expressions.IVarStatement;
import gw.lang.parser.statements.IClassStatement;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.parser.statements.IStatementList;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.tidb.IFeatureInfoRecord;
import gw.lang.tidb.TypeInfoDatabaseInit;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the code menu of a Gosu editor reads from the parse tree: the elements around the caret,
 * the members of a type (its supertypes' and its enhancements' too), the names visible at a place
 * and the resource that declares a type.
 */
class GosuCodeAssist
{
  /**
   * Every location of the trees, parents before their children.
   */
  static List<IParseTree> flatten( List<IParseTree> roots )
  {
    List<IParseTree> all = new ArrayList<IParseTree>();
    for( IParseTree root : roots )
    {
      addAll( root, all );
    }
    return all;
  }

  private static void addAll( IParseTree location, List<IParseTree> all )
  {
    all.add( location );
    for( IParseTree child : location.getChildren() )
    {
      addAll( child, all );
    }
  }

  /**
   * The expression whose text ends right at the offset, the one that starts last if several do
   * (the operand just before a dot, not an operation that ends with it).
   */
  static IExpression getExpressionEndingAt( List<IParseTree> roots, int iOffset )
  {
    IParseTree best = null;
    for( IParseTree location : flatten( roots ) )
    {
      if( location.getParsedElement() instanceof IExpression && location.getLength() > 0 &&
          location.getOffset() + location.getLength() == iOffset && (best == null || location.getOffset() > best.getOffset()) )
      {
        best = location;
      }
    }
    return best == null ? null : (IExpression)best.getParsedElement();
  }

  /**
   * The innermost expression that covers the offset (or ends right at it).
   */
  static IExpression getExpressionAt( List<IParseTree> roots, int iOffset )
  {
    IParseTree best = null;
    for( IParseTree location : flatten( roots ) )
    {
      if( location.getParsedElement() instanceof IExpression && location.getLength() > 0 &&
          location.getOffset() <= iOffset && iOffset <= location.getOffset() + location.getLength() &&
          (best == null || location.getLength() <= best.getLength()) )
      {
        best = location;
      }
    }
    return best == null ? null : (IExpression)best.getParsedElement();
  }

  /**
   * The members of the type: the static ones of a type named in the text, the others of a value.
   */
  static List<IFeatureInfo> getMembers( IType type, boolean bStatic )
  {
    Map<String, IFeatureInfo> members = new LinkedHashMap<String, IFeatureInfo>();
    List<IType> types = new ArrayList<IType>();
    for( IType t = type; t != null; t = t.getSupertype() )
    {
      types.add( t );
    }
    int iSupertypes = types.size();
    for( IType t : new ArrayList<IType>( types ) )
    {
      types.addAll( GosuClassTypeLoader.enhancementsOf( t ) );
    }
    for( IType t : types )
    {
      ITypeInfo ti = t.getTypeInfo();
      if( ti == null )
      {
        continue;
      }
      boolean bEnhancement = types.subList( iSupertypes, types.size() ).contains( t );
      for( IPropertyInfo pi : ti.getProperties() )
      {
        if( pi.isStatic() == bStatic && pi.isPublic() )
        {
          members.putIfAbsent( pi.getName(), pi );
        }
      }
      for( IMethodInfo mi : ti.getMethods() )
      {
        if( (bEnhancement ? bStatic == false : mi.isStatic() == bStatic) && mi.isPublic() )
        {
          members.putIfAbsent( mi.getDisplayName() + "/" + mi.getParameters().length, mi );
        }
      }
    }
    List<IFeatureInfo> list = new ArrayList<IFeatureInfo>( members.values() );
    java.util.Collections.sort( list, new java.util.Comparator<IFeatureInfo>()
    {
      public int compare( IFeatureInfo o1, IFeatureInfo o2 )
      {
        return o1.getName().compareToIgnoreCase( o2.getName() );
      }
    } );
    return list;
  }

  /**
   * The type a completion lists the members of: that of the expression, or the named type.
   */
  static IType getTypeForMembers( IExpression root )
  {
    if( root instanceof ITypeLiteralExpression )
    {
      return root.getType() == null ? null : root.getType().getType();
    }
    return root.getType();
  }

  /**
   * The variables declared before the offset in the statements around it, the symbols and the
   * functions the text may call there.
   */
  static List<CompletionPopup.Entry> getNamesAt( List<IParseTree> roots, int iOffset, ISymbolTable symbols )
  {
    Map<String, CompletionPopup.Entry> names = new LinkedHashMap<String, CompletionPopup.Entry>();
    for( IParseTree location : flatten( roots ) )
    {
      IParsedElement element = location.getParsedElement();
      if( element instanceof IVarStatement && location.getOffset() < iOffset && isVisibleAt( location, iOffset ) )
      {
        IVarStatement var = (IVarStatement)element;
        IType type = var.getSymbol() == null ? null : var.getSymbol().getType();
        names.put( var.getIdentifierName(), new CompletionPopup.Entry( var.getIdentifierName(), var.getIdentifierName() + " : " + (type == null ? "Object" : TypePopup.getRelativeTypeName( type.getName() )), null ) );
      }
      else if( element instanceof IFunctionStatement && !"construct".equals( ((IFunctionStatement)element).getFunctionName() ) )
      {
        String strName = ((IFunctionStatement)element).getFunctionName();
        names.put( strName + "()", new CompletionPopup.Entry( strName + "(", ((IFunctionStatement)element).getDynamicFunctionSymbol().getSignatureDescription(), null ) );
      }
    }
    if( symbols != null )
    {
      for( ISymbol symbol : symbols.getSymbols().values() )
      {
        IType type = symbol.getType();
        names.put( symbol.getName(), new CompletionPopup.Entry( symbol.getName(), symbol.getName() + " : " + (type == null ? "Object" : TypePopup.getRelativeTypeName( type.getName() )), null ) );
      }
    }
    names.putIfAbsent( "print()", new CompletionPopup.Entry( "print(", "print(Object)", null ) );
    return new ArrayList<CompletionPopup.Entry>( names.values() );
  }

  /**
   * A variable is visible after its declaration in the statement list that holds it, a field in
   * its whole class.
   */
  private static boolean isVisibleAt( IParseTree var, int iOffset )
  {
    IParseTree parent = var.getParent();
    if( parent == null || parent.getParsedElement() instanceof IClassStatement )
    {
      return true;
    }
    if( parent.getParsedElement() instanceof IFunctionStatement || parent.getParsedElement() instanceof IStatementList ||
        parent.getParsedElement() instanceof gw.lang.parser.IStatement )
    {
      return parent.getOffset() <= iOffset && iOffset <= parent.getOffset() + parent.getLength();
    }
    return true;
  }

  /**
   * Opens the resource that declares the type (a class of the language, an entity or a typelist)
   * and, for a class, goes to the member of that name. False when no resource declares it.
   */
  static boolean openDeclaration( IType type, String strMember )
  {
    if( type == null )
    {
      return false;
    }
    if( type instanceof IGosuClass )
    {
      IFeatureInfoRecord record = strMember == null ? null : TypeInfoDatabaseInit.getFeatureInfoRecordFinder().findDeclaration( type.getName(), strMember );
      if( record != null )
      {
        return TypeInfoDatabaseStudioUtil.openInEditorAndGoto( record, true );
      }
      return IShell.GET.instance().editResource( (Class)null, type.getName(), new Object[0] ) != null;
    }
    IResourceTree tree = type.getName().startsWith( "typekey." ) ? findResourceTree( IShell.GET.instance().getRootResourceTree(), type.getName(), null ) : null;
    if( tree == null && type instanceof gw.lang.reflect.MetadataType )
    {
      // An entity opens in the data model editor of its extension where it has one.
      File file = ((gw.lang.reflect.MetadataType)type).getFile();
      File extension = new File( file.getParentFile().getParentFile().getParentFile(), "extensions/" + type.getRelativeName() + ".etx" );
      tree = extension.isFile() ? findResourceTree( IShell.GET.instance().getRootResourceTree(), null, extension ) : null;
      if( tree == null )
      {
        tree = findResourceTree( IShell.GET.instance().getRootResourceTree(), null, file );
      }
    }
    if( tree == null )
    {
      return false;
    }
    return IShell.GET.instance().editResource( tree, new Object[0] ) != null;
  }

  private static IResourceTree findResourceTree( IResourceTree node, String strContentId, File file )
  {
    if( strContentId != null && strContentId.equals( node.getContentId() ) )
    {
      return node;
    }
    if( file != null && node.getChildren().isEmpty() )
    {
      List<File> files = node.getFiles();
      if( files != null && files.contains( file ) )
      {
        return node;
      }
    }
    for( IResourceTree child : node.getChildren() )
    {
      IResourceTree found = findResourceTree( child, strContentId, file );
      if( found != null )
      {
        return found;
      }
    }
    return null;
  }
}
