/*
 * Predicates that decide whether a feature-info record falls inside a search scope, each carrying
 * a display key as its description. The global scope accepts every object. The current-view scope
 * captures the enclosing type's name once, at construction. It accepts a record only when that
 * record's qualifying enclosing feature ID names the same type, ignoring case.
 */
package com.elnovio.studio.search;

import gw.lang.parser.IParsedElement;
import gw.lang.tidb.IFeatureInfoId;
import gw.lang.tidb.IFeatureInfoRecord;

import org.apache.commons.collections.Predicate;

public abstract class ScopeDefinition implements Predicate {

  private final String _description;

  public ScopeDefinition( String description ) {
    _description = description;
  }

  public String getDescription() {
    return _description;
  }

  public String toString() {
    return getDescription();
  }

  public static final class GlobalScopeDefinition extends ScopeDefinition {
    public static final ScopeDefinition INSTANCE = new GlobalScopeDefinition();

    private GlobalScopeDefinition() {
      super( "ScopeDefinition.Global" );
    }

    public boolean evaluate( Object object ) {
      return true;
    }
  }

  public static final class CurrentViewScopeDefinition extends ScopeDefinition {
    private final String _typeName;

    public CurrentViewScopeDefinition( IParsedElement parsedElementInView ) {
      super( "ScopeDefinition.Current_View" );
      // The name is resolved once here, so evaluate compares against this stored value rather than
      // against the view's current element.
      _typeName = parsedElementInView.getLocation().getEnclosingType().getName();
    }

    public boolean evaluate( Object object ) {
      // Any object that is not an IFeatureInfoRecord makes this cast throw ClassCastException.
      IFeatureInfoRecord record = (IFeatureInfoRecord) object;
      IFeatureInfoId qualifyingEnclosingFeatureInfoID = record.getQualifyingEnclosingFeatureInfoID();
      return qualifyingEnclosingFeatureInfoID != null &&
             qualifyingEnclosingFeatureInfoID.getFeatureName().equalsIgnoreCase( _typeName );
    }
  }
}
