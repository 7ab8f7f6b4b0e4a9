/*
 * Models the line-of-business typelist chain, from LossType through LOBCode, PolicyType,
 * CoverageType, CoverageSubtype and ExposureType to Incident, and offers editor helpers built on
 * that chain. LOB_RELATIONS gives each typelist its parent and its child. categorize uses this
 * table to split a typecode's category tags into parent, child and other references, and it
 * resolves display names through resolveTypecode. isChildRelation and isActionAllowed use the same
 * table to decide whether selected references point down the chain. Incident references are built
 * from Gosu interfaces that inherit the Incident entity, not from category tags.
 */
package com.elnovio.studio.metadata.lob;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.metadata.typelist.OutgoingRef;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.PomNamedTarget;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.search.searches.GosuClassInheritorsSearch;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.tree.TreePath;

public class LOBUtil
{
  /**
   * Keyed by typelist name. parent and child name the neighbouring typelists in the chain and are
   * null at its two ends. isLOBFile, categorize and isChildRelation treat a typelist that is
   * absent from this map as not part of the chain.
   */
  public static final Map<String, LOBRelation> LOB_RELATIONS = ImmutableMap.<String,LOBRelation>builder()
    .put( "LossType", new LOBRelation( null, "LOBCode", Arity.ONE, Arity.MANY ) )
    .put( "LOBCode", new LOBRelation( "LossType", "PolicyType", Arity.MANY, Arity.MANY ) )
    .put( "PolicyType", new LOBRelation( "LOBCode", "CoverageType", Arity.MANY, Arity.MANY ) )
    .put( "CoverageType", new LOBRelation( "PolicyType", "CoverageSubtype", Arity.ONE, Arity.MANY ) )
    .put( "CoverageSubtype", new LOBRelation( "CoverageType", "ExposureType", Arity.MANY, Arity.ONE ) )
    .put( "ExposureType", new LOBRelation( "CoverageSubtype", "Incident", Arity.MANY, Arity.ONE ) )
    .put( "Incident", new LOBRelation( "ExposureType", null, Arity.MANY, Arity.MANY ) )
    .build();

  /**
   * Adapts each element to an XmlTag and orders the elements by their name attribute, using
   * case-sensitive String order.
   */
  public static final Comparator<Object> NAME_COMPARATOR = attrValComparator( "name" );

  /**
   * Compares references by their readable code with String.compareTo, so the order is
   * case-sensitive. Two null codes compare equal.
   */
  public static Comparator<OutgoingRef> outgoingRefComparator()
  {
    return ( o1, o2 ) -> {
      String value1 = o1.getReadableCode();
      String value2 = o2.getReadableCode();
      if( value1 == null )
      {
        return Boolean.compare( true, value2 == null );
      }
      if( value2 == null )
      {
        return Boolean.compare( true, false );
      }
      return value1.compareTo( value2 );
    };
  }

  /**
   * Compares any objects that MDUtil can adapt to an XmlTag by the value of the given attribute.
   * Two untagged objects compare equal, and so do two tags that both lack the attribute.
   */
  public static Comparator<Object> attrValComparator( String attr )
  {
    return ( o1, o2 ) -> {
      XmlTag tag1 = MDUtil.adaptToXmlTag( o1 );
      XmlTag tag2 = MDUtil.adaptToXmlTag( o2 );
      if( tag1 == null )
      {
        return Boolean.compare( true, tag2 == null );
      }
      if( tag2 == null )
      {
        return Boolean.compare( true, false );
      }
      String value1 = tag1.getAttributeValue( attr );
      String value2 = tag2.getAttributeValue( attr );
      if( value1 == null )
      {
        return Boolean.compare( true, value2 == null );
      }
      if( value2 == null )
      {
        return Boolean.compare( true, false );
      }
      return value1.compareTo( value2 );
    };
  }

