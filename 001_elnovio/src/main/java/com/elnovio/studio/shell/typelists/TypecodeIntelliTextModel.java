/*
 * Supplies popup completion entries for typecode fields: the sorted codes of a single typelist
 * node. The full model leaves _model null and reads codes from the typelist on each getModel call,
 * while createSubset wraps a filtered list that shares the same typelist. parseElement accepts a
 * string only when the typelist has a typecode with that code, and insertion text wraps the
 * element in double quotes.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.intellitext.PopupListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TypecodeIntelliTextModel extends PopupListModel {
  private final TypelistNodeBase _typelist;
  private final List<String> _model;

  public TypecodeIntelliTextModel( TypelistNodeBase typelist ) {
    _typelist = typelist;
    // Left null so the full model reads the typelist (or the category's typelist) on each call.
    _model = null;
  }

  /**
   * The subset keeps the source's typelist, so parsing and the type name still match the full
   * model.
   */
  protected TypecodeIntelliTextModel( TypecodeIntelliTextModel src, List<String> subset ) {
    _model = subset;
    _typelist = src._typelist;
  }

  public TypecodeIntelliTextModel createSubset( List subset ) {
    // The list is cast unchecked, so callers must pass String elements.
    return new TypecodeIntelliTextModel( this, (List<String>)subset );
  }

  public List<String> getModel() {
    return _model == null ? getUnfilteredModel() : _model;
  }

  public String getInsertionTextFrom( Object element ) {
    // For example, the code abc is inserted as "abc", quotes included.
    return "\"" + element + "\"";
  }

  public String getDisplayText( Object element ) {
    return (String)element;
  }

  public String getTypeName() {
    TypelistNodeBase typelist = getTypelist();
    return typelist == null ? null : typelist.getName();
  }

  protected TypelistNodeBase getTypelist() {
    return _typelist;
  }

  public List<String> getUnfilteredModel() {
    List<String> codes;

    TypelistNodeBase typelist = getTypelist();
    // With no typelist, the model is an empty list.
    if( typelist == null ) {
      codes = Collections.emptyList();
    }
    else {
      List<? extends TypecodeNode> typecodes = typelist.getTypecodes();
      codes = new ArrayList<String>( typecodes.size() );
      for( TypecodeNode tc : typecodes ) {
        String code = tc.getCode();
        // Typecodes without a code are left out of the list.
        if( code != null ) {
          codes.add( code );
        }
      }
      // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
      Collections.sort( codes );
    }
    return codes;
  }

  public String parseElement( String strValue ) {
    String parsed;

    TypelistNodeBase typelist = getTypelist();
    if( typelist != null ) {
      // Returns strValue itself when the typelist has a matching typecode, and null otherwise.
      parsed = typelist.getTypecode( strValue ) == null ? null : strValue;
    }
    else {
      parsed = null;
    }

    return parsed;
  }
}
