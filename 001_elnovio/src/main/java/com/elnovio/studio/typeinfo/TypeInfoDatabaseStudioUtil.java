/*
 * Supports the studio's find-usages feature. It builds the search description for the element
 * under the caret and opens an editor at a database feature record. It also maps types to resource
 * tree nodes and highlights usage records. For declaration records, it searches the record's text
 * for the keyword that matches the feature kind, so the selection lands on that keyword instead of
 * the record start. Highlight lengths stop at the first newline. All display text comes from
 * resolved display keys. A null search text means no search is made, and an information message
 * has already been shown.
 */
package com.elnovio.studio.typeinfo;

import com.elnovio.pl.system.locale.IDisplayKeyType;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IRestorableView;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.IViewRestorer;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.pcf.PCFNodeResourceTree;
import com.elnovio.studio.util.MessageDisplay;

import gw.lang.parser.IDynamicFunctionSymbol;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.Keyword;
import gw.lang.parser.expressions.IBeanMethodCallExpression;
import gw.lang.parser.expressions.IFieldAccessExpression;
import gw.lang.parser.expressions.IIdentifierExpression;
import gw.lang.parser.expressions.IMethodCallExpression;
import gw.lang.parser.expressions.INewExpression;
import gw.lang.parser.expressions.ITypeLiteralExpression;
import gw.lang.parser.expressions.ITypeVariableDefinition;
import gw.lang.parser.expressions.IVarStatement;
import gw.lang.parser.statements.IClassDeclaration;
import gw.lang.parser.statements.IClassStatement;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.reflect.IAttributedFeatureInfo;
import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IErrorType;
import gw.lang.reflect.IMetaType;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.INamespaceType;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.tidb.IFeatureInfoId;
import gw.lang.tidb.IFeatureInfoRecord;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.JTextComponent;

public class TypeInfoDatabaseStudioUtil
{

  /**
   * Maps each feature kind to the keyword that begins its declaration; locals and properties both
   * map to the var keyword. Any kind missing from the map gets no keyword search.
   */
  private static final Map<IFeatureInfoId.FeatureType, String> FEATURE_TYPE_TO_STRING;

  static
  {
    // Sized to the number of feature kinds, which bounds how many entries the map can hold.
    Map<IFeatureInfoId.FeatureType, String> map = new HashMap<IFeatureInfoId.FeatureType, String>( IFeatureInfoId.FeatureType.values().length );
    map.put( IFeatureInfoId.FeatureType.CTOR, Keyword.KW_construct.toString() );
    map.put( IFeatureInfoId.FeatureType.LOCAL, Keyword.KW_var.toString() );
    map.put( IFeatureInfoId.FeatureType.METHOD, Keyword.KW_function.toString() );
    map.put( IFeatureInfoId.FeatureType.PROPERTY, Keyword.KW_var.toString() );
    FEATURE_TYPE_TO_STRING = Collections.unmodifiableMap(map);
  }


