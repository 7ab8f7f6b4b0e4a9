/*
 * Imports translated typelist names and descriptions for one locale into typecode models.
 * readProperties groups each incoming key and value by its typecode property string, so the name
 * property and the description property of one typecode share one LocalizationData.
 * lookupTypecodes then resolves each group to its TypecodeNode through the provider.
 * updateTypecodeLocalizations creates or edits that typecode's localization node for the locale.
 * The calls must come in that order, because the update reads the model that the lookup stored.
 * Groups that fail either stage are dropped from the shared map, and each failure is added to the
 * error list.
 */
package com.elnovio.studio.shell.localization;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypecodelocalizationNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNodeBase;
import com.elnovio.studio.shell.typelists.TypelistDataProvider;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.util.ArgCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class TypelistL10NImporter
{
  private TypelistDataProvider _provider;  // used to get typelist data
  /**
   * Entries are removed as soon as they fail lookup or update, so after both stages the map holds
   * only the groups that were applied.
   */
  private Map<String, LocalizationData> _propertyMap;  // typecode property string -> its name and description properties
                                                       // LocalizationData is used to encapsulate the properties and 
                                                       // the typecode model
  private String _module;
  private List<String> _errors;  // errors encountered in the import
  private LocaleInfo _locale;  // the info of the locale the import is processing

  /**
   * Only locale and provider are checked for null. The module is stored unchecked and only passed
   * on to the provider when typelists are looked up.
   */
  protected TypelistL10NImporter( String module, TypelistDataProvider provider, LocaleInfo locale )
  {
    ArgCheck.nonNull( locale, "locale" );
    ArgCheck.nonNull( provider, "provider" );
    _propertyMap = new HashMap<String, LocalizationData>();
    _locale = locale;
    _provider = provider;
    _module = module;
    _errors = new ArrayList<String>();
  }
  
  /**
   * Each pair goes through createOrInsertProperty, so an invalid key is logged and skipped instead
   * of stopping the loop.
   */
  protected void readProperties( Map<String, String> propStrings )
  {
    for ( Map.Entry<String, String> propStr : propStrings.entrySet() )
    {
      String propName = propStr.getKey();
      String propVal = propStr.getValue();
      createOrInsertProperty( propName, propVal );
    }
  }
  
  protected void lookupTypecodes()
  {
    // Failed keys are collected first and removed after the loop, because removing from
    // _propertyMap while iterating its values view can throw ConcurrentModificationException.
    List<String> errorProperties = new ArrayList<String>();
    Collection<LocalizationData> localizationData = _propertyMap.values();
    for ( LocalizationData data : localizationData )
    {
      if ( !setTypecode( data ) )
      {
        errorProperties.add( data.getTypecodePropertyString() );
      }
    }
    
    for ( String errorProperty : errorProperties )
    {
      _propertyMap.remove( errorProperty );
    }
  }
  
  /**
   * lookupTypecodes must have run first, because updateTypecodeLocalization dereferences the model
   * that setTypecode stored and getModel() is null until then.
   */
  protected void updateTypecodeLocalizations()
  {
    // This uses the same collect-then-remove pattern as lookupTypecodes, for the same reason.
    List<String> errorProperties = new ArrayList<String>();  
    Collection<LocalizationData> localizationData = _propertyMap.values();
    for ( LocalizationData data : localizationData )
    {
      if ( !updateTypecodeLocalization( data ) )
      {
        errorProperties.add( data.getTypecodePropertyString() );
      }
    }
    
    for ( String errorProperty : errorProperties )
    {
      _propertyMap.remove( errorProperty );
    }
  }
  
  /**
   * If the new property does not duplicate an existing one, a new map entry is created;
   * otherwise the previous one is updated with the new property.
   */
  void createOrInsertProperty(String propName, String propVal)
  {
    try
    {
      // An IllegalArgumentException thrown while building or inserting the property is logged as
      // an invalid property, and only that pair is skipped.
      TLProperty prop = new TLProperty( propName, propVal );
      insertProperty( prop );  
    }
    catch (IllegalArgumentException iae)
    {
      logError(propName, "Invalid property '" + propName + "'.");
    }
  }
  
  void insertProperty( TLProperty prop )
  {
    String typecodePropStr = prop.getTypecodePropertyString();  // the common path in the property key, stripped of the ".name" and ".description"
    LocalizationData data = _propertyMap.get( typecodePropStr );
    if ( data == null )
    {
      data = makeData();
      _propertyMap.put( typecodePropStr, data );
    }
    
    // A later property of the same kind for the same typecode string replaces the earlier one: if
    // two name properties land on one key, only the last one inserted is kept.
    if ( prop.isDesc() )
    {
      data.setDescProp( prop );
    }
    else
    {
      data.setNameProp( prop );
    }
  } 
  
  /**
   * Finds the typelist and the typecode models for the property and stores the typecode model in the data.
   * @return true if the typecode was found.
   */
  boolean setTypecode( LocalizationData data )
  {
    // Resolution has two steps: first the typelist is fetched through the provider, then the
    // typecode inside it. A miss at either step logs an error and leaves the model unset.
    TypelistNodeBase listModel = lookupTypelist( data.getTypelist() );
    String codeProp = data.getTypecodePropertyString();
    if ( listModel == null )
    {
      logError( codeProp, "Cannot find a typlist for '" + codeProp + "'." );
      return false;
    }

    TypecodeNode codeModel = lookupTypecodeModel( listModel, data.getTypecode() );
    if ( codeModel == null )
    {
      logError( codeProp, "Cannot find a typecode for '" + codeProp + "'." );
      return false;
    }
    
    data.setModel( codeModel );
    return true;
  }

  boolean updateTypecodeLocalization( LocalizationData data )
  {
    // The choice depends on whether the typecode already has a localization for this locale code.
    // If it has none, a new node is built; otherwise the existing node is edited in place.
    TypecodelocalizationNode localizationModel = data.getModel().getLocalization( _locale.getCode() );
    if ( localizationModel == null )
    {
      return createNewLocalization( data );
    }
    
    return updateExistingLocalization( localizationModel, data );
  }
  
  /**
   * Creates a new localization model. If the desc property is null, keeps desc unset.
   */
  boolean createNewLocalization( LocalizationData data )
  {
    TypecodeNode typecodeModel = data.getModel();
    TLProperty nameProperty = data.getNameProp();
    TLProperty descProperty = data.getDescProp();
    
    if ( typecodeModel == null )
    {
      logError( data.getTypecodePropertyString(), "Cannot find the typecode." );
      return false;
    }

    // A new localization needs a name. So a group that holds only a description property fails
    // here, although the same group can still update an existing localization.
    if ( nameProperty == null || nameProperty.getValue() == null )
    {
      logError( data.getTypecodePropertyString(), "Cannot create a localization without a name attribute." );
      return false;
    }

    TypecodelocalizationNode localizationModel = new TypecodelocalizationNode();
    typecodeModel.addChild( localizationModel );
    localizationModel.setLocale( _locale.getCode() );
    localizationModel.setName( nameProperty.getValue() );
    
    if ( descProperty != null )
    {
      localizationModel.setDesc( descProperty.getValue() );
    }

    return true;
  }
  
  /**
   * Updates an existing localization model. If the desc property is null, desc is left untouched.  
   */
  boolean updateExistingLocalization( TypecodelocalizationNode localizationModel, LocalizationData data )
  {
    TLProperty nameProperty = data.getNameProp();
    TLProperty descProperty = data.getDescProp();

    // A missing name property leaves the current name alone. A name property whose value is null
    // is an error, and the method returns before the description is touched.
    if ( nameProperty != null )
    {
      String value = nameProperty.getValue();
      if ( value == null )
      {
        logError( nameProperty.getTypecodePropertyString(), "Cannot update the name of a localization to 'null'." );
        return false;
      }
      localizationModel.setName( value );
    }
    
    if ( descProperty != null )
    {
      localizationModel.setDesc( descProperty.getValue() );
    }
    
    return true;
  }
  
  /**
   * Holds the name and description properties of a typecode and its model.
   */
  class LocalizationData {
    
    private TLProperty _nameProp;
    private TLProperty _descProp;
    private TypecodeNode _model;
    
    public TLProperty getNameProp() {
      return _nameProp;
    }
    
    public void setNameProp( TLProperty nameProp ) {
      _nameProp = nameProp;
    }
    public TLProperty getDescProp() {
      return _descProp;
    }
    
    public void setDescProp( TLProperty descProp ) {
      _descProp = descProp;
    }
    
    public TypecodeNode getModel() {
      return _model;
    }
    
    public void setModel( TypecodeNode model ) {
      _model = model;
    }
    
    /**
     * Each derived getter prefers the name property and falls back to the description property.
     * Both were filed under the same map key, and insertProperty always sets one of them, so these
     * getters return null only on a LocalizationData that insertProperty never filled.
     */
    public String getTypelist() {
      if ( _nameProp != null )
        return _nameProp.getTypelist();
      if ( _descProp != null )
        return _descProp.getTypelist();
      return null;
    }
    
    public String getTypecode() {
      if ( _nameProp != null )
        return _nameProp.getTypecode();
      if ( _descProp != null )
        return _descProp.getTypecode();
      return null;
    }
    
    public String getTypecodePropertyString() {
      if ( _nameProp != null )
        return _nameProp.getTypecodePropertyString();
      if ( _descProp != null )
        return _descProp.getTypecodePropertyString();
      return null;
    }
  }
  
  /**
   * Creates a new LocalizationData instance.
   */
  LocalizationData makeData()
  {
    // insertProperty calls this for every new map entry.
    return new LocalizationData();
  }
  
  List<LocalizationData> getLocalizationData()
  {
    // This returns a copy, so a caller can keep it while later stages remove entries from the map.
    return new ArrayList<LocalizationData>( _propertyMap.values() );
  }
  
  public List<String> getTypelistsToUpdate()
  {
    // The TreeSet drops duplicates and sorts the names. For example, three typecodes in one
    // typelist yield that typelist once, in name order.
    Set<String> typelistsNames = new TreeSet<String>();
    Collection<LocalizationData> locDataCollection = _propertyMap.values();
    for ( LocalizationData locData : locDataCollection )
    {
      typelistsNames.add( locData.getTypelist() );
    }
    return new ArrayList<String>( typelistsNames );
  }
  
  List<String> getErrors()
  {
    // This returns the live list, not a copy, so errors logged later also appear in a list already
    // handed out.
    return _errors;
  }

  private TypelistNodeBase lookupTypelist( String typelist ) 
  {
    TypelistResource data = _provider.getResource( _module, typelist );
    // A provider miss gives null here, and setTypecode reports it as a missing typelist.
    return data == null ? null : data.getData();
  }

  private TypecodeNode lookupTypecodeModel( TypelistNodeBase typelistModel, String typecode ) 
  {
    return typelistModel.getTypecode( typecode );    
  }
 
  private void logError( String property, String message )
  {
    // For example, property X and message "Cannot find the typecode." give "Property: X", a tab,
    // then "Error: Cannot find the typecode.".
    String errorMsg = "Property: " + property + "\tError: " + message;
    _errors.add( errorMsg );
  }
  
}
