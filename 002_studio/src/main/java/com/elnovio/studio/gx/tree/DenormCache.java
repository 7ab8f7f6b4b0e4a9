/*
 * Works out, for one Gosu class, the set of derived column names that the entity XML declares, so
 * tree code can test a property name with contains. The set is computed once in the constructor.
 * It is filled only when the class inherits from BeanBase. It gathers the XML files of the entity
 * and of each supertype in its chain, then maps each child tag of every root element to a name
 * through getDenormName.
 */
package com.elnovio.studio.gx.tree;

import com.elnovio.studio.metadata.index.MetadataFileIndex;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScopes;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.util.GosuClassUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class DenormCache
{
  /**
   * Filled once and never changed afterwards; for a null or non-bean class it is empty.
   */
  @NotNull
  private final Set<String> DENORMS;

  public DenormCache( GosuPsiClass containingClass )
  {
    DENORMS = calculateDenorms( containingClass );
  }

  public boolean contains( String name )
  {
    return DENORMS.contains( name );
  }

  @NotNull
  private static Set<String> calculateDenorms( GosuPsiClass containingClass )
  {
    // A null class or a class that is not a bean yields the empty set, so contains is then always
    // false.
    if( containingClass != null && isBean( containingClass ) )
    {
      Project p = containingClass.getProject();
      PsiManager mgr = PsiManager.getInstance( p );
      Collection<VirtualFile> entitySourceFiles = getEntityFiles( containingClass.getName(), p );
      // Each file becomes a PSI file; non-XML files and files without a root tag are skipped, and
      // only direct child tags of the root are inspected.
      Set<String> denorms = entitySourceFiles.stream()
        .map( mgr::findFile )
        .filter( x -> x instanceof XmlFile )
        .map( x -> ((XmlFile)x).getRootTag() )
        .filter( Objects::nonNull )
        .flatMap( r -> Arrays.stream( r.getSubTags() ) )
        .map( DenormCache::getDenormName )
        .filter( Objects::nonNull )
        .collect( Collectors.toSet() );
      return denorms;
    }
    return Collections.emptySet();
  }

  // Collects the source files of the entity and of all its supertypes
  private static Collection<VirtualFile> getEntityFiles( String name, Project project )
  {
    List<VirtualFile> files = new ArrayList<>();
    
    // Follows the supertype chain until the index has no supertype; e.g. for B extending A, B's
    // files are added first, then A's, then the loop stops.
    for( ; name != null; name = MetadataFileIndex.getSuperType( GlobalSearchScopes.projectProductionScope( project ), name ).orElse( null ) )
    {
      files.addAll( MetadataFileIndex.getEntitySourceFiles( GlobalSearchScopes.projectProductionScope( project ), name ) );
    }
    return files;
  }

  private static boolean isBean( GosuPsiClass candidate )
  {
    // When the BeanBase class cannot be found in the project, no class counts as a bean.
    GosuPsiClass psiClass = GosuClassUtil.findPsiClass( candidate.getManager(), "com.elnovio.pl.persistence.code.BeanBase" );
    return psiClass != null && candidate.isInheritor( psiClass, false );
  }

  /**
   * Examples: a column or column-override named Title with supportsLinguisticSearch="true" gives
   * "TitleDenorm"; a searchColumn or searchTypekey named X gives "X"; a tag with no name, or with
   * any other tag name, gives null.
   */
  private static String getDenormName( XmlTag t )
  {
    String tagName = t.getName();
    String name = t.getAttributeValue( "name" );
    boolean isLinguistic = "true".equals( t.getAttributeValue( "supportsLinguisticSearch" ) );
    if( name == null )
    {
      return null;
    }
    if( ("column".equals( tagName ) || "column-override".equals( tagName )) && isLinguistic )
    {
      return name + "Denorm";
    }
    if( "searchColumn".equals( tagName ) || "searchTypekey".equals( tagName ) )
    {
      return name;
    }
    return null;
  }
}