  /**
   * Returns the text string to use when started a "find usages" search for the given parsed element
   *
   * @param parsedElement The element for which usages will be found
   *
   * @return The text to appear in the search UI, or null if this element is not an element for which find usage is
   * available
   */
  public static String getDescriptiveTextForSearch( IParsedElement parsedElement )
  {
    // Branches are tested in order. An element that matches none, or whose lookup yields null,
    // such as a field access without property info, falls through to the caret prompt at the end.
    if( parsedElement instanceof IIdentifierExpression )
    {
      IIdentifierExpression identifier = (IIdentifierExpression) parsedElement;
      IIdentifierExpression.FeatureInfoWrapper wrapper = IIdentifierExpression.FeatureInfoWrapper.findQualifyingOwningFeatureInfo( identifier, identifier.getSymbol() );
      if( wrapper != null )
      {
        // The last argument is either " in " plus the owner's name, or empty when there is no
        // owning feature.
        return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Var_", identifier.getSymbol().getName(), wrapper.owningFeatureInfo == null ? "" : " in " + wrapper.owningFeatureInfo.getName() );
      }
    }
    else if( parsedElement instanceof IFieldAccessExpression )
    {
      IFieldAccessExpression memberAccess = (IFieldAccessExpression) parsedElement;
      // A field access whose type is a namespace is not a property use, so it falls through to the
      // prompt.
      if( !(memberAccess.getType() instanceof INamespaceType) )
      {
        IPropertyInfo property = memberAccess.getPropertyInfo();
        if( property != null )
        {
          return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Property_", property.getDisplayName(), property.getContainer().getDisplayName() );
        }
      }
    }
    else if( parsedElement instanceof IMethodCallExpression )
    {
      IMethodCallExpression methodCallExpression = (IMethodCallExpression) parsedElement;
      IDynamicFunctionSymbol dfs = (IDynamicFunctionSymbol) methodCallExpression.getFunctionSymbol();
      if( dfs != null )
      {
        IAttributedFeatureInfo methodOrConstructorInfo = dfs.getMethodOrConstructorInfo();
        if( methodOrConstructorInfo != null )
        {
          return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Method_", dfs.getSignatureDescription(), methodOrConstructorInfo.getOwnersType().getName() );
        }
      }
    }
    else if( parsedElement instanceof IBeanMethodCallExpression )
    {
      IBeanMethodCallExpression beanMethodCallExpression = (IBeanMethodCallExpression) parsedElement;
      IMethodInfo methodInfo = beanMethodCallExpression.getMethodDescriptor();
      if( methodInfo != null )
      {
        IType type = methodInfo.getOwnersType();
        // Reducing the owner to its pure generic type searches usages under the generic form. For
        // example, a call on List<String> is described with List.
        type = TypeSystem.getPureGenericType( type );
        return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Method_", methodInfo.getName(), type.getName() );
      }
    }
    else if( parsedElement instanceof INewExpression )
    {
      INewExpression newExpression = (INewExpression) parsedElement;
      IConstructorInfo constructorInfo = newExpression.getConstructor();
      if( constructorInfo != null )
      {
        return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Constructor_", constructorInfo.getName(), constructorInfo.getOwnersType().getName() );
      }
    }
    else if( parsedElement instanceof IClassStatement )
    {
      return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Class_", ((IClassStatement) parsedElement).getGosuClass().getName() );
    }
    else if( parsedElement instanceof IClassDeclaration )
    {
      return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Class_", ((IClassDeclaration) parsedElement).getClassName().toString() );
    }
    else if( parsedElement instanceof IFunctionStatement )
    {
      return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Function_", ((IFunctionStatement) parsedElement).getDynamicFunctionSymbol().getMethodSignature(),
              ((IFunctionStatement) parsedElement).getDynamicFunctionSymbol().getMethodOrConstructorInfo().getOwnersType().getName() );
    }
    else if( parsedElement instanceof IVarStatement )
    {
      IVarStatement varStatement = (IVarStatement) parsedElement;
      IIdentifierExpression.FeatureInfoWrapper wrapper = IIdentifierExpression.FeatureInfoWrapper.findQualifyingOwningFeatureInfo( varStatement, varStatement.getSymbol() );
      // A var backed by a property is described with its property name and owner. Otherwise the
      // owner is included only when one was found.
      if( varStatement.getPropertyName() != null )
      {
        return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Var_Property", varStatement.getSymbol().getName(), varStatement.getPropertyName().toString(), wrapper.owningFeatureInfo.getName() );
      }
      else if( wrapper.owningFeatureInfo != null )
      {
        return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Var_in", varStatement.getSymbol().getName(), wrapper.owningFeatureInfo.getName() );
      }
      else
      {
        return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Var_", varStatement.getSymbol().getName() );
      }
    }
    else if( parsedElement instanceof ITypeVariableDefinition )
    {
      ITypeVariableDefinition typeVariableDefinition = (ITypeVariableDefinition) parsedElement;
      return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Type_", typeVariableDefinition.getName() );
    }
    else if( parsedElement instanceof ITypeLiteralExpression )
    {
      ITypeLiteralExpression typeLiteral = (ITypeLiteralExpression) parsedElement;
      if( isErrant( typeLiteral ) )
      {
        // cannot find usages for errant types
        MessageDisplay.displayInformation( StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Cannot_find_usages_for_" ) );
        return null;
      }
      else
      {
        return StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Type_", typeLiteral.getType().getType().getName() );
      }
    }

    MessageDisplay.displayInformation( StudioDisplayKeys.instance().resolve( "TypeInfoDatabaseStudioUtil.Please_move_your_caret_" ) );
    return null;
  }

  public static boolean isErrant( IParsedElement parsedElement )
  {
    try
    {
      // Looks up a public isErrant overload whose declared parameter type equals the element's
      // exact runtime class. If no such method exists, the element counts as not errant.
      Method method = TypeInfoDatabaseStudioUtil.class.getMethod( "isErrant", parsedElement.getClass() );
      return (Boolean) method.invoke( null, parsedElement );
    }
    catch( NoSuchMethodException e )
    {
      return false;
    }
    catch( InvocationTargetException e )
    {
      // Exceptions thrown inside the invoked overload are rethrown unchecked.
      throw new RuntimeException( e );
    }
    catch( IllegalAccessException e )
    {
      throw new RuntimeException( e );
    }
  }

