/*
 * Imports translated workflow step names for one locale. readProperties splits each key into a
 * workflow resource id and a step id, and stores the name in a two-level map. lookup then drops
 * workflows that the controller cannot find for the module, and steps whose id matches no
 * normalized step id in that workflow. updateWorkflowLocalizations writes each remaining name into
 * the step's localization node for the locale, creating the node when it is absent. lookup should
 * run before the update, because the update fetches each step by id and uses it without a null
 * check.
 */
package com.elnovio.studio.shell.localization;

import com.elnovio.pl.system.workflow.config.StepLocalizationNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.elnovio.util.ArgCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkflowStepNameL10NImporter
{
  private WorkflowResourceController _provider;  // used to get workflow data
  private Map<String, Map<String, String>> _propertyMap;  // workflow resource id -> step id -> step name
  private String _module;
  private List<String> _errors;  // errors encountered in the import
  private LocaleInfo _locale;  // the info of the locale the import is processing

  /**
   * Only the locale is checked for null. The controller is first used when lookup or the update
   * runs.
   */
  protected WorkflowStepNameL10NImporter( String module, WorkflowResourceController provider, LocaleInfo locale )
  {
    ArgCheck.nonNull( locale, "locale" );
    
    _propertyMap = new HashMap<String, Map<String, String>>();
    _provider = provider;
    _locale = locale;
    _module = module;
    _errors = new ArrayList<String>();
  }
  
  protected void readProperties( Map<String, String> propStrings )
  {
    for ( Map.Entry<String, String> prop : propStrings.entrySet() )
    {
      createOrInsertProperty( prop.getKey(), prop.getValue() );
    }
  }
  
  /**
   * Removal goes through the iterators, which lets entries be deleted during iteration without a
   * ConcurrentModificationException. Workflows that are not found are dropped without logging an
   * error.
   */
  protected void lookup()
  {
    Iterator<Map.Entry<String, Map<String, String>>> itrWF = _propertyMap.entrySet().iterator();
    while ( itrWF.hasNext() )
    {
      Map.Entry<String, Map<String, String>> entry = itrWF.next();
      WorkflowNode wf = _provider.getWorkflowProcessByResourceIdAndModule( entry.getKey(), _module );
      if ( wf == null )
      {
        itrWF.remove();
        continue;
      }
      Iterator<Map.Entry<String, String>> itrSN = entry.getValue().entrySet().iterator();
      while ( itrSN.hasNext() )
      {
        if ( !foundStep( wf, itrSN.next().getKey() ) )
        {
          itrSN.remove();
        }
      }
    }
  }

  private boolean foundStep( WorkflowNode wf, String stepId )
  {
    for ( StepNode step : wf.getAllSteps() )
    {
      // Property step ids are compared with the normalized form of each step's id, so a key
      // survives only if it carries the normalized id.
      if ( SortedL10NProperties.normalize( step.getId() ).equals( stepId ) )
      {
        return true;
      }
    }
    
    return false;
  }

  /**
   * This returns the map's live key set, so it reflects removals made by later lookup or update
   * calls.
   */
  public Collection<String> getWorkflowsToUpdate()
  {
    return _propertyMap.keySet();
  }
  
  protected void updateWorkflowLocalizations()
  {
    // Each workflow is fetched again instead of reusing the nodes from lookup. A workflow that is
    // no longer found is dropped without logging an error.
    Iterator<Map.Entry<String, Map<String, String>>> itrWF = _propertyMap.entrySet().iterator();
    while ( itrWF.hasNext() )
    {
      Map.Entry<String, Map<String, String>> entry = itrWF.next();
      WorkflowNode wf = _provider.getWorkflowProcessByResourceIdAndModule( entry.getKey(), _module );
      if ( wf == null )
      {
        itrWF.remove();
        continue;
      }

      Iterator<Map.Entry<String, String>> itrSN = entry.getValue().entrySet().iterator();
      while ( itrSN.hasNext() )
      {
        Map.Entry<String, String> stepEntry = itrSN.next();
        String stepId = stepEntry.getKey();
        if ( !updateStep( wf, stepId, stepEntry.getValue() ) )
        {
          // The failing step is reported under a property name rebuilt from the workflow's
          // resource id and the step id, and is then removed from the map.
          logError( SortedL10NProperties.formatWorkflowStepName( wf.getResourceId(), stepId ), "Failed to update" );
          itrSN.remove();
        }
      }
    }
  }

  
  /**
   * If the new workflow step name duplicates an existing one, replaces it. 
   * Otherwise, it adds a new one to the map.
   * @param propName  Workflow.<resource_id>.<step_id>.Step
   */
  void createOrInsertProperty(String propName, String propVal)
  {
    // The fixed prefix and suffix are stripped: "Workflow.a.b.s1.Step" gives "a.b.s1". Splitting
    // at the last dot then yields resource id "a.b" and step id "s1", so resource ids may contain
    // dots but step ids may not. A key with no dot between the two parts makes substring throw
    // StringIndexOutOfBoundsException.
    String wrk = propName.substring( "Workflow.".length(), propName.length() - ".Step".length() );
    
    int pos = wrk.lastIndexOf( '.' );
    String wfResourceId = wrk.substring( 0, pos );
    String stepId  = wrk.substring( pos + 1 );
    
    Map<String, String> entry = _propertyMap.get( wfResourceId );
    if ( entry == null )
    {
      entry = new HashMap<String, String>();
      _propertyMap.put( wfResourceId, entry );
    }
    // A repeated step id for the same workflow overwrites the earlier name, so the last one put
    // wins.
    entry.put( stepId, propVal );
  }  
  
  private boolean updateStep( WorkflowNode wf, String stepId, String value )
  {
    StepNode step = wf.getStep( stepId );
    // If the step has no localization for this locale code yet, a new node is created; otherwise
    // only the existing node's name changes.
    StepLocalizationNode localizationModel = step.getLocalization( _locale.getCode() );
    if ( localizationModel == null )
    {
      return createNewLocalization( step, value );
    }
    
    return updateExistingLocalization( localizationModel, value );
  }

  /**
   * Creates a new localization model for the step with the given name.
   */
  boolean createNewLocalization( StepNode step, String value )
  {
    // The node is attached to the step first, then given this importer's locale code and the
    // imported name.
    StepLocalizationNode localizationModel = new StepLocalizationNode();
    step.addChild( localizationModel );
    localizationModel.setLocale( _locale.getCode() );
    localizationModel.setName( value );
    
    return true;
  }
  
  /**
   * Updates the name of an existing localization model.
   */
  boolean updateExistingLocalization( StepLocalizationNode localizationModel, String value )
  {
    localizationModel.setName( value );
    return true;
  }
  
  List<String> getErrors()
  {
    return _errors;
  }

  public void lookupWorkflows()
  {
      // nothing to do; steps are looked up in lookup()
  }

  /**
   * This uses the same "Property: ..." tab "Error: ..." format as the typelist importer, so both
   * error lists read alike.
   */
  private void logError( String property, String message )
  {
    String errorMsg = "Property: " + property + "\tError: " + message;
    _errors.add( errorMsg );
  }
  
}