  public static boolean isLOBFile( VirtualFile file )
  {
    return LOB_RELATIONS.containsKey( MDUtil.getTypelistNameByFileName( file ) );
  }

  /**
   * Fills the four lists that the caller supplies for one typecode tag and sorts each list by
   * name. When the tag's typelist is not in LOB_RELATIONS, it returns without touching the lists.
   * A category becomes a TypecodeRef only when it has both a code and a typelist; any other
   * category goes to otherCategories as a raw tag.
   */
  public static void categorize(
    XmlTag typecodeTag, List<TypecodeRef> children, List<TypecodeRef> parents,
    List<XmlTag> otherCategories, List<XmlTag> categoryLists )
  {
    String forTypelist = MDUtil.getTypelistName( (XmlFile)typecodeTag.getContainingFile() );
    LOBRelation relation = LOB_RELATIONS.get( forTypelist );
    if( relation == null )
    {
      return;
    }
    Module module = ModuleUtil.findModuleForPsiElement( typecodeTag );

    XmlTag[] categories = typecodeTag.findSubTags( "category" );
    for( XmlTag category : categories )
    {
      String code = category.getAttributeValue( "code" );
      String typelist = category.getAttributeValue( "typelist" );
      if( code != null && typelist != null )
      {
        // Resolving the name here means that a reference whose typecode cannot be found still
        // shows its code as its name.
        String name = resolveName( module, typelist, code );
        TypecodeRef ref = new TypecodeRef( module, typelist, code, name, null, category );
        if( typelist.equals( relation.parent ) )
        {
          parents.add( ref );
        }
        else if( typelist.equals( relation.child ) )
        {
          // Incident categories stay raw even though Incident is the child of ExposureType. For
          // example, a category with typelist Incident inside ExposureType goes to
          // otherCategories, not to children.
          if( LOBUtil.forIncident( typelist ) )
          {
            otherCategories.add( category );
          }
          else
          {
            children.add( ref );
          }
        }
        else
        {
          otherCategories.add( category );
        }
      }
      else
      {
        otherCategories.add( category );
      }
    }

    categoryLists.addAll( Arrays.asList( typecodeTag.findSubTags( "categorylist" ) ) );

    Collections.sort( children, NAME_COMPARATOR );
    Collections.sort( parents, NAME_COMPARATOR );
    Collections.sort( otherCategories, NAME_COMPARATOR );
    Collections.sort( categoryLists, NAME_COMPARATOR );
  }

  private static String resolveName( Module module, String typelist, String code )
  {
    XmlTag xmlTag = resolveTypecode( module, typelist, code );
    if( xmlTag == null )
    {
      return code;
    }
    String name = xmlTag.getAttributeValue( "name" );
    if( name == null )
    {
      name = code;
    }
    return name;
  }

  /**
   * Searches every typelist file that the aggregate reader gathers for the module. Returns the
   * first typecode tag whose code matches ignoring case, or null when none matches. The code must
   * not be null.
   */
  public static XmlTag resolveTypecode( Module module, String typelist, String code )
  {
    AggregateReader result = AggregateReader.forTypelistName( module, typelist )
      .subTags( e -> e.getName().equals( "typecode" ) &&
                     code.equalsIgnoreCase( e.getAttributeValue( "code" ) ) );
    return Iterables.getFirst( result, null );
  }

  public static XmlTag resolveTypecode( Module module, TypecodeRef ref )
  {
    return resolveTypecode( module, ref.typelist, ref.typecode );
  }

  /**
   * True only when the reference came from a category tag and that tag's typelist file names the
   * reference's typelist as its child. For example, a CoverageType category inside PolicyType is a
   * child relation, but a LOBCode category there is not. References without a category tag, such
   * as those from findIncidentRelations, give false.
   */
  public static boolean isChildRelation( TypecodeRef typecodeRef )
  {
    if( typecodeRef.categoryTag != null )
    {
      String containingTypelist = MDUtil.getTypelistName( (XmlFile)typecodeRef.categoryTag.getContainingFile() );
      if( containingTypelist != null )
      {
        LOBRelation lobRelation = LOB_RELATIONS.get( containingTypelist );
        if( lobRelation != null )
        {
          return lobRelation.child != null && lobRelation.child.equals( typecodeRef.typelist );
        }
      }
    }
    return false;
  }