  public static boolean isErrant( ITypeLiteralExpression typeLiteral )
  {
    IType type = typeLiteral.getType();
    // A type literal's type is a meta type wrapping the named type. The literal is errant when
    // that wrapped type is an error type.
    return type instanceof IMetaType && ((IMetaType) type).getType() instanceof IErrorType;
  }

  /**
   * Calls openInEditor and then goto on the view
   *
   * @param record The record which we want to select in the editor window
   * @param select Whether we want the record to be selected or just gone to
   *
   * @return True if it was able to open the record in a view
   */
  public static boolean openInEditorAndGoto( IFeatureInfoRecord record, boolean select )
  {
    // The active view and its restorer are captured before opening, because opening the record can
    // change which view is active.
    IView initialView = IShell.GET.instance().getActiveView();
    IViewRestorer viewRestorer = null;
    if( initialView instanceof IRestorableView )
    {
      viewRestorer = ((IRestorableView) initialView).getRestorer();
    }
    IFeatureInfoId typeInfoID = record.getQualifyingEnclosingFeatureInfoID();
    if( openInEditor( record, typeInfoID ) != null )
    {
      IView newView = IShell.GET.instance().getActiveView();
      newView.selectFeature( record, select );

      // When the record opened in the view that was already active, the restorer captures the new
      // position. It is then added to the tab selection history.
      if( initialView != null && initialView.equals( newView ) && viewRestorer != null )
      {
        viewRestorer.captureNextPosition( newView );
        StudioFrame.instance().getStudio().getViewContainer().getTabSelectionHistory().addSelectionRestore( viewRestorer );
      }

      return true;
    }
    return false;
  }

  public static void openInEditor( IFeatureInfoId typeInfoID )
  {
    openInEditor( null, typeInfoID );
  }

  public static IView openInEditor( IFeatureInfoRecord record, IFeatureInfoId typeInfoID )
  {
    IType type = TypeSystem.getByFullName( typeInfoID.getFeatureName().toString() );
    // The parenthesized part of the feature name is stripped, so "foo(int)" becomes "foo", before
    // it is passed on as the display key name. With no record, null is passed. The greedy pattern
    // removes everything from the first "(" to the last ")".
    ResourceIDAndParamPair pair = getResourceIDAndParameters( record == null ? null : record.getFeatureInfoID().getFeatureName().toString().replaceAll( "\\(.*\\)", "" ), type );
    // The resource is opened by the type name as its uid, plus any display-key parameters.
    return IShell.GET.instance().editResource( (Class) null, pair.getUid(), pair.getParams() );
  }

  public static IResourceTree getResourceTree( String typeName )
  {
    // For names starting with "rules." and containing "_dir", the name is cut at the first "_dir".
    // For example, "rules.Foo_dir.Bar" becomes "rules.Foo".
    if( typeName.startsWith( "rules." ) && typeName.contains( "_dir" ) )
    {
      typeName = typeName.substring( 0, typeName.indexOf( "_dir" ) );
    }
    return getResourceTree( TypeSystem.getByFullName( typeName ) );
  }

  public static IResourceTree getResourceTree( IType intrinsicType )
  {
    ResourceIDAndParamPair pair = getResourceIDAndParameters( null, intrinsicType );
    IResourceTree tree = StudioFrame.instance().getStudio().getResourceTreePanel().getResourceTree( pair.getUid() );
    // A PCF node tree is replaced by its parent, so the caller gets the tree that contains the
    // node.
    if( tree instanceof PCFNodeResourceTree )
    {
      tree = tree.getParent();
    }
    return tree;
  }

  private static ResourceIDAndParamPair getResourceIDAndParameters( String displayKeyName, IType type )
  {
    String uid = type.getName();
    Object[] params = null;
    // For display key types, the single parameter is the key path: underscores in the uid become
    // dots, then "." and the name are appended. For example, uid "a_b" and name "c" give "a.b.c".
    // Other types get null parameters.
    if( type instanceof IDisplayKeyType )
    {
      StringBuilder displayKey = new StringBuilder();
      displayKey.append( uid.replaceAll( "_", "." ) ).append( "." ).append( displayKeyName );
      params = new Object[]{displayKey.toString()};
    }
    return new ResourceIDAndParamPair( uid, params );
  }

  /**
   * Immutable holder pairing a resource uid with its editor parameters, which are null for types
   * that are not display key types.
   */
  public static class ResourceIDAndParamPair
  {
    private final String _uid;
    private final Object[] _params;

    public ResourceIDAndParamPair( String uid, Object[] params )
    {
      _uid = uid;
      _params = params;
    }

    public String getUid()
    {
      return _uid;
    }

    public Object[] getParams()
    {
      return _params;
    }
  }

  ;

  /**
   * Shared fill color for every find-usages highlight.
   */
  public static final Color HIGHLIGHT_COLOR = new Color( 204, 204, 255 );

