/*
 * Property editor for PCF XML attributes that loads an XMLGosuExpression into the cell editor's
 * Gosu field and prepares the parser context for it. setValue writes the text first, then posts a
 * parser-thread task. That task builds a symbol table (empty for type references, otherwise the
 * expression's context symbols minus ignored names), sets the part id, type-uses map and a type
 * validator, adds special symbols, and reparses. In location references, special function symbols
 * get handlers that open the target PCF resource, through a mode menu when the target is a modal
 * section widget. createEditor attaches a PCFPropertyTokenizerInstructor flagged for scope
 * locations.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.PCFClassMapImpl;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.config.SectionWidgetConfig;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo;
import com.elnovio.pl.web.schema.XMLLocationRefExpression;
import com.elnovio.pl.web.schema.XMLTypeRefExpression;
import com.elnovio.pl.web.schema.current.ScopeNode;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.editor.ExpressionTypeValidator;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.GosuField;
import com.elnovio.studio.shell.pcf.RootPCFTree;

import gw.lang.GosuShop;
import gw.lang.parser.IDynamicFunctionSymbol;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ScriptPartId;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.IJavaType;
import gw.xml.IXMLNode;
import gw.xml.parser2.DynamicReturnTypeProvider;
import gw.xml.parser2.InferredSymbolProvider;
import gw.xml.parser2.XMLGosuExpression;
import gw.xml.parser2.XMLGosuStatement;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import org.apache.commons.lang.ObjectUtils;

public class PCFExpressionEditor extends ExpressionEditor
{
  public PCFExpressionEditor()
  {
  }

  public void setValue( Object oVal )
  {
    final XMLGosuExpression val = (XMLGosuExpression) oVal;
    // The statement/expression mode follows the runtime subtype of the value and is set before the
    // text goes in.
    _cellEditor._editor.setStatement( val instanceof XMLGosuStatement );
    // Parsing on document change is switched off only around the text write; the real parse comes
    // from parseUnchanged at the end of the posted task, once symbols and validator are in place.
    _cellEditor._editor.suspendParsingOnDocumentChange( true );
    _cellEditor.changeString( ObjectUtils.toString( oVal), true );
    _cellEditor._editor.suspendParsingOnDocumentChange( false );
    // Everything below runs as a task on the parser thread, not on the caller's thread.
    GosuEditor.postTaskInParserThread(
      new Runnable()
      {
        public void run()
        {
          final ISymbolTable symbols;
          // Type references get a fresh empty table, so they skip the context symbols, the ignore
          // removal and setContextSymbols.
          if( val instanceof XMLTypeRefExpression )
          {
            symbols = GosuShop.createSymbolTable( false );
          }
          else
          {
            symbols = val.getContextSymbols();
            // With no context symbols the parser is left suspended and the task stops before the
            // part id, validator or special symbols are set.
            if( symbols == null )
            {
              _cellEditor._editor.setParserSuspended( true );
              return;
            }

            for( InferredSymbolProvider ignore : val.getSymbolsToIgnore() )
            {
              // Names are gathered under the TypeSystem lock and removed in a second loop after
              // unlocking, so the table is not changed while the provider's collection is being
              // iterated.
              List<String> ignoreSymbolNames = new ArrayList<String>();
              TypeSystem.lock();
              try
              {
                for( ISymbol symbol : ignore.getSymbols( val.getXMLContext(), symbols) )
                {
                  ignoreSymbolNames.add( symbol.getName() );
                }
              }
              finally
              {
                TypeSystem.unlock();
              }
              for( String ignoreSymbolName : ignoreSymbolNames )
              {
                symbols.removeSymbol( ignoreSymbolName );
              }
            }
            // Only non-type-reference values push their table into the editor here.
            setContextSymbols( symbols );
          }

          _cellEditor._editor.setPartId( new ScriptPartId( val.getClassContext().getName(), null ) );
          _cellEditor._editor.setTypeUsesMap( PCFClassMapImpl.getTypeUsesMap() );

          // The expected-type provider decides both the computed return type and the validator.
          DynamicReturnTypeProvider typeProvider = val.getExpectedType();
          IType returnType = null;
          if( typeProvider != null )
          {
            TypeSystem.lock();
            try
            {
              // The return type is worked out from the expression's current text, under the same
              // lock as the validator construction.
              returnType = typeProvider.getReturnType( val.getXMLContext(), symbols, val.getExpression() );
              // The fourth argument is true only for the "action" attribute; the last is true only
              // for the "location" property of a "Scope" element.
              _cellEditor._editor.setValidator(
                new ExpressionTypeValidator( typeProvider, val.getXMLContext(), symbols, val.getAttribute().equals( "action" ),
                                             val.getXMLContext().getElementName().equals( "Scope" ) &&
                                             getPropertyName().equals( "location" ) ) );
            }
            finally
            {
              TypeSystem.unlock();
            }
            // The boolean popup button appears only for Boolean or primitive boolean return types;
            // open() relies on this visibility.
            _cellEditor.setBooleanPopupButtonVisible( IJavaType.BOOLEAN.equals( returnType ) || IJavaType.pBOOLEAN.equals( returnType ) );
          }
          else
          {
            // Without a provider the expected type is primitive void, with the second flag fixed
            // to true and the same Scope/location test as above.
            _cellEditor._editor.setValidator( new ExpressionTypeValidator( IJavaType.pVOID, true,
                                                                           val.getXMLContext().getElementName().equals( "Scope" ) &&
                                                                           getPropertyName().equals( "location" ) ) );
          }
          List<InferredSymbolProvider> list = val.getSpecialSymbols();
          // Special symbols are added to the same table after the validator was built with it,
          // then parseUnchanged parses the current text against the finished table.
          pushSpecialSymbols( list, val.getXMLContext(), (val instanceof XMLLocationRefExpression), symbols );
          _cellEditor._editor.parseUnchanged();
        }
      } );
  }

  protected GosuEditor createEditor( AtomicUndoManager undoManager, StandardSymbolTable symbolTable )
  {
    GosuField field = new GosuField( symbolTable, undoManager );
    // The scope flag is true only when the property info is a PCFXMLAttributePropertyInfo whose
    // field is the ScopeNode.LOCATION instance (an identity comparison).
    boolean scope = (getPropertyInfo() instanceof PCFXMLAttributePropertyInfo) &&
                    (((PCFXMLAttributePropertyInfo)getPropertyInfo()).getField() == ScopeNode.LOCATION);
    field.setTokenizerInstructor( new PCFPropertyTokenizerInstructor( field.getEditor(), scope ) );
    return field;
  }

  public boolean isSingleLine()
  {
    return true;
  }

  /**
   * The passed list is not stored; for this editor, ignored names come from the expression's
   * ignore providers in setValue.
   */
  public void addVariablesToIgnore( List<String> varsToIgnore )
  {
    // do nothing
  }

  /**
   * Toggles the boolean popup only when its button is showing, i.e. after setValue found a boolean
   * return type.
   */
  public void open()
  {
    if( _cellEditor._showPopupBtn.isShowing() )
    {
      _cellEditor.toggleBooleanPopup();
    }
  }

  private void pushSpecialSymbols( List<InferredSymbolProvider> specialSymbols, IXMLNode xmlContext, boolean isLocationRef, ISymbolTable symbolTable )
  {
    // Clearing first stops special functions from earlier setValue calls from piling up.
    _cellEditor._editor.clearSpecialFunctions();
    for( InferredSymbolProvider specialSymbol : specialSymbols )
    {
      Collection<ISymbol> symbols;
      TypeSystem.lock();
      try
      {
        symbols = specialSymbol.getSymbols( xmlContext, symbolTable );
      }
      finally
      {
        TypeSystem.unlock();
      }
      // Null symbols are skipped; every other symbol goes into the table, and only
      // IDynamicFunctionSymbol ones also become special functions.
      for( final ISymbol symbol : symbols )
      {
        if( symbol != null )
        {
          symbolTable.putSymbol( symbol );
          if( symbol instanceof IDynamicFunctionSymbol )
          {
            _cellEditor._editor.addSpecialFunction( (IDynamicFunctionSymbol)symbol );
            if( isLocationRef )
            {
              _cellEditor._editor.addSpecialFunctionHandler( (IDynamicFunctionSymbol)symbol,
                                                             new Runnable()
                                                             {
                                                               public void run()
                                                               {
                                                                 // The full type name is the display name with a
                                                                 // "pcf." prefix, e.g. "Foo" becomes "pcf.Foo"; if
                                                                 // that name resolves to nothing or to a non-PCF
                                                                 // type, the handler does nothing.
                                                                 String typeName = "pcf." + symbol.getDisplayName();
                                                                 IType type = TypeSystem.getByFullNameIfValid( typeName );
                                                                 if( !(type instanceof IPCFType) )
                                                                 {
                                                                   return;
                                                                 }
                                                                 PCFElementConfig config = ((IPCFType)type).getConfig();
                                                                 // A modal-base section widget has several mode
                                                                 // configs, so the user picks one from a menu; every
                                                                 // other PCF type opens directly.
                                                                 if( config instanceof SectionWidgetConfig &&
                                                                     config.isModalBaseClass() )
                                                                 {
                                                                   List<PCFElementConfig> configs =
                                                                     ((SectionWidgetConfig)config).getConfigsForAllModes();
                                                                   displayModeSelectMenu( typeName, configs, symbol );
                                                                 }
                                                                 else
                                                                 {
                                                                   IShell.GET.instance().editResource( RootPCFTree.class, typeName, null );
                                                                 }
                                                               }
                                                             } );
            }
          }
        }
      }
    }
  }

  /**
   * One menu item per mode config, labelled "<displayName>.<mode>"; choosing it opens the per-mode
   * type, and the menu appears just below the cell editor's left edge.
   */
  private void displayModeSelectMenu( final String typeName, List<PCFElementConfig> configs, final ISymbol symbol )
  {
    JPopupMenu menu = new JPopupMenu();
    for( PCFElementConfig pcfElementConfig : configs )
    {
      final String modeString = pcfElementConfig.getModeString();
      menu.add( new AbstractAction( symbol.getDisplayName() + "." + modeString )
      {
        public void actionPerformed( ActionEvent e )
        {
          IShell.GET.instance().editResource( RootPCFTree.class, getPCFTypeName( typeName, modeString ), null );
        }
      } );
    }
    menu.show( _cellEditor, 0, _cellEditor.getHeight() );
  }

  /**
   * Only the part before the first "|" is kept, e.g. "pcf.Foo" with mode "edit|view" gives
   * "pcf.Foo_edit", and mode "view" gives "pcf.Foo_view".
   */
  private String getPCFTypeName( String typeName, String modeString )
  {
    if( modeString.contains( "|" ) )
    {
      modeString = modeString.substring( 0, modeString.indexOf( "|" ) );
    }
    return typeName + "_" + modeString;
  }
}
