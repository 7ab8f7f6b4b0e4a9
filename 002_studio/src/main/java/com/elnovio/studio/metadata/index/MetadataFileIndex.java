/*
 * Builds one IntelliJ file-based index that maps string keys to string values for metadata XML
 * files, and offers static queries over it. map parses each top-level metadata file with NanoXml
 * through XMLBuilder. XMLBuilder writes keys into a per-file map; each key is either a fixed list
 * name or a class name plus a suffix, built by the private key helpers. Queries rebuild the same
 * keys and ask FileBasedIndex either for the files containing a key, narrowed by
 * ShadowedFileRemover, or for the values stored under it across the scope. The key spelling in the
 * builder and in the queries must match, though the key descriptor makes matching ignore case.
 */
package com.elnovio.studio.metadata.index;

import com.google.common.base.Strings;
import com.elnovio.studio.metadata.MDUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.NoAccessDuringPsiEvents;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.DataIndexer;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.indexing.FileBasedIndexExtension;
import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.ID;
import com.intellij.util.io.CaseInsensitiveEnumeratorStringDescriptor;
import com.intellij.util.io.DataExternalizer;
import com.intellij.util.io.EnumeratorStringDescriptor;
import com.intellij.util.io.KeyDescriptor;
import com.intellij.util.xml.NanoXmlUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.NotNull;

/**
 * Serves as both the index extension and its own indexer, so getIndexer hands back this instance
 * and the platform calls map on it for each accepted file.
 */