  public static void highlightRecord( JTextComponent editor, IFeatureInfoRecord record )
  {
    // The length is computed first, and the offset is computed again inside the overload.
    highlightRecord( editor, record, calculateLengthOfHighlight( editor, record ) );
  }

  private static void highlightRecord( JTextComponent editor, IFeatureInfoRecord record, int length )
  {
    try
    {
      int offset = calculateOffsetOfSelection( editor, record );
      // If the range lies outside the current document, the highlight is skipped.
      editor.getHighlighter().addHighlight( offset, offset + length, new FindUsageHighlighter( HIGHLIGHT_COLOR ) );
    }
    catch( BadLocationException e )
    {
      // ignored, lame highlight will not occur
    }
  }

  public static void highlightParseTree( JTextComponent editor, IParseTree ps )
  {
    try
    {
      // A parse tree is highlighted over its full offset and length, without clipping at newlines.
      editor.getHighlighter().addHighlight( ps.getOffset(), ps.getOffset() + ps.getLength(), new FindUsageHighlighter( HIGHLIGHT_COLOR ) );
    }
    catch( BadLocationException e )
    {
      // ignore, as we cannot do anything (we maybe here after an elision on save)
    }
  }

  public static int calculateLengthOfHighlight( JTextComponent editor, IParseTree parseTree )
  {
    return calculateLengthOfHighlight( editor, parseTree.getOffset(), parseTree.getLength() );
  }

  public static int calculateLengthOfHighlight( JTextComponent editor, IFeatureInfoRecord record )
  {
    return calculateLengthOfHighlight( editor, calculateOffsetOfSelection( editor, record ), record.getLengthOfRecord() );
  }

  /**
   * Clips a highlight at the first newline within the record's text. For example, text "foo(\n
   * bar)" with length 10 has its newline at index 4, so the length is 4. If the text cannot be
   * read, the full record length is used.
   */
  static int calculateLengthOfHighlight( JTextComponent editor, int offsetOfSelection, int lengthOfRecord )
  {
    int newlineIndex;
    try
    {
      newlineIndex = editor.getText( offsetOfSelection, lengthOfRecord ).indexOf( '\n' );
    }
    catch( BadLocationException e )
    {
      newlineIndex = -1;
    }
    int length;
    // set the length of this highlight to be at the most lengthOfRecord - or if there is a newline, stop before then
    if( newlineIndex == -1 )
    {
      length = lengthOfRecord;
    }
    else
    {
      length = Math.min( newlineIndex, lengthOfRecord );
    }
    return length;
  }

  public static int calculateOffsetOfSelection( JTextComponent editor, IFeatureInfoRecord record )
  {
    // Only declaration records are adjusted; any other record selects from its recorded offset.
    if( record.getDefUse() != IFeatureInfoRecord.DefUse.DECL )
    {
      return record.getOffsetOfRecord();
    }
    else
    {
      try
      {
        // Reads exactly the record's span of text so the keyword search stays inside it.
        String subString = editor.getText( record.getOffsetOfRecord(), record.getLengthOfRecord() );
        return calculateOffsetOfSelection( subString, record );
      }
      catch( BadLocationException e )
      {
        // ignored, small issue, main thing is that we go to the right place
        return record.getOffsetOfRecord();
      }
    }
  }

  public static int calculateOffsetOfSelection( String subString, IFeatureInfoRecord record )
  {
    if( record.getDefUse() != IFeatureInfoRecord.DefUse.DECL )
    {
      return record.getOffsetOfRecord();
    }
    else
    {
      // For example, a method declaration record at offset 100 whose text is "  function foo()"
      // finds the keyword at index 2 and returns 102.
      String featureType = FEATURE_TYPE_TO_STRING.get( record.getFeatureInfoID().getFeatureType() );
      int index = -1;
      if( featureType != null )
      {
        index = subString.indexOf( featureType );
        // A constructor whose text lacks the construct keyword is searched again for the function
        // keyword.
        if( index == -1 && record.getFeatureInfoID().getFeatureType() == IFeatureInfoId.FeatureType.CTOR )
        {
          index = subString.indexOf( FEATURE_TYPE_TO_STRING.get(IFeatureInfoId.FeatureType.METHOD) );
        }
      }
      if( index == -1 )
      {
        // If no keyword is found, or the kind has no keyword, the selection falls back to the
        // record start.
        return record.getOffsetOfRecord();
      }
      else
      {
        return index + record.getOffsetOfRecord();
      }
    }
  }

  /**
   * Adds nothing to the default painter beyond a distinct type.
   */
  public static class FindUsageHighlighter extends DefaultHighlighter.DefaultHighlightPainter
  {
    public FindUsageHighlighter( Color c )
    {
      super( c );
    }
  }
}
