/*
 * Loads the data model and typelist XSD schemas for a project and reorders each element type's
 * attributes into a fixed display order. getResource delays loading until Schema reads the stream,
 * and fetches it through the project's metadata code generator runner. sort then applies the
 * per-element order maps, falling back to DEFAULT for element names missing from a map. The two
 * public getters first look in the project user data under their keys, and otherwise build and
 * sort a new Schema.
 */
package com.elnovio.studio.metadata.model;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.CodegenRunner;
import com.elnovio.studio.codegen.metadata.MetadataIJCodeGenerator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CommonSchemas {

  /**
   * Key for storing cached typelist schema.
   */
  public static final Key<Schema> TYPELIST_SCHEMA_KEY = new Key<>("TYPELIST_SCHEMA");

  /**
   * Key for storing cached entity schema.
   */
  public static final Key<Schema> DATAMODEL_SCHEMA_KEY = new Key<>("DATAMODEL_SCHEMA");

  /**
   * Entity data model schema resource name.
   */
  public static final String DATAMODEL_XSD = "datamodel.xsd";

  /**
   * Typelist schema resource name.
   */
  public static final String TYPELIST_XSD = "typelists.xsd";

  /**
   * Fallback attribute order for any element type not listed in an order map; "column" also uses
   * it explicitly.
   */
  public static final List<String> DEFAULT = order("name", "type", "desc");

  /**
   * Attributes order for different elements in the data model schema.
   */
  public static final Map<String, List<String>> ENTITY_SCHEMA_ORDER =
      new ImmutableMap.Builder<String, List<String>>()
          .put("entity", order("entity", "desc", "table", "type"))
          .put("nonPersistentEntity", order("entity", "desc"))
          .put("viewEntity", order("entity", "desc", "primaryEntity", "supertypeEntity"))
          .put("subtype", order("entity", "desc", "supertype"))
          .put("column", DEFAULT)
          .put("typekey", order("name", "typelist", "desc"))
          .put("index", order("name", "desc"))
          .put("foreignkey", order("name", "fkentity", "columnName", "desc"))
          .put("implementsEntity", order("name"))
          .put("onetoone", order("name", "fkentity", "desc"))
          .put("viewEntityLink", order("name", "path", "desc"))
          .put("viewEntityTypekey", order("name", "path", "desc"))
          .put("viewEntityColumn", order("name", "path", "desc"))
          .put("viewEntityName", order("name", "path", "desc"))
          .put("indexcol", order("name", "keyposition"))
          .put("columnParam", order("name", "value"))
          .build();

  /**
   * Attributes order for different elements in the typelist schema.
   */
  public static final Map<String, List<String>> TYPELIST_SCHEMA_ORDER =
      new ImmutableMap.Builder<String, List<String>>()
          .put("typecode", order("code", "name", "desc"))
          .build();

  /**
   * Sorts each type's attribute index in place with a comparator built from that type's order
   * list, so the same Schema instance comes back changed. For example, a type named "typekey" uses
   * name, typelist, desc, while an unlisted name such as "foo" uses DEFAULT.
   */
  private static Schema sort(Schema schema, Map<String, List<String>> schemaOrder) {
    for (Schema.TagType type : schema.types.values()) {
      List<String> predefinedOrder = schemaOrder.get(type.name);
      if (predefinedOrder == null) predefinedOrder = DEFAULT;
      type.attributes.sort(new AttributeComparator(predefinedOrder));
    }
    return schema;
  }

  /**
   * Returned as a supplier, so the generator and runner are looked up only when the stream is
   * requested, not when the supplier is created.
   */
  private static Supplier<InputStream> getResource(final String path, final Project project) {
    return () -> {
      MetadataIJCodeGenerator codeGenerator = CodegenProjectComponent.getInstance(project).getCodeGenerator(MetadataIJCodeGenerator.class);
      CodegenRunner runner = codeGenerator.getRunner();
      return runner.loadResource(path);
    };
  }

  /**
   * Arrays.asList gives a fixed-size list backed by the arguments, so these order lists cannot
   * grow or shrink.
   */
  private static List<String> order(String... order) {
    return Arrays.asList(order);
  }

  public static Schema getEntitySchema(Project project) {
    // A schema already stored under the key is returned as is and is not sorted here; otherwise
    // datamodel.xsd is parsed and sorted with ENTITY_SCHEMA_ORDER.
    Schema schema = DATAMODEL_SCHEMA_KEY.get(project);
    if (schema == null) {
      schema = sort(new Schema(getResource(DATAMODEL_XSD, project)), ENTITY_SCHEMA_ORDER);
    }
    return schema;
  }

  public static Schema getTypelistSchema(Project project) {
    Schema schema = TYPELIST_SCHEMA_KEY.get(project);
    if (schema == null) {
      schema = sort(new Schema(getResource(TYPELIST_XSD, project)), TYPELIST_SCHEMA_ORDER);
    }
    return schema;
  }

  public static void main(String[] args) {

  }
}
