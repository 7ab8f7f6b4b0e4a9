/*
 * Static helpers that re-parse a section of Gosu source with a given symbol table and inspect the
 * parse tree for uses of a property, method or type. isUsageMatch tests only the deepest element
 * at a known offset. findUsageTypeMatch scans every contained element from an offset onward and
 * returns their positions. Any parse failure is swallowed and reported as no match or as an empty
 * list.
 */
package com.elnovio.studio.search;

import com.elnovio.util.SearchLocation;
import com.elnovio.util.StringUtil;

import gw.lang.parser.GosuParserFactory;
import gw.lang.parser.IExpression;
import gw.lang.parser.IGosuParser;
import gw.lang.parser.IParseTree;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.parser.SourceCodeReader;
import gw.lang.parser.exceptions.ParseException;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.expressions.IBeanMethodCallExpression;
import gw.lang.parser.expressions.IFieldAccessExpression;
import gw.lang.reflect.IMetaType;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IScriptabilityModifier;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchUtil {

  /**
   * Shared immutable empty list returned when parsing fails; callers cannot add to it.
   */
  private static final List<SearchLocation> EMPTY_SEARCH_LOCATIONS = Collections.emptyList();

  //--------------------------------------------------------------------------
  // Search
  //--------------------------------------------------------------------------

  public static boolean isUsageMatch( boolean bExpression, String strSection, SearchLocation location, IPropertyInfo piToFind, IMethodInfo miToFind, ISymbolTable symTable ) {
    IParsedElement parsedElement;
    try {
      // Any exception here, not only a parse error, counts as no match.
      parsedElement = parseSection( strSection, bExpression, symTable );
    } catch( Exception e ) {
      return false;
    }
    // Narrows to the innermost parse-tree node covering the location's offset; only that node's
    // element is tested below.
    IParseTree parsedLocation = parsedElement.getLocation().getDeepestLocation( location._iOffset, true );
    parsedElement = parsedLocation.getParsedElement();

    // A property target takes precedence: when both piToFind and miToFind are given the method is
    // never checked, and when neither is given the result is false.
    if( piToFind != null ) {
      // Search for property access or identifer usage
      if( parsedElement instanceof IFieldAccessExpression ) {
        IFieldAccessExpression ma = (IFieldAccessExpression) parsedElement;
        try {
          // Matches only when the member name, resolved on the access's root type, yields a
          // property equal to piToFind.
          if( !hasPropertyInPath( ma.getRootType(), ma.getMemberName(), piToFind, null, null ) ) {
            return false;
          }
          return true;
        } catch( ParseException e ) {
          return false;
        }
      } else {
        return false;
      }
    } else if( miToFind != null ) {
      // Search for method call expression
      if( parsedElement instanceof IBeanMethodCallExpression ) {
        IMethodInfo mi = ((IBeanMethodCallExpression) parsedElement).getMethodDescriptor();
        // Any other expression kind, or a descriptor that is not equal, yields false.
        if( miToFind.equals( mi ) ) {
          return true;
        }
      }
      return false;
    }
    return false;
  }

  public static List<SearchLocation> findUsageTypeMatch( boolean bExpression, String strSection, int iOffset, IType type, ISymbolTable symTable ) {
    IParsedElement parsedElement;
    try {
      parsedElement = parseSection( strSection, bExpression, symTable );
    } catch( Exception e ) {
      return EMPTY_SEARCH_LOCATIONS;
    }

    List<IParsedElement> list = new ArrayList<IParsedElement>();
    List<SearchLocation> searchLocations = new ArrayList<SearchLocation>();
    // Collects every parsed element in the whole section, whatever its kind.
    parsedElement.getContainedParsedElementsByType( IParsedElement.class, list );

    for( IParsedElement parsedElem : list )
    {
      IParseTree location = parsedElem.getLocation();
      // Elements starting before iOffset are skipped.
      if( location.getOffset() >= iOffset &&
          doesParsedElementReferenceType( parsedElem, type ) ) {
        SearchLocation searchLocation = new SearchLocation();
        searchLocation._iOffset = location.getOffset();
        searchLocation._iLength = location.getLength();
        // Line and column are computed from the start of the section, then each is incremented
        // below; for example, values of 1 and 0 become 2 and 1.
        StringUtil.getLocation( strSection, 0, location.getOffset(), searchLocation );
        searchLocation._iLine++;
        searchLocation._iColumn++;
        // Inserting at index 0 reverses the collected order, so the returned list runs from the
        // last match to the first.
        searchLocations.add( 0, searchLocation );
      }
    }
    return searchLocations;
  }

  private static boolean doesParsedElementReferenceType( IParsedElement parsedElem, IType type ) {
    if( parsedElem instanceof IExpression ) {
      IExpression expr = (IExpression) parsedElem;
      return doesExpressionReferenceType( expr, type );
    }
    return false;
  }

  private static boolean doesExpressionReferenceType( IExpression expr, IType type ) {
    // An expression matches if its static type is assignable to the target, or if that type is a
    // meta type whose wrapped type is.
    if( expr.getType() != null ) {
      if( type.isAssignableFrom( expr.getType() ) ) {
        return true;
      }
      if( expr.getType() instanceof IMetaType ) {
        if( type.isAssignableFrom( ((IMetaType) expr.getType()).getType() ) ) {
          return true;
        }
      }
    }
    // Failing that, only a field access can still match, by checking its root type and resolved
    // member; a ParseException counts as no match.
    if( expr instanceof IFieldAccessExpression ) {
      IFieldAccessExpression ma = (IFieldAccessExpression) expr;
      try {
        if( !hasTypeInPath( ma.getRootType(), ma.getMemberName(), type, null, null ) ) {
          return false;
        }
      } catch( ParseException e ) {
        return false;
      }
    } else {
      return false;
    }
    return true;
  }

  //--------------------------------------------------------------------------
  // Parsing
  //--------------------------------------------------------------------------

  public static IParsedElement parseSection( String strSection, boolean bExpression, ISymbolTable symTable ) throws ParseResultsException {
    IGosuParser parser = GosuParserFactory.createParser( symTable, ScriptabilityModifiers.SCRIPTABLE );
    parser.setScript( new SourceCodeReader( strSection ) );
    Object o;
    if( bExpression ) {
      // bExpression chooses between parsing a single expression and parsing a whole program; the
      // parser's result is cast to IParsedElement either way.
      o = parser.parseExp( null );
    } else {
      o = parser.parseProgram( null );
    }
    return (IParsedElement) o;
  }

  private static boolean hasTypeInPath( IType classBean, String memberPath, IType typeToFind, IGosuParser parserState, IScriptabilityModifier scriptabilityConstraint ) throws ParseException {
    // A root type assignable to typeToFind matches before the member is even resolved.
    if( typeToFind.isAssignableFrom( classBean ) ) {
      return true;
    }

    IPropertyInfo pi = TypeSystem.getPropertyInfo( classBean, memberPath, null, parserState, scriptabilityConstraint );
    // Otherwise the member's property type decides; for example, a root type of Order whose member
    // resolves to a Customer property matches a search for Customer.
    return typeToFind.isAssignableFrom( pi.getFeatureType() );
  }

  public static boolean hasPropertyInPath( IType classBean, String memberPath, IPropertyInfo propertyToFind, IGosuParser parserState, IScriptabilityModifier scriptabilityConstraint ) throws ParseException {
    // Lookup failures propagate to the caller as ParseException, and callers in this class turn
    // them into no match.
    IPropertyInfo pi = TypeSystem.getPropertyInfo( classBean, memberPath, null, parserState, scriptabilityConstraint );
    return propertyToFind.equals( pi );
  }
}