public final class MetadataFileIndex
  extends FileBasedIndexExtension<String, String>
  implements DataIndexer<String, String, FileContent>
{
  /**
   * Retrieves all metadata files in given module WITHOUT checking for same class name in different modules.
   */
  public static Collection<VirtualFile> getModuleFiles( Module module ) {
    // Relies on the "Files" key that map adds for every top-level metadata file. Shadowing is not
    // applied, so same-named files from several modules are all returned.
    return FileBasedIndex.getInstance().getContainingFiles( INDEX_ID, files(), module.getModuleContentScope() );
  }

  /**
   * Retrieves top-level metadata file for entity with given class name, respecting module shadowing. That is,
   * only the file in the topmost module (having same name as class) is returned.
   */
  public static Collection<VirtualFile> getEntitySourceFiles( GlobalSearchScope scope, String className ) {
    // Entity-defining elements set the EntityFile key, and so do extension elements that name the
    // entity. The candidates can therefore span several files; removeShadowedFiles keeps one file
    // per file name.
    return removeShadowedFiles( FileBasedIndex.getInstance().getContainingFiles( INDEX_ID, entityFile( className ), scope ), scope.getProject() );
  }

  /**
   * Retrieves top-level metadata file for typelist with given class name, respecting module shadowing. That is,
   * only the file in the topmost module (having same name as class) is returned.
   */
  public static Collection<VirtualFile> getTypeListSourceFiles( GlobalSearchScope scope, String className ) {
    return removeShadowedFiles( FileBasedIndex.getInstance().getContainingFiles( INDEX_ID, typeListFile( className ), scope ), scope.getProject() );
  }

  /**
   * Retrieves top-level metadata file with given bare filename, respecting module shadowing. That is,
   * only the file in the topmost module (having same name) is returned.
   */
  public static Collection<VirtualFile> getEntitySourceFilesByFilename( GlobalSearchScope scope, String typeListName ) {
    // The key comes from the file's own name without extension, not from the entity attribute.
    // Only entity-defining elements record it; extension elements do not.
    return removeShadowedFiles( FileBasedIndex.getInstance().getContainingFiles( INDEX_ID, entityFileName( typeListName ), scope ), scope.getProject() );
  }

  /**
   * Retrieves top-level metadata file with given bare filename, respecting module shadowing. That is,
   * only the file in the topmost module (having same name) is returned.
   */
  public static Collection<VirtualFile> getTypeListSourceFilesByFilename( GlobalSearchScope scope, String typeListName ) {
    return removeShadowedFiles( FileBasedIndex.getInstance().getContainingFiles( INDEX_ID, typeListFileName( typeListName ), scope ), scope.getProject() );
  }

  /**
   * Retrieves top-level metadata file for datatype with given class name, respecting module shadowing. That is,
   * only the file in the topmost module (having same name as class) is returned.
   */
  public static Collection<VirtualFile> getDataTypeSourceFiles( GlobalSearchScope scope, String className ) {
    return removeShadowedFiles( FileBasedIndex.getInstance().getContainingFiles( INDEX_ID, dataTypeFile( className ), scope ), scope.getProject() );
  }

  public static Collection<String> getEntities( GlobalSearchScope scope ) {
    // getValues collects what each file in scope stored under the key. A file's map holds one
    // value per key, so each file adds at most one name.
    return FileBasedIndex.getInstance().getValues( INDEX_ID, entities(), scope );
  }

  public static Collection<String> getTypeLists( GlobalSearchScope scope ) {
    return FileBasedIndex.getInstance().getValues( INDEX_ID, typeLists(), scope );
  }

  public static Collection<String> getDataTypes( GlobalSearchScope scope ) {
    return FileBasedIndex.getInstance().getValues( INDEX_ID, dataTypes(), scope );
  }

  public static Optional<String> getCanonicalEntityName( GlobalSearchScope scope, String className ) {
    // The canonical name is the spelling stored in the file. Because keys match ignoring case,
    // asking for "contact" can yield "Contact". When several files hold the key, getSingleValue
    // takes the first value in the returned list.
    return getSingleValue( FileBasedIndex.getInstance().getValues( INDEX_ID, canonicalEntityName( className ), scope ) );
  }

  public static Optional<String> getCanonicalTypeListName( GlobalSearchScope scope, String className ) {
    return getSingleValue( FileBasedIndex.getInstance().getValues( INDEX_ID, canonicalTypeListName( className ), scope ) );
  }

  public static Optional<String> getSuperType( GlobalSearchScope scope, String className ) {
    return getSingleValue( FileBasedIndex.getInstance().getValues( INDEX_ID, supertype( className ), scope ) );
  }

  public static Collection<String> getEntitiesWithLocalizations( GlobalSearchScope scope ) {
    return FileBasedIndex.getInstance().getValues( INDEX_ID, entitiesWithLocalizations(), scope );
  }

  public static Collection<String> getEntitiesWithTypeListBasedArrayAssociations( GlobalSearchScope scope ) {
    return FileBasedIndex.getInstance().getValues( INDEX_ID, entitiesWithTypeListBasedArrayAssociations(), scope );
  }

  public static Collection<String> getSubEntities( GlobalSearchScope scope, String className ) {
    // Subtype files store their own entity name under their supertype's key, so this returns one
    // name per subtype file in scope.
    return FileBasedIndex.getInstance().getValues( INDEX_ID, subtypes( className ), scope );
  }

  public static Collection<String> getDelegateImplementors( GlobalSearchScope scope, String className ) {
    return FileBasedIndex.getInstance().getValues( INDEX_ID, delegateImplementors( className ), scope );
  }

  public static boolean isEffDated( GlobalSearchScope scope, String className ) {
    // Only whether the key exists matters here; mapEffDated stores a marker value, not a
    // meaningful string.
    return getSingleValue( FileBasedIndex.getInstance().getValues( INDEX_ID, effDated( className ), scope ) ).isPresent();
  }

  public static Optional<String> getDisplayName( GlobalSearchScope scope, String className ) {
    return getSingleValue( FileBasedIndex.getInstance().getValues( INDEX_ID, displayName( className ), scope ) );
  }

  public static Optional<String> getSubtypeTypeList( GlobalSearchScope scope, String className ) {
    return getSingleValue( FileBasedIndex.getInstance().getValues( INDEX_ID, subtypeTypeList( className ), scope ) );
  }

  public static Collection<String> getInterfaceImplementors( GlobalSearchScope scope, String className ) {
    // During PSI event processing the index is not queried, and callers receive an empty list
    // instead of results.
    if( NoAccessDuringPsiEvents.isInsideEventProcessing() ) {
      return Collections.emptyList();
    }
    return FileBasedIndex.getInstance().getValues( INDEX_ID, interfaceImplementors( className ), scope );
  }

  public static Optional<String> getIdentifierCode( GlobalSearchScope scope, String typelist, String code ) {
    // For example, typelist "Color" and code "red" look up "Color.identifierCode.red", which
    // yields the identifierCode recorded for that typecode.
    return getSingleValue( FileBasedIndex.getInstance().getValues( INDEX_ID, identifierCodeKey( typelist, code ), scope ) );
  }

  /**
   * Fixed keys such as this one gather a value from every file. The suffixed helpers below instead
   * build one key per class name.
   */
  private static String files() {
    return "Files";
  }

  private static String entities() {
    return "Entities";
  }

  private static String entitiesWithLocalizations() {
    return "EntitiesWithLocalizations";
  }

  private static String entitiesWithTypeListBasedArrayAssociations() {
    return "EntitiesWithTypeListBasedArrayAssociations";
  }

  private static String typeLists() {
    return "TypeLists";
  }

  private static String dataTypes() {
    return "DataTypes";
  }

  private static String supertype( String className ) {
    // A null class name fails at once with an exception rather than producing a key that begins
    // with "null".
    Objects.requireNonNull( className );
    return className + ".Supertype";
  }

  private static String canonicalEntityName( String className ) {
    Objects.requireNonNull( className );
    return className + ".CanonicalEntityName";
  }

  private static String canonicalTypeListName( String className ) {
    Objects.requireNonNull( className );
    return className + ".CanonicalTypeListName";
  }

  private static String entityFile( String className ) {
    Objects.requireNonNull( className );
    return className + ".EntityFile";
  }

  private static String typeListFile( String className ) {
    Objects.requireNonNull( className );
    return className + ".TypeListFile";
  }

  private static String entityFileName( String className ) {
    Objects.requireNonNull( className );
    return className + ".EntityFileName";
  }

  private static String typeListFileName( String className ) {
    Objects.requireNonNull( className );
    return className + ".TypeListFileName";
  }

  private static String dataTypeFile( String className ) {
    Objects.requireNonNull( className );
    return className + ".DataTypeFile";
  }

  private static String subtypes( String className ) {
    Objects.requireNonNull( className );
    return className + ".Subtypes";
  }

  private static String delegateImplementors( String className ) {
    Objects.requireNonNull( className );
    return className + ".DelegateImplementors";
  }

  private static String effDated( String className ) {
    Objects.requireNonNull( className );
    return className + ".EffDated";
  }

  private static String displayName( String className ) {
    Objects.requireNonNull( className );
    return className + ".DisplayName";
  }

  private static String subtypeTypeList( String className ) {
    Objects.requireNonNull( className );
    return className + ".SubtypeTypeList";
  }

  private static String interfaceImplementors( String className ) {
    Objects.requireNonNull( className );
    return className + ".InterfaceImplementors";
  }

  private static String identifierCodeKey( String typelist, String code ) {
    Objects.requireNonNull( typelist );
    Objects.requireNonNull( code );
    // The typelist name comes before the code, so equal codes in different typelists stay apart.
    return typelist + ".identifierCode." + code;
  }

  /**
   * Receives NanoXml parse callbacks for one file. It keeps state across elements, so the entity
   * or typelist named by an earlier element is still known to later child elements.
   */
  private static class XMLBuilder
    extends NanoXmlUtil.IXMLBuilderAdapter
  {
    public XMLBuilder( VirtualFile file, Map<String, String> properties ) {
      _file = file;
      _properties = properties;
      _attributePostProcessors = new ArrayList<>();
      _isTypelist = MDUtil.isTypelistFile( file );
    }

    public void startElement( String name, String nsPrefix, String nsURI, String systemID, int lineNr )
      throws Exception
    {
      // Chooses the attribute handler for the element being opened. Names not listed here leave
      // the handler null, because elementAttributesProcessed resets it after every element.
      switch( name ) {
        case "entity":
        case "nonPersistentEntity":
          _attributeHandler = this::handleEntityAttribute;
          break;
        case "subtype":
          _attributeHandler = this::handleSubtypeAttribute;
          break;
        case "viewEntity":
          _attributeHandler = this::handleViewEntityAttribute;
          break;
        case "delegate":
          _attributeHandler = this::handleDelegateAttribute;
          break;
        case "extension":
        case "internalExtension":
        case "viewEntityExtension":
          _attributeHandler = this::handleEntityExtensionAttribute;
          break;
        case "typelist":
          _attributeHandler = this::handleTypeListAttribute;
          break;
        case "internaltypelistextension":
        case "typelistextension":
          _attributeHandler = this::handleTypeListExtensionAttribute;
          break;
        case "DataTypeDef":
          mapDataTypeName();
          break;
        case "localization":
          // The value is the entity recorded from an earlier element in the same file, stored
          // under a fixed list key.
          _properties.put( entitiesWithLocalizations(), _entity );
          break;
        case "subtype-map":
        case "typelist-map":
          _properties.put( entitiesWithTypeListBasedArrayAssociations(), _entity );
          break;
        case "implementsEntity":
          _attributeHandler = this::handleImplementsEntityAttribute;
          break;
        case "implementsInterface":
          _attributeHandler = this::handleImplementsInterfaceAttribute;
          break;
        case "typecode":
          // Typecodes are indexed only in typelist files, and only after a typelist or typelist
          // extension name has been read. Resetting both fields stops the values of one typecode
          // from pairing with those of the next.
          if( _isTypelist && _typelistName != null ) {
            _code = null;
            _identifierCode = null;
            _attributeHandler = this::handleTypeCode;
          }
          break;
      }
    }

    private void handleTypeCode( String name, String value ) {
      if( "code".equals( name ) ) {
        _code = value;
      }
      else if( "identifierCode".equals( name ) ) {
        _identifierCode = value;
      }
      // The code and identifierCode attributes may come in either order, so the pair is stored
      // once both are non-empty. A later attribute on the same element just stores the same pair
      // again.
      if( !Strings.isNullOrEmpty( _code ) && !Strings.isNullOrEmpty( _identifierCode ) ) {
        _properties.put( identifierCodeKey( _typelistName, _code ), _identifierCode );
      }
    }

    @Override
    public void addAttribute( String key, String nsPrefix, String nsURI, String value, String type )
      throws Exception
    {
      // Attributes of elements with no chosen handler are ignored.
      if( _attributeHandler != null ) {
        _attributeHandler.accept( key, value );
      }
    }

    @Override
    public void elementAttributesProcessed( String name, String nsPrefix, String nsURI )
      throws Exception
    {
      // Deferred steps run only after every attribute of the element has been seen, so they read
      // _entity, _supertype and _displayName whatever the attribute order. Clearing the list and
      // the handler stops them from leaking into the next element.
      _attributePostProcessors.forEach( Runnable::run );
      _attributePostProcessors.clear();
      _attributeHandler = null;
    }

    private void mapDataTypeName() {
      String dataType = _file.getNameWithoutExtension();

      _properties.put( dataTypes(), dataType );
      _properties.put( dataTypeFile( dataType ), PRESENT );
    }

    private void mapEntityFileName() {
      String fileName = _file.getNameWithoutExtension();
      _properties.put( entityFileName( fileName ), PRESENT );
    }

    private void mapTypelistFileName() {
      String fileName = _file.getNameWithoutExtension();
      _properties.put( typeListFileName( fileName ), PRESENT );
    }

    private void handleEntityAttribute( String name, String value ) {
      if( "entity".equals( name ) ) {
        handleEntityName( value );
      }
      else if( "final".equals( name ) ) {
        // Boolean.valueOf returns true only for "true" in any case, so any other value counts as
        // non-final. An element with no final attribute never reaches this branch and records no
        // subtype typelist.
        if( !Boolean.valueOf( value ) ) {
          _attributePostProcessors.add( this::mapSubtypeTypeList );
        }
      }
      else if( "type".equals( name ) ) {
        if( "effdated".equals( value ) ) {
          _attributePostProcessors.add( this::mapEffDated );
        }
      }
      else if( "displayName".equals( name ) ) {
        _displayName = value;
        _attributePostProcessors.add( this::mapDisplayName );
      }
    }

    private void handleEntityName( String entityName ) {
      // Records the file-name key next to the entity keys, so lookups by bare file name and by
      // entity name both find this file.
      mapEntityFileName();

      _properties.put( entities(), entityName );
      _properties.put( canonicalEntityName( entityName ), entityName );
      _properties.put( entityFile( entityName ), PRESENT );
      _entity = entityName;
    }

    private void handleSubtypeAttribute( String name, String value ) {
      if( "supertype".equals( name ) ) {
        handleSupertype( value );
      }
      else {
        // Apart from the supertype, subtype elements accept every entity attribute.
        handleEntityAttribute( name, value );
      }
    }

    private void handleSupertype( String supertype ) {
      _supertype = supertype;
      _attributePostProcessors.add( this::mapSuperType );
    }

    private void handleViewEntityAttribute( String name, String value ) {
      if( "supertypeEntity".equals( name ) ) {
        handleSupertype( value );
      }
      else {
        handleEntityAttribute( name, value );
      }
    }

    private void handleDelegateAttribute( String name, String value ) {
      if( "name".equals( name ) ) {
        handleEntityName( value );
      }
    }

    private void handleEntityExtensionAttribute( String name, String value ) {
      if( "entityName".equals( name ) ) {
        // An extension marks the extended entity's file key but does not add it to the entity list
        // or its canonical name. Setting _entity makes later implements and localization entries
        // attach to the extended entity.
        _properties.put( entityFile( value ), PRESENT );
        _entity = value;
      }
    }

    private void handleTypeListAttribute( String name, String value ) {
      if( "name".equals( name ) ) {
        // Only a defining typelist records the file-name, list and canonical keys. Typelist
        // extensions below record only the file key.
        mapTypelistFileName();

        _typelistName = value;
        _properties.put( typeLists(), value );
        _properties.put( canonicalTypeListName( value ), value );
        _properties.put( typeListFile( value ), PRESENT );
      }
    }

    private void handleTypeListExtensionAttribute( String name, String value ) {
      if( "name".equals( name ) ) {
        _typelistName = value;
        _properties.put( typeListFile( value ), PRESENT );
      }
    }

    private void handleImplementsEntityAttribute( String name, String value ) {
      if( "name".equals( name ) ) {
        // The implementing entity is the one set by an earlier element of the file.
        _properties.put( delegateImplementors( value ), _entity );
      }
    }

    private void handleImplementsInterfaceAttribute( String name, String value ) {
      if( "iface".equals( name ) ) {
        _properties.put( interfaceImplementors( value ), _entity );
      }
    }

    private void mapSuperType() {
      // Links both directions. For example, entity "Cat" with supertype "Animal" stores
      // "Cat.Supertype" → "Animal" and "Animal.Subtypes" → "Cat".
      _properties.put( supertype( _entity ), _supertype );
      _properties.put( subtypes( _supertype ), _entity );
    }

    private void mapSubtypeTypeList() {
      // Only a non-final entity declared without a supertype on the same element records itself as
      // owning a subtype typelist.
      if( _supertype == null ) {
        _properties.put( subtypeTypeList( _entity ), _entity );
      }
    }

    private void mapEffDated() {
      _properties.put( effDated( _entity ), PRESENT );
    }

    private void mapDisplayName() {
      _properties.put( displayName( _entity ), _displayName );
    }

    final VirtualFile _file;
    /**
     * This is the same map that map returns, so every put here becomes index data for the file.
     */
    final Map<String, String> _properties;
    final Collection<Runnable> _attributePostProcessors;
    final boolean _isTypelist;
    /**
     * Handler for the element whose attributes are being read; null between elements.
     */
    BiConsumer<String, String> _attributeHandler;
    /**
     * Persists across elements, unlike the handler, so child elements refer to the entity named
     * earlier.
     */
    String _entity;
    String _supertype;
    String _displayName;
    String _typelistName;
    String _identifierCode;
    String _code;
  }

  @Override
  @NotNull
  public ID<String, String> getName() {
    return INDEX_ID;
  }

  @NotNull
  @Override
  public DataIndexer<String, String, FileContent> getIndexer() {
    return this;
  }

  @NotNull
  @Override
  public KeyDescriptor<String> getKeyDescriptor() {
    // Case-insensitive keys let queries match the keys stored by the builder regardless of letter
    // case.
    return _keyDescriptor;
  }

  @NotNull
  @Override
  public DataExternalizer<String> getValueExternalizer() {
    return EnumeratorStringDescriptor.INSTANCE;
  }

  @NotNull
  @Override
  public FileBasedIndex.InputFilter getInputFilter() {
    // Files outside the filter are never passed to map.
    return MetadataFileFilters::isMetadataFile;
  }

  @Override
  public boolean dependsOnFileContent() {
    return true;
  }

  @Override
  public int getVersion() {
    // Changing the version makes the platform rebuild the index. It must change whenever the keys
    // or values produced by map change.
    return 2;
  }

  @NotNull
  @Override
  public Map<String, String> map( @NotNull FileContent fileContent ) {
    Map<String, String> result = new HashMap<>();
    // Files that pass the input filter but are not top-level metadata files are indexed with an
    // empty map, so no query finds them.
    if( MetadataFileFilters.isTopLevelMetadataFile( fileContent.getProject(), fileContent.getFile() ) ) {
      result.put( files(), PRESENT );
      NanoXmlUtil.parse( new ByteArrayInputStream( fileContent.getContent() ), new XMLBuilder( fileContent.getFile(), result ) );
    }
    return result;
  }

  private static Optional<String> getSingleValue( List<String> list ) {
    // An empty list gives an empty Optional; otherwise the first element wins.
    return list.isEmpty() ? Optional.empty() : Optional.of( list.get( 0 ) );
  }

  private static Collection<VirtualFile> removeShadowedFiles( Collection<VirtualFile> files, Project project ) {
    return new ShadowedFileRemover( project ).removeShadowedFiles( files );
  }

  private static final ID<String, String> INDEX_ID = ID.create( "Elnovio.Metadata.Index" );
  /**
   * Marker value for keys where only their existence carries meaning.
   */
  private static final String PRESENT = "";

  private final KeyDescriptor<String> _keyDescriptor = new CaseInsensitiveEnumeratorStringDescriptor();
}