  /**
   * Allows the action only when a metadata editor is open and every selected TypecodeRef is a
   * child relation. Other selected nodes are ignored, and an empty or missing selection allows the
   * action.
   */
  public static boolean isActionAllowed( EditorContext context )
  {
    if( context.metadataEditor == null )
    {
      return false;
    }
    TreePath[] selectionPaths = context.metadataEditor.mainPanel.getTree().getTree().getSelectionPaths();
    if( selectionPaths != null )
    {
      for( TreePath selectionPath : selectionPaths )
      {
        Object el = selectionPath.getLastPathComponent();
        if( el instanceof TypecodeRef &&
            !isChildRelation( (TypecodeRef)el ) )
        {
          return false;
        }
      }

    }
    return true;
  }

  public static boolean forIncident( String forTypelist )
  {
    return "Incident".equals( forTypelist );
  }

  /**
   * Rejects classes that have no qualified name, as well as classes under the internal generated
   * package prefix.
   */
  private static boolean isNotInternalGenerated( GosuPsiClass psiClass )
  {
    return psiClass.getQualifiedName() != null &&
           !psiClass.getQualifiedName().startsWith( "com.elnovio._generated" );
  }

  public static List<TypecodeRef> findIncidentRelations( Module module )
  {
    return findIncidentRelations( module, LOBUtil::isNotInternalGenerated );
  }
  /**
   * Each interface name becomes an Incident reference that uses the name as both its code and its
   * display name. The reference has no typecode tag or category tag, so getXmlTag has to resolve
   * it by code.
   */
  public static List<TypecodeRef> findIncidentRelations( Module module, Predicate<GosuPsiClass> filter )
  {
    return Lists.newArrayList(
      findIncidentRelationNames(module, filter).stream()
      .map( name -> new TypecodeRef( module, "Incident", name, name, null, null ) )
        .collect( Collectors.toList() ) );
  }

  public static List<String> findIncidentRelationNames( Module module, Predicate<GosuPsiClass> filter )
  {
    // The false argument keeps test sources out of the search scope.
    GlobalSearchScope moduleScope = module.getModuleWithDependenciesAndLibrariesScope( false );
    GosuPsiClass incidentClass = GosuPsiFacade.SERVICE.getInstance( module.getProject() )
      .findClass( "gw.cc.exposure.entity.Incident", moduleScope );
    // When the Incident entity class is not visible in this scope, the method returns an empty
    // immutable list.
    if( incidentClass != null )
    {
      Collection<GosuPsiClass> types = GosuClassInheritorsSearch.search(
        incidentClass,
        moduleScope, true )
        .findAll();
      // Keeps only interfaces that pass the filter and returns their simple names.
      return Lists.newArrayList( types.stream()
        .filter( GosuPsiClass::isInterface )
        .filter( filter )
        .map( PomNamedTarget::getName )
        .collect( Collectors.toList() ) );
    }
    return Collections.emptyList();
  }


  /**
   * An immutable link in the chain that holds the neighbouring typelist names and the arity
   * recorded for each side in LOB_RELATIONS.
   */
  public static class LOBRelation
  {
    public final String parent;
    public final String child;
    public final Arity parentArity;
    public final Arity childArity;

    public LOBRelation( String parent, String child, Arity parentArity, Arity childArity )
    {
      this.parent = parent;
      this.child = child;
      this.parentArity = parentArity;
      this.childArity = childArity;
    }
  }

  public enum Arity
  {
    ONE, MANY;
  }
}
