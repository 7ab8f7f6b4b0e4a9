/*
 * Reads and edits a GX mapping XML file and derives an XML Schema or a sample XML document from
 * it. Parsing the includes/include tags yields the mapped properties, the root type name, the
 * prefix bound to the XML Schema namespace and a map of referenced models. The add, modify and
 * remove methods change the XML tree inside IntelliJ write commands and then parse the file again,
 * so the cached state follows each edit. XSD and sample output share one recursive writer that
 * walks a GXNode built from the mapped properties.
 */
package com.elnovio.studio.gx.model;

import com.elnovio.studio.editor.StudioInvalidInputException;
import com.elnovio.studio.gx.GXBundle;
import com.elnovio.studio.gx.index.GXFileIndex;
import com.elnovio.studio.gx.tree.GXPropertyTreeNode;
import com.elnovio.studio.gx.tree.GXTreeNode;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.settings.StudioProjectSettings;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.CommonClasses;
import gw.gosu.ij.psi.CommonTypes;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiClassType;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiType;
import gw.gosu.ij.util.ExceptionHandling;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class GXModel
{
  private String _name;
  private String _rootTypeName;
  /**
   * Rebuilt by fetchMappedFields after every add or remove, so it reflects the file as it was last
   * parsed.
   */
  private List<GXMappedProperty> _fields;
  private VirtualFile _file;
  private final Module _module;
  /**
   * Prefix declared on the root tag for the XML Schema namespace. It defaults to "xs", is
   * overwritten during parsing, and is used when writing xmlType attributes on new includes.
   */
  private String xsPrefix = "xs";
  /**
   * Maps a lowercased referenced model name to the include tag that named it. It starts as the
   * shared empty map and is replaced by a HashMap only when a reference is met. Its keys drive the
   * xs:import list and getModelType.
   */
  private Map<String, XmlTag> _modelReferences = Collections.emptyMap();

  /**
   * Parses the file at once, so the file must resolve to an XmlFile in the module's project.
   */
  public GXModel( VirtualFile file, Module module )
  {
    _module = module;
    _file = file;
    _name = _file.getName();
    _fields = fetchMappedFields();
  }

  /**
   * Walks every include under every includes tag and skips includes without a path. As side
   * effects it resets the model references and sets _rootTypeName and xsPrefix. With no root tag
   * it returns an empty list and leaves _rootTypeName unchanged.
   */
  private List<GXMappedProperty> fetchMappedFields()
  {
    List<GXMappedProperty> fields = new ArrayList<>();
    _modelReferences = Collections.emptyMap();
    XmlFile xmlFile = getXmlFile();
    XmlTag rootTag = xmlFile.getRootTag();
    if( rootTag != null )
    {
      String rootTypeName = rootTag.getAttributeValue( "type" );

      for( XmlTag includes: rootTag.findSubTags( "includes" ) )
      {
        for( XmlTag include: includes.findSubTags( "include" ) )
        {
          String xmlType = include.getAttributeValue( "xmlType" );
          String path = include.getAttributeValue( "path" );
          if( path != null )
          {
            GXPropertyInclusionType propertyInclusionType = GXPropertyInclusionType.forId( include.getAttributeValue( "propertyInclusionType" ) );
            String type = include.getAttributeValue( "type" );
            int idx = path.indexOf('.');
            String prefix = "";
            String suffix;

            if(  idx < 0 )
            {
              prefix = path;
              suffix = "";
            }
            else
            {
              prefix = path.substring( 0, idx );
              suffix = path.substring( idx );  // starting with '.'
            }

            path = prefix + suffix;


            String referencedModel = include.getAttributeValue( "model" );
            if( referencedModel != null )
            {
              // Lowercasing makes the map keys and the stored reference case-insensitive to how
              // the attribute was written.
              referencedModel = referencedModel.toLowerCase();
            }

              if( referencedModel != null )
              {
                if( _modelReferences.isEmpty() )
                {
                  _modelReferences = new HashMap<>();
                }
                // A model that names its own file is still kept on the property but is left out of
                // the map, so no import of itself is produced.
                if( !referencedModel.equals( _file.getName() ) )
                {
                  _modelReferences.put( referencedModel, include );
                }
              }
            // Only non-blank trimmed label texts are kept, so an empty label tag adds nothing.
            List<String> labels = new ArrayList<>();
            for( XmlTag label: include.findSubTags( "label" ) )
            {
              String trimmedText = label.getValue().getTrimmedText();
              if( trimmedText.length() > 0 )
              {
                labels.add( trimmedText );
              }
            }

            GXMappedProperty field = new GXMappedProperty( path, type, xmlType, propertyInclusionType, referencedModel, _module, labels );
            fields.add( field );
          }
        }
      }

      for( XmlAttribute attr : rootTag.getAttributes() ){
        String attrName = attr.getName();

        // When several prefixes are bound to the XML Schema namespace, the last one scanned wins.
        // For example, xmlns:xsd gives "xsd".
        if( attrName.startsWith("xmlns:") && "http://www.w3.org/2001/XMLSchema".equals(attr.getValue()) ){
          xsPrefix = attrName.substring(attrName.indexOf(":") + 1, attrName.length() );
        }
      }

      _rootTypeName = rootTypeName;
    }
    return fields;
  }

  private XmlFile getXmlFile()
  {
    return (XmlFile)PsiManager.getInstance( getModule().getProject() ).findFile( getFile() );
  }

  private String getNamespace( String referencedModel )
  {
    return "http://elnovio.com/"  + StudioApplication.getInstance(_module.getProject()).getAppCode() + "/gx/" + referencedModel;
  }

  /**
   * Returns the simple name of the referencing include's type, for example "a.b.Contact" gives
   * "Contact". A type without a dot is returned whole, because lastIndexOf gives -1 and the
   * substring starts at 0.
   */
  private String getModelType( String referencedModel )
  {
    XmlTag ref = _modelReferences.get( referencedModel );
    if( ref == null )
    {
      return null;
    }
    String t = ref.getAttributeValue( "type" );
    if( t == null )
    {
      return null;
    }
    int loc = t.lastIndexOf( '.' );
    return t.substring( loc + 1 );

  }

  /**
   * Builds a relative schema path from this model to the referenced one. It climbs one level for
   * each dot in this model's name and then descends through the referenced name's package parts.
   * For example, a target namespace ending in "a.b.foomodel" with reference "x.y.contact" of type
   * "x.y.Contact" gives "../../x/y/ContactModel.gx".
   */
  private String getLocation( String referencedModel )
  {
    StringBuilder sb = new StringBuilder();
    String ns = getTargetNamespace();
    ns = ns.substring( ns.lastIndexOf( '/' )+1 );
    for( int i = 0; i < ns.split( "[.]" ).length-1; i++ )
    {
      sb.append( "../" );
    }
    String[] pathComponents = referencedModel.split( "[.]" );
    int numPathComponents = pathComponents.length-1;
    for( int i = 0; i < numPathComponents; i++ )
    {
      sb.append( pathComponents[i] ).append( "/" );
    }
      
    sb.append( getModelType( referencedModel ) )
      .append( "Model.gx" );
    return sb.toString();
  }

  /**
   * Takes the path after the last "/gsrc/" segment, drops the extension and turns slashes into
   * dots. For example, ".../gsrc/a/b/FooModel.gx" gives "a.b.FooModel". A file outside any gsrc
   * folder gives null.
   */
  public String getFQN()
  {
    String path = _file.getPath();
    final String GSRC = "/gsrc/";
    int ix = path.lastIndexOf( GSRC );
    if( ix < 0 )
    {
      return null;
    }
    else
    {
      return path.substring( ix+GSRC.length() ).replaceAll(".gx$", "").replace( '/', '.' );
    }
  }

  /**
   * Falls back to the file name without its extension when the file has no FQN. Both forms are
   * lowercased before the application code and the name are combined.
   */
  public String getTargetNamespace()
  {
    String fqn = getFQN();
    if( fqn == null )
    {
      return getNamespace( getName().toLowerCase().replaceAll("\\.gx$", "") );
    }
    return getNamespace( fqn.toLowerCase() );
  }

  /**
   * Resolved on every call rather than cached. A root type that cannot be found raises
   * StudioInvalidInputException instead of returning null.
   */
  public GosuPsiType getRootType()
  {
    GosuPsiClass psiClass = CommonClasses.getClass( _rootTypeName,
                                                    GlobalSearchScope.moduleWithDependenciesAndLibrariesScope( _module ) );
    if( psiClass == null )
    {
      throw new StudioInvalidInputException( GXBundle.message( "GXModel.Mapped.Type.Does.Not.Exist" ) );
    }
    return GosuPsiFacade.SERVICE.getElementFactory( _module.getProject() ).createType( psiClass );
  }

  public List<GXMappedProperty> getMappedProperties()
  {
    return _fields;
  }

  public String getName()
  {
    return _name;
  }


  public Module getModule()
  {
    return _module;
  }

  @Override
  public String toString()
  {
    return _name;
  }


  private boolean isSortedOrderRequired()
  {
    return StudioProjectSettings.getInstance( getModule().getProject() ).
                                 get( StudioProjectSettings.GXMODEL_MAINTAIN_ALPHA_ORDER );
  }

  /**
   * Edits run inside one write command. The XML Schema prefix is declared if it is missing,
   * existing includes are sorted first so that the insertion search sees sorted order, and then
   * the new include is filled in. Fields are parsed again only after the command has run.
   */
  public void addMappedProperty( GXPropertyTreeNode node )
  {
    new WriteCommandAction( getModule().getProject(), getXmlFile() )
    {
      protected void run( @NotNull Result result ) throws Throwable
      {
        XmlTag rootTag = getXmlFile().getRootTag();
        if( rootTag == null )
        {
          return;
        }

        // An unbound prefix yields an empty namespace here, which triggers adding the declaration.
        if( rootTag.getNamespaceByPrefix( xsPrefix ).isEmpty() ) // If the XSD namespace is absent
        {
          rootTag.setAttribute("xmlns:" + xsPrefix, "http://www.w3.org/2001/XMLSchema" );
        }

        String typeText = node.getSpec().getBaseType();
        XmlTag includes = getOrCreate( rootTag, "includes" );

        sortIfNecessary(includes);

        // In sorted mode the new include goes before the first one whose path is greater. A null
        // anchor appends it at the end.
        XmlTag anchor = isSortedOrderRequired() ?
                        findInsertionPointForInclude( includes, node.getFullDotPath( false ) ) :
                        null;
        XmlTag include = addTag( includes, "include", "", anchor );
        include.setAttribute( "path", node.getFullDotPath( false ) );
        include.setAttribute( "propertyInclusionType", node.getPropertyInclusionType().getId() );
        include.setAttribute( "type", typeText );

        String xmlType = XmlSchemaTypeMappings.get( typeText );
        // Enum types are always written as a plain string schema type, overriding any mapping.
        if( GXVarSpec.enumSet.contains( typeText ) ) { xmlType = "string"; }
        if( xmlType != null ) {
          include.setAttribute("xmlType", xsPrefix+":"+xmlType);
        }

        GXModel referencedModel = GXFileIndex.getReferencedModel( node.getReferencedModel(), _module );
        if( referencedModel != null )
        {
          // The stored reference is the referenced model's FQN in lowercase, which matches how
          // fetchMappedFields keys the reference map.
          include.setAttribute( "model", referencedModel.getFQN().toLowerCase() );
        }
        node.getLabels().stream().map( String::trim ).filter( s -> !s.isEmpty() ).forEach(
                                s -> addTag( include, "label", s ) );
        
        // Turns the include into a self-closing tag when no label children were added.
        include.collapseIfEmpty();
      }
    }.execute();
    _fields = fetchMappedFields();
  }

  /**
   * A null tag or a missing path counts as "", and the comparison ignores case. A null previous
   * tag therefore never compares greater, which lets checkSorted start with prev set to null.
   */
  private static Comparator<XmlTag> comparePaths = (p1, p2) -> {
    String v1 = p1 == null ? "" : p1.getAttributeValue( "path" );
    String v2 = p2 == null ? "" : p2.getAttributeValue( "path" );
    if( v1 == null )
    {
      v1 = "";
    }
    if( v2 == null )
    {
      v2 = "";
    }
    return v1.compareToIgnoreCase( v2 );
  };

  /**
   * Sorts by appending a placeholder include for each sorted tag, replacing the placeholder with
   * that tag, and then deleting the original run. The old first and last tags are captured before
   * appending so that only the originals are removed. For example, [b, a] becomes [b, a, a, b],
   * and the range b..a is deleted.
   */
  private void sortIfNecessary( XmlTag includes )
  {
    boolean isSorted = checkSorted( includes );

    if( isSortedOrderRequired() && !isSorted )
    {
      XmlTag[] subTags = new XmlTag[includes.getSubTags().length];
      System.arraycopy( includes.getSubTags(), 0, subTags, 0, subTags.length);

      XmlTag oldFirst = subTags[0];
      XmlTag oldLast = subTags[subTags.length-1];

      Arrays.sort( subTags, comparePaths );

      for( XmlTag s : subTags )
      {
        XmlTag childTag = includes.createChildTag( "include", null, "", false );
        childTag = includes.addSubTag( childTag, false );
        childTag.replace( s );
      }

      includes.deleteChildRange( oldFirst, oldLast );
    }
  }

  /**
   * An empty includes tag counts as sorted. The first out-of-order neighbour pair ends the scan.
   */
  private Boolean checkSorted( XmlTag includes )
  {
    XmlTag prev = null;

    for( XmlTag i : includes.getSubTags() )
    {
      if( comparePaths.compare( prev, i ) > 0 )
      {
        return false;
      }
      prev = i;
    }
    return true;
  }

  /**
   * Compares paths ignoring case, and tags without a path are never chosen, so the new include is
   * placed before the first larger path.
   */
  private XmlTag findInsertionPointForInclude( XmlTag includes, String fullDotPath )
  {
      for( XmlTag t : includes.getSubTags() )
      {
        XmlAttribute path = t.getAttribute( "path" );
        String val = path == null ? null : path.getValue();
        if( val != null && val.compareToIgnoreCase( fullDotPath ) > 0 )
        {
          return t;
        }
      }
      return null;
  }

  /**
   * Removes without parsing again, then adds, so the file is parsed once, after the add. The two
   * edits run as separate write commands.
   */
  public void modifyProperty( GXPropertyTreeNode node )
  {
    removeMappedPropertyNoFetch( node );
    addMappedProperty( node );
  }

  private XmlTag getOrCreate( XmlTag tag, String name )
  {
    XmlTag subTag = tag.findFirstSubTag( name );
    if( subTag == null )
    {
      subTag = addTag( tag, name );
    }
    return subTag;
  }

  private XmlTag addTag( XmlTag tag, String name )
  {
    return addTag( tag, name, null );
  }

  private XmlTag addTag( XmlTag tag, String name, String txt )
  {
    return addTag( tag, name, txt, null );
  }

  /**
   * Creates the child in the parent's namespace context. The returned tag is the one actually
   * inserted into the tree, which callers then modify.
   */
  private XmlTag addTag( XmlTag tag, String name, String txt, XmlTag anchor)
  {
    XmlTag subTag = tag.createChildTag( name, null, txt, false );
    if( anchor == null )
    {
      return tag.addSubTag( subTag, false );
    }
    else
    {
      return (XmlTag)tag.addBefore( subTag, anchor );
    }
  }

  public void removeMappedProperty( GXTreeNode node )
  {
    removeMappedPropertyNoFetch( node );

    _fields = fetchMappedFields();
  }

  /**
   * Deletes only the first include whose path matches the node's path exactly, so the comparison
   * is case-sensitive. A missing root or includes tag leaves the file untouched.
   */
  private void removeMappedPropertyNoFetch( GXTreeNode node )
  {
    new WriteCommandAction( getModule().getProject(), getXmlFile() )
    {
      protected void run( @NotNull Result result) throws Throwable
      {
        XmlTag rootTag = getXmlFile().getRootTag();
        if( rootTag == null )
        {
          return;
        }

        XmlTag includes = rootTag.findFirstSubTag( "includes" );
        if( includes == null )
        {
          return;
        }

        String fullDotPath = node.getFullDotPath( false );
        for( XmlTag include: includes.findSubTags( "include" ) )
        {
          if( fullDotPath.equals( include.getAttributeValue( "path" ) ) )
          {
            include.delete();
            break;
          }
        }
      }
    }.execute();
  }

  public VirtualFile getFile()
  {
    return _file;
  }


  public String getXSDRTF()
  {
    // The same generator in schema mode is converted to RTF for display.
    return GXXMLToRTFConverter.xmlToRTF( new String(getXSDorXMLBytes(false, false)) );
  }

  public String getSampleXMLRTF()
  {
    return GXXMLToRTFConverter.xmlToRTF( new String(getXSDorXMLBytes(true, false)) );
  }


  /**
   * In schema mode it writes the schema header, one import per referenced model in sorted key
   * order and a nillable root element, and then the root complex type. In sample mode only the
   * element tree is written. Failures that are not rethrown as unignorable are wrapped with the
   * model name.
   */
  private byte[] getXSDorXMLBytes( boolean sampleXML, boolean isLocal )
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();

      GXXMLWriter writer = new GXXMLWriter( baos );
      // Drops package and outer class parts so that the root element and its type share the simple
      // name.
      String rootTypeName = getNameNoPackage( _rootTypeName );

      if( !sampleXML )
      {
        writer.startElement( "xs:schema" );
        writer.newLine();
        writer.addAttribute( "xmlns:xs", "http://www.w3.org/2001/XMLSchema" );
        writer.newLine();
        writer.addAttribute( "xmlns:gw", "http://elnovio.com/xsd" );
        writer.newLine();
        writer.addAttribute( "targetNamespace", getTargetNamespace() );
        writer.newLine();
        writer.addAttribute( "elementFormDefault", "qualified" );
        writer.newLine();

        if( !_modelReferences.isEmpty() )
        {
          String[] references = _modelReferences.keySet().toArray( new String[_modelReferences.size()] );
          Arrays.sort( references );
          for( String referencedModel : references )
          {
            writer.startElement( "xs:import" );
            writer.addAttribute( "namespace", getNamespace( referencedModel ) );
            writer.addAttribute( "schemaLocation", getLocation( referencedModel ) );
            writer.endElement();
          }
          writer.newLine();
        }
        writer.newLine();

        writer.startElement( "xs:element" );
        writer.addAttribute( "name", rootTypeName );
        writer.addAttribute( "type", rootTypeName );
        writer.addAttribute( "nillable", "true" );
        writer.addAttribute( "xmlns", getTargetNamespace() );
        writer.endElement();
        writer.newLine();
      }

      // The root is written as a named complex type, and the GXNode's values become its child
      // elements.
      makeXSDorXML( writer, rootTypeName, new GXNode( getMappedProperties(), _module ), false, sampleXML, true, isLocal );

      if( !sampleXML )
      {
        writer.endElement();  // xs:schema
      }
      writer.finish();

      return baos.toByteArray();
    }
    catch( Exception ex )
    {
      ExceptionHandling.rethrowUnignorableExceptions(ex);
      if( sampleXML )
      {
        throw new RuntimeException( "Unable to create sample XML for model " + getName(), ex );
      }
      throw new RuntimeException( "Unable to create XSD for model " + getName(), ex );
    }
  }

  /**
   * A trailing "[]" marks an array. Its element wraps a repeated "Entry" child built from the same
   * node. Any remaining brackets pass on to that child. For example, "Items[][]" gives element
   * Items, whose child "Entry[]" is again an array whose child "Entry" repeats.
   */
  private void makeXSDorXML( GXXMLWriter writer, String name, GXNode node, boolean parentIsArray, boolean sampleXML, boolean isRoot, boolean isLocal ) throws IOException
  {
    boolean hasChildren = !node.isEmpty();
    boolean hasData = node.getMappedProperty() != null;

    boolean isArray = name.endsWith( "[]" );
    if( isArray )
    {
      name = name.substring( 0, name.length() - 2 );
    }

    String baseName;
    String arrayBrackets;
    int idx = name.indexOf( '[' );
    if( idx < 0 )
    {
      baseName = name;
      arrayBrackets = "";
    }
    else
    {
      baseName = name.substring( 0, idx );
      arrayBrackets = name.substring( idx );
    }

    // Anything with children, array nesting or the root role becomes a complex type. Leaves are
    // written only when they carry a mapped property.
    boolean complexType = hasChildren || isArray || isRoot;
    if( complexType )
    {
      if( sampleXML )
      {
        writer.startElement( baseName );
        if( parentIsArray )
        {
          writer.writeComment( "Zero or more" );
        }
        if( isRoot )
        {
          writer.addAttribute( "xmlns", getTargetNamespace() );
        }
      }
      else
      {
        // The root becomes a named top-level complex type. Other complex nodes become optional
        // nillable elements with an anonymous complex type, repeated without bound under an array
        // parent.
        if( isRoot )
        {
          writer.startElement( "xs:complexType" );
          writer.addAttribute( "name", baseName );
          writer.startElement( "xs:sequence" );
        }
        else
        {
          writer.startElement( "xs:element" );
          writer.addAttribute( "name", baseName );
          writer.addAttribute( "minOccurs", "0" );
          writer.addAttribute( "nillable", "true" );
          if( parentIsArray )
          {
            writer.addAttribute( "maxOccurs", "unbounded" );
          }
          writer.startElement( "xs:complexType" );
          writer.startElement( "xs:sequence" );
        }
      }

      if( isArray )
      {
        makeXSDorXML( writer, "Entry" + arrayBrackets, node, true, sampleXML, false, isLocal );
      }
      else
      {
        for( GXNode subnode: node.values() )
        {
          makeXSDorXML( writer, subnode.getXMLName(), subnode, false, sampleXML, false, isLocal );
        }
      }

      if( sampleXML )
      {
        writer.endElement();
      }
      else
      {
        // Closes the sequence. Array entries then get an action attribute on their complex type
        // before the complex type and, for non-root nodes, the element are closed.
        writer.endElement();

        if( parentIsArray )
        {
          writer.startElement( "xs:attribute" );
          writer.addAttribute( "name", "action" );
          writer.addAttribute( "type", "xs:string" );
          writer.addAttribute( "gw:type", "gw.xml.xsd.ArrayAction" );
          writer.endElement();
        }

        writer.endElement();

        if( !isRoot )
        {
          writer.endElement();
        }
      }
    }
    else if( hasData )
    {
      if( sampleXML )
      {
        writer.startElement( baseName );
        // When the property's referenced model resolves, its own properties are written as
        // children, named by their last path segment and holding their type names. Otherwise the
        // type name is written as text.
        GXModel modelForType = GXFileIndex.getReferencedModel( node.getMappedProperty().getReferencedModel(), _module );
        if( modelForType == null )
        {
          writer.addText( node.getMappedProperty().getTypeName() );
        }
        else
        {
          for( GXMappedProperty field : modelForType.getMappedProperties() )
          {
            String base = field.getFullDotPath();
            int pos = base.lastIndexOf( '.' );
            writer.startElement( base.substring( pos + 1 ) );
            writer.addText( field.getTypeName() );
            writer.endElement();
          }
        }
        writer.endElement();
      }
      else
      {
        writer.startElement( "xs:element" );
        writer.addAttribute( "name", name );
        writer.addAttribute( "minOccurs", "0" );
        if( parentIsArray )
        {
          writer.addAttribute( "maxOccurs", "unbounded" );
        }
        writer.addAttribute( "nillable", "true" );
        String referencedModel = node.getMappedProperty().getReferencedModel();
        // Referenced-model leaves use that model's simple type name and namespace. If no
        // referencing include has a type attribute, xs:anyType is used instead.
        if( referencedModel != null )
        {
          String xsdType = getModelType( referencedModel );
          if( xsdType == null )
          {
            xsdType = "xs:anyType";
          }
          writer.addAttribute( "type", xsdType );
          writer.addAttribute( "xmlns", getNamespace( referencedModel ) );
        }
        else
        {
          String gwTypeName = node.getMappedProperty().getTypeName();
          GosuPsiClassType type = CommonTypes.getType( gwTypeName, _module.getModuleWithDependenciesAndLibrariesScope( false ) );

          String xsdType = "xs:" + getXSDType( node.getMappedProperty(), gwTypeName );
          writer.addAttribute( "type", xsdType );
          // The Gosu type name is written when isLocal is true, or when the type is neither an
          // enum nor a "typekey." type.
          if( gwTypeName != null && (isLocal || (!CommonTypes.isEnum( type ) && !gwTypeName.startsWith( "typekey." ))) )
          {
            writer.addAttribute( "gw:type", gwTypeName );
          }
        }
        writer.endElement();
      }
    }
    // elements with no children, no subtype, or data should be ignored
  }

  /**
   * An explicit xmlType takes precedence over the mapping table. Any prefix is removed so the
   * caller can add "xs:", for example "xsd:string" gives "string".
   */
  private String getXSDType( GXMappedProperty property, String gwTypeName)
  {
    String xmlType = property.getXmlType();
    if( xmlType == null )
    {
      xmlType = XmlSchemaTypeMappings.get( gwTypeName );
    }
    if( xmlType != null ) {
      int splitter = xmlType.indexOf(":");
      if( splitter != -1 ) {
        xmlType = xmlType.substring(splitter+1, xmlType.length() );
      }
    }
    return xmlType;
  }

  /**
   * Cuts after whichever of the last '.' or '$' comes later. For example, "a.b.Outer$Inner" gives
   * index 10 and returns "Inner", and a name with neither character is returned whole.
   */
  private static String getNameNoPackage( String className )
  {
    if( className == null ) return null;

    int packageIndex = className.lastIndexOf( '.' ) + 1;
    int innerClassIndex = className.lastIndexOf( '$' ) + 1;
    int index = packageIndex >= innerClassIndex ? packageIndex : innerClassIndex;

    return className.substring( index );
  }
}
