/*
 * Supplies completion candidates for attributes of metadata XML tags being edited.
 * getForAttributes matches the attribute's container element name and attribute name against a
 * fixed chain of pairs and returns a lazy Supplier, or null when no pair applies, so the lookups
 * run only when the supplier is called. Most suppliers read entity or typelist definitions through
 * AggregateReader, which merges the root tags of all source files for a name, and getHierarchy
 * widens that to an entity's supertypes and implemented entities. Other suppliers use file name
 * indexes for .dti files or a Gosu inheritor search. Whether an entity can be a view entity's
 * primary is cached per project in a map stored on the Project under a Key, built on first use.
 */
package com.elnovio.studio.metadata.model;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.elnovio.studio.entity.EntityIndex;
import com.elnovio.studio.metadata.EditorContext;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.index.TypelistIndex;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.search.searches.GosuClassInheritorsSearch;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class AttributeSuggester implements ProjectComponent {
  protected final Project myProject;
  /**
   * Per-project cache mapping each InternalEntityType value to whether it reaches KeyableBean;
   * written only by getMapCanBePrimary and never cleared here.
   */
  private static Key<Map<String, Boolean>> CAN_BE_PRIMARY_FOR_VIEW_ENTITY = Key.create("canBePrimaryForViewEntity");

  protected AttributeSuggester(Project project) {
    myProject = project;
  }

  /**
   * this is substantial hackery. ideally all these elements get replaced by a
   * careful parse of the xml schemas, but for now, offer suggestions based on
   * heavy-handed guesses.
   *
   * @param attr    attribute
   * @param xmlTag  the element of the attribute.
   * @param context editor context
   * @return supplier of suggestions, or null if none
   */
  public Supplier<List<String>> getForAttributes(Schema.Attribute attr, final XmlTag xmlTag, EditorContext context) {
    // Read now, while the matching runs, because several suppliers below need the module's scopes
    // later.
    final Module module = context.getModule();
    // Each branch returns, so the first matching pair decides the result; the element's attributes
    // are mostly read inside the suppliers, when they are called.
    if (attrMatch(attr, "column", "type")) {
      return this::fetchDti;

    } else if (attrMatch(attr, "columnParam", "name")) {
      // The parent tag's type attribute names a .dti file whose ParameterDef children give the
      // names; no parent or no type yields an empty list.
      return () -> Optional.ofNullable(xmlTag.getParentTag())
          .map(t -> t.getAttributeValue("type"))
          .map(this::getParameterDefinitions)
          .orElse(Stream.empty())
          .map(MDUtil::toNameAttr)
          .collect(Collectors.toList());

    } else if (attrMatch(attr, "computedtypekey", "primaryPath") || attrMatch(attr, "computedcolumn", "primaryPath")) {
      // Offers the entries of the element's own paths attribute, so a primaryPath can only name
      // one of them.
      return () -> {
        String paths = xmlTag.getAttributeValue("paths");
        if (paths == null) {
          return Collections.emptyList();
        }
        // Splits on commas with any surrounding whitespace, e.g. "a , b,c" gives [a, b, c].
        return Arrays.asList(paths.split("\\s*,\\s*"));
      };

    } else if (attrMatch(attr, "tableAugmenter", "className")) {
      // Qualified names of the base class's inheritors; null, not an empty list, when the base
      // class cannot be found in the module scope.
      return () -> findInheritors("com.elnovio.pl.system.metadata.builder.TableAugmenter", module);

    } else if (attrMatch(attr, "dbcheckbuilder", "className")) {
      return () -> findInheritors("com.elnovio.pl.system.database.checker.DBCheckBuilder", module);

    } else if (attrMatch(attr, "customconsistencycheck", "className")) {
      return () -> findInheritors("gw.api.database.ConsistencyCheck", module);

    } else if (attrMatch(attr, "customconsistencycheck", "staticMethodName")) {
      // Offers names of static methods, including inherited ones from getAllMethods, of the class
      // named in the className attribute.
      return () -> {
        String className = xmlTag.getAttributeValue("className");

        if (className != null) {
          GlobalSearchScope moduleScope = module.getModuleWithDependenciesAndLibrariesScope(false);

          GosuPsiClass clazz = GosuPsiFacade.SERVICE.getInstance(myProject).findClass(className, moduleScope);
          if (clazz != null) {
            return Stream.of(clazz.getAllMethods())
                .filter(f -> f.hasModifierProperty("static"))
                .map(GosuPsiMethod::getName)
                .collect(Collectors.toList());
          }
        }

        // Null when className is absent or the class is not found, unlike the empty lists returned
        // by other branches.
        return null;
      };

    } else if (attrMatch(attr, "columnParam", "value")) {
      // Read eagerly: without a name attribute there is nothing to match against the parameter
      // definitions, so no supplier is returned.
      final String paramName = xmlTag.getAttributeValue("name");
      if (paramName == null) {
        return null;

      } else {
        // Finds the ParameterDef with this name in the parent's .dti type and offers true and
        // false only when its type is java.lang.Boolean; any other type or no match gives null.
        return () -> Optional.ofNullable(xmlTag.getParentTag())
            .map(t -> t.getAttributeValue("type"))
            .map(this::getParameterDefinitions)
            .orElse(Stream.empty())
            .filter(p -> paramName.equals(p.getAttributeValue("name")))
            .map(p -> p.getAttributeValue("type"))
            .filter(type -> "java.lang.Boolean".equals(type))
            .findFirst()
            .map(e -> Arrays.asList("true", "false"))
            .orElse(null);
      }

    } else if (attrMatch(attr, "typecode", "typecode")) {
      // Only a typecode under typecodes under validatetypekeyinset or validatetypekeynotinset
      // qualifies; the grandparent's columnname names the typekey whose typelist supplies the
      // codes.
      Optional<String> columnname = Optional.ofNullable(xmlTag.getParentTag())
          .filter(e -> "typecodes".equalsIgnoreCase(e.getName()))
          .map(XmlTagChild::getParentTag)
          .filter(e -> "validatetypekeyinset".equalsIgnoreCase(e.getName()) ||
              "validatetypekeynotinset".equalsIgnoreCase(e.getName()))
          .map(e -> e.getAttributeValue("columnname"));
      if (!columnname.isPresent()) {
        return null;
      }

      // Sibling typecode values are excluded, but the tag being edited is skipped so its current
      // value stays offered; the typekey is looked up only in the entity's own files, its first
      // typelist attribute is used, and a missing typelist gives an empty list.
      return () -> {
        //don't want choices to include typecodes already listed
        Set<String> exclude = Stream.of(xmlTag.getParentTag().findSubTags("typecode"))
            .filter(e -> !e.equals(xmlTag))
            .map(e -> e.getAttributeValue("typecode"))
            .collect(Collectors.toSet());

        //find the typelist on this entity that matches the columnname in the parent section
        return Optional.ofNullable(AggregateReader.forEntityName(myProject, getEntityName(xmlTag)).subTags(e -> "typekey".equalsIgnoreCase(e.getName()) && columnname.get().equalsIgnoreCase(e.getAttributeValue("name")))
            .get("typelist")) //there should be only one typelist
            .map(e -> getTypecodesFor(e, module))
            .orElse(Collections.emptyList())
            .stream()
            .filter(e -> !exclude.contains(e))
            .collect(Collectors.toList());
      };

    } else if (attrMatch(attr, "typekey", "default")) {
      // Suggests the codes of the typelist named on the same typekey tag; null when that tag has
      // no typelist.
      return () -> {
        String typelist = xmlTag.getAttributeValue("typelist");
        if (typelist == null) {
          return null;
        }

        return getTypecodesFor(typelist, module);
      };

    } else if (attrMatch(attr, "remove-index", "name")) {
      // Index names collected across the entity's hierarchy, so indexes declared on supertypes or
      // implemented entities can also be removed.
      return () -> StreamSupport.stream(getHierarchy(getEntityName(xmlTag), myProject).subTags("index").spliterator(), false)
          .map(MDUtil::toNameAttr)
          .sorted(String.CASE_INSENSITIVE_ORDER)
          .collect(Collectors.toList());

    } else if (attrMatch(attr, "typekey", "typefilter")) {
      // typefilter names from every source file of the typekey's typelist; empty when no typelist
      // is set.
      return () -> {
        String typelist = xmlTag.getAttributeValue("typelist");
        if (typelist == null) {
          return Collections.emptyList();
        }

        return AggregateReader.forTypelistName(module, typelist)
            .subTags("typefilter")
            .list()
            .stream()
            .map(MDUtil::toNameAttr)
            .sorted(String.CASE_INSENSITIVE_ORDER)
            .collect(Collectors.toList());
      };

    } else if (attrMatch(attr, "validatetypekeynotinset", "columnname") ||
        attrMatch(attr, "validatetypekeyinset", "columnname") ||
        attrMatch(attr, "keyfilter", "name")) {
      // All three attributes refer to a typekey, so names of typekeys across the entity's
      // hierarchy are offered.
      return () -> StreamSupport.stream(getHierarchy(getEntityName(xmlTag), myProject).subTags("typekey").spliterator ( ), false)
          .map(MDUtil::toNameAttr)
          .sorted(String.CASE_INSENSITIVE_ORDER)
          .collect(Collectors.toList());

    } else if (attrMatch(attr, "searchColumn", "sourceForeignKey") || attrMatch(attr, "searchTypekey", "sourceForeignKey")) {
      // Foreign key names from the entity and the entities in its hierarchy.
      return () -> getHierarchy(getEntityName(xmlTag), myProject)
          .subTags("foreignkey")
          .list()
          .stream()
          .map(MDUtil::toNameAttr)
          .sorted(String.CASE_INSENSITIVE_ORDER)
          .collect(Collectors.toList());

    } else if (attrMatch(attr, "searchColumn", "sourceColumn") || attrMatch(attr, "searchTypekey", "sourceTypekey")) {
      // The sourceForeignKey is resolved only in the entity's own files, not its hierarchy; its
      // fkentity then supplies the candidate columns.
      return () -> {
        String fkRef = xmlTag.getAttributeValue("sourceForeignKey");
        if (fkRef == null) {
          return Collections.emptyList();
        }

        XmlTag fk = Iterables.getFirst(AggregateReader.forEntityName(myProject, getEntityName(xmlTag))
            .subTags(Predicates.and(TagFilters.tagName("foreignkey"), TagFilters.attr("name", fkRef))),
            null);
        if (fk == null) {
          return Collections.emptyList();
        }

        // searchTypekey wants typekey names of the target entity; searchColumn wants plain column
        // names.
        boolean forTypeKey = "searchTypekey".equalsIgnoreCase(xmlTag.getName());
        String fkentity = fk.getAttributeValue("fkentity");
        return forTypeKey ? getTypelistColumnsFor(fkentity) : getNonTypelistColumnsFor(fkentity);
      };

    } else if (attrMatch(attr, "implementsEntity", "name")) {
      // only entities declared as delegates
      return () -> EntityIndex.getEntityNames(myProject).stream()
          .filter(e -> Lists.newArrayList(AggregateReader.forEntityName(myProject, e))
              .stream()
              .anyMatch(t -> "delegate".equalsIgnoreCase(t.getName())))
          .sorted()
          .collect(Collectors.toList());

    } else if (attrMatch(attr, "viewEntity", "primaryEntity")) {
      // Keeps entities whose type attribute maps to true in the cached canBePrimary map.
      return () -> EntityIndex.getEntityNames(myProject).stream()
          .filter(e -> canBePrimaryForViewEntity(e, myProject))
          .sorted()
          .collect(Collectors.toList());

    } else if (attrMatch(attr, "viewEntity", "supertypeEntity")) {
      // The primaryEntity attribute is read when the supplier runs, so it reflects the tag's value
      // at completion time.
      return () -> EntityIndex.getEntityNames(myProject).stream()
          .filter(e -> canBeSuperentityForViewEntity(myProject, e, xmlTag.getAttributeValue("primaryEntity")))
          .sorted()
          .collect(Collectors.toList());

    } else if (attrMatch(attr, "foreignkey", "fkentity") ||
        attrMatch(attr, "edgeForeignKey", "fkentity") ||
        attrMatch(attr, "onetoone", "fkentity") ||
        attrMatch(attr, "array", "arrayentity")) {
      // Any entity name may be referenced here; sorted in natural, case-sensitive order.
      return () -> EntityIndex.getEntityNames(myProject).stream()
          .sorted()
          .collect(Collectors.toList());

    } else if (attrMatch(attr, "typekey", "typelist") ||
        attrMatch(attr, "category", "typelist")) {
      // Typelist names visible from the module and its dependencies, without libraries.
      return () -> TypelistIndex.getTypelistNames(module.getModuleWithDependenciesScope()).stream()
          .sorted()
          .collect(Collectors.toList());

    } else if (attrMatch(attr, "category", "code")) {
      // Distinct codes across all source files of the named typelist, sorted ignoring case; empty
      // when no typelist is set.
      return () -> {
        String typelist = xmlTag.getAttributeValue("typelist");
        if (typelist == null) {
          return Collections.emptyList();
        }

        return AggregateReader.forTypelistName(module, typelist)
            .subTags("typecode")
            .list()
            .stream()
            .map(e -> e.getAttributeValue("code"))
            .filter(Objects::nonNull)
            .distinct()
            .sorted(String.CASE_INSENSITIVE_ORDER)
            .collect(Collectors.toList());
      };

    } else if (attrMatch(attr, "indexcol", "name") ||
        attrMatch(attr, "datetimeordering", "firstcolumnname") ||
        attrMatch(attr, "datetimeordering", "secondcolumnname")) {
      // Column and typekey names from the entity owning this file and its hierarchy.
      return () -> getFieldsOfEntity(getEntityName(xmlTag));
    }

    // Null tells the caller there are no suggestions for this attribute.
    return null;
  }

  private List<String> findInheritors(String baseName, Module module) {
    // The false argument leaves test sources out of the module, dependency and library scope.
    GlobalSearchScope moduleScope = module.getModuleWithDependenciesAndLibrariesScope(false);
    GosuPsiClass confIface = GosuPsiFacade.SERVICE.getInstance(myProject).findClass(baseName, moduleScope);
    // A missing base class gives null rather than an empty list, and callers pass that straight
    // through.
    if (confIface == null) {
      return null;
    }

    return GosuClassInheritorsSearch.search(confIface, moduleScope, true)
        .findAll()
        .stream()
        .map(GosuPsiClass::getQualifiedName)
        .collect(Collectors.toList());
  }

  /**
   * A typelist may span several files, so codes repeated across them are removed; tags without a
   * code are dropped.
   */
  private List<String> getTypecodesFor(String typelist, Module module) {
    return AggregateReader.forTypelistName(module, typelist)
        .subTags("typecode")
        .list()
        .stream()
        .map(e -> e.getAttributeValue("code"))
        .filter(Objects::nonNull)
        .distinct()
        .sorted(String.CASE_INSENSITIVE_ORDER)
        .collect(Collectors.toList());
  }

  /**
   * Matches files named exactly type plus ".dti" anywhere in the project, keeps only those in a
   * valid datatypes folder, and streams the ParameterDef children of each root tag.
   */
  private Stream<XmlTag> getParameterDefinitions(String type) {
    return FilenameIndex.getVirtualFilesByName(myProject, type + "." + "dti", GlobalSearchScope.allScope(myProject))
        .stream()
        .filter(this::validDtiFolder)
        .flatMap(e -> {
          XmlFile xmlFile = (XmlFile) PsiManager.getInstance(myProject).findFile(e);
          // Files without PSI or without a root tag contribute nothing instead of failing the
          // whole stream.
          if (xmlFile == null) {
            return Stream.empty();
          }

          XmlTag rootTag = xmlFile.getRootTag();
          if (rootTag == null) {
            return Stream.empty();
          }

          return Stream.of(rootTag.findSubTags("ParameterDef"));
        });
  }

  /**
   * Goes one level only: supertype, supertypeEntity and implementsEntity names are read from the
   * entity's own files, not from those entities in turn.
   */
  private AggregateReader getHierarchy(String entityName, Project project) {
    // select the entity xml file, its supertype, supertype entity and
    // implemented delegates.
    HashSet<String> hierarchy = new HashSet<>();
    // The set removes duplicate names, but its iteration order is unspecified, so callers sort the
    // collected names.
    hierarchy.add(entityName);
    AggregateReader reader = AggregateReader.forEntityName(project, entityName);

    String supertype = reader.get("supertype");
    if (supertype != null) {
      hierarchy.add(supertype);
    }

    supertype = reader.get("supertypeEntity");
    if (supertype != null) {
      hierarchy.add(supertype);
    }

    // Every implementsEntity child counts, not just the first, unlike the chain walk in
    // implementsKeyable.
    for (XmlTag implementsEntity : reader.subTags("implementsEntity")) {
      supertype = implementsEntity.getAttributeValue("name");
      if (supertype != null) {
        hierarchy.add(supertype);
      }
    }

    List<AggregateReader> readers = hierarchy.stream()
        .map(e -> AggregateReader.forEntityName(project, e))
        .collect(Collectors.toList());

    // Each AggregateReader is itself an Iterable of tags, so concatenation merges all root tags
    // into one reader.
    return new AggregateReader(Iterables.concat(readers));
  }

  public String getEntityName(XmlTag xmlTag) {
    // The entity is the one defined by the file containing the edited tag, found from that file's
    // root tag.
    return MDUtil.getEntityName(((XmlFile) xmlTag.getContainingFile()).getRootTag());
  }

  public List<String> fetchDti() {
    // Type names are .dti file names without extension from valid datatypes folders; a name found
    // in two folders appears twice.
    List<String> dtiTypes = Lists.newArrayList(
        Iterables.transform(
            Iterables.filter(FilenameIndex.getAllFilesByExt(myProject, "dti"), file -> validDtiFolder(file)),
            file -> file.getNameWithoutExtension()));
    Collections.sort(dtiTypes);
    return dtiTypes;
  }

  private boolean validDtiFolder(VirtualFile vf) {
    VirtualFile parent = vf.getParent();
    // A file qualifies only if its direct parent is named exactly "datatypes" and that folder is
    // under the config area.
    return parent != null && "datatypes".equals(parent.getName()) && StudioUtilities.underConfig(parent, myProject);
  }

  /**
   * Names of columns and typekeys across the hierarchy, sorted ignoring case.
   */
  public List<String> getFieldsOfEntity(String entity) {
    return getHierarchy(entity, myProject)
        .subTags(TagFilters.tagNames("column", "typekey"))
        .stream()
        .map(MDUtil::toNameAttr)
        .sorted(String.CASE_INSENSITIVE_ORDER)
        .collect(Collectors.toList());
  }

  /**
   * Only column tags, so typekeys are left out; used for searchColumn candidates.
   */
  public List<String> getNonTypelistColumnsFor(String entity) {
    return getHierarchy(entity, myProject)
        .subTags(TagFilters.tagNames("column"))
        .stream()
        .map(MDUtil::toNameAttr)
        .sorted(String.CASE_INSENSITIVE_ORDER)
        .collect(Collectors.toList());
  }

  /**
   * Only typekey tags, used for searchTypekey candidates.
   */
  public List<String> getTypelistColumnsFor(String entity) {
    return getHierarchy(entity, myProject)
        .subTags(TagFilters.tagNames("typekey"))
        .stream()
        .map(MDUtil::toNameAttr)
        .sorted(String.CASE_INSENSITIVE_ORDER)
        .collect(Collectors.toList());
  }

  /**
   * returns true if the attribute is a member of the parent container as
   * identified by the parent name.
   *
   * @param attr     The attribute to check
   * @param typeName the container's element name
   * @param name     the attribute name
   * @return true if attribute matches
   */
  public boolean attrMatch(Schema.Attribute attr, String typeName, String name) {
    // Both names compare ignoring case, so "ColumnParam" and "columnparam" match the same branch.
    return typeName.equalsIgnoreCase(attr.container.name) && name.equalsIgnoreCase(attr.name);
  }

  /**
   * No per-project setup or teardown is needed; the lifecycle callbacks are left empty.
   */
  public void projectOpened() {
  }

  public void projectClosed() {
  }

  public static boolean canBePrimaryForViewEntity(String entityName, Project project) {
    Map<String, Boolean> canBePrimary = getMapCanBePrimary(project);
    // The type comes from the first file of the entity that sets it; a type absent from the cache
    // map counts as false.
    String type = AggregateReader.forEntityName(project, entityName).get("type");
    return canBePrimary.getOrDefault(type, false);
  }

  public static boolean canBeSuperentityForViewEntity(Project project, String entityName, String primaryEntityValue) {
    AggregateReader reader = AggregateReader.forEntityName(project, entityName);
    // final is read through the entity schema so a schema value applies when no file sets it.
    String isFinal = MDUtil.getValue(CommonSchemas.getEntitySchema(project), reader, "final");
    // A null primaryEntityValue always yields false, and the candidate must name the same
    // primaryEntity as the view being edited.
    if (!Boolean.valueOf(isFinal) && primaryEntityValue != null && primaryEntityValue.equals(reader.get("primaryEntity"))) {
      return true;
    }
    return false;
  }

  private static Map<String, Boolean> buildPrimaryForViewEntityCache(Project myProject) {
    // Keys are the InternalEntityType enum values of the entity schema; Collectors.toMap would
    // throw on a repeated value.
    List<String> internalEntityTypes = CommonSchemas.getEntitySchema(myProject).enums.get("InternalEntityType");
    return internalEntityTypes.stream().collect(Collectors.toMap(Function.identity(), s -> implementsKeyable(s, myProject)));
  }

  private static Boolean implementsKeyable(String entityName, Project project) {
    // The literal "keyable" matches case-sensitively, while KeyableBean below matches ignoring
    // case.
    if ("keyable".equals(entityName)) {
      return true;
    } else {
      String t = entityName;
      // Follows the first implementsEntity name at each step, e.g. A implements B and B implements
      // KeyableBean gives B, then KeyableBean, so true; a name with no implementsEntity ends the
      // walk with null, giving false.
      do {
        t = AggregateReader.forEntityName(project, t).subTags("implementsEntity").get("name");
      } while (t != null && !t.equalsIgnoreCase("KeyableBean"));

      return "KeyableBean".equalsIgnoreCase(t);
    }
  }

  private static Map<String, Boolean> getMapCanBePrimary(Project project) {
    // Built once on first use and reused for the life of the project, so later edits to entity
    // files do not change the result.
    Map<String, Boolean> canBePrimary = CAN_BE_PRIMARY_FOR_VIEW_ENTITY.get(project);
    if (canBePrimary == null) {
      canBePrimary = buildPrimaryForViewEntityCache(project);
      CAN_BE_PRIMARY_FOR_VIEW_ENTITY.set(project, canBePrimary);
    }
    return canBePrimary;
  }

}
