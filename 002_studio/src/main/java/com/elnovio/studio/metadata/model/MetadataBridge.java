/*
 * Exposes entity metadata queries to Java by running a JavaScript file in a script engine bound to
 * the code generator's class loader. The constructor finds the project's first metadata generator,
 * evaluates two import helpers and then the script, and keeps the engine as an Invocable. The
 * typed getters all go through callMetadata, which calls a script function by name with the given
 * arguments.
 */
package com.elnovio.studio.metadata.model;

import com.google.common.collect.Iterables;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.metadata.MetadataIJCodeGenerator;
import com.intellij.openapi.project.Project;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collections;
import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

/**
 * Usage:
 *
 * <code>
 *   MetadataBridge metadata = new MetadataBridge(project);
 *   List<String> apiFor = metadata.getFieldsOfEntity("SampleEntity");
 * </code>
 *
 */
public class MetadataBridge {

  /**
   * Stays null when the project has no metadata generator, and callMetadata then returns an empty
   * list.
   */
  private Invocable metadataScript;

  public MetadataBridge(Project myProject) {
    CodegenProjectComponent cpc = (CodegenProjectComponent) myProject.getComponent(CodegenProjectComponent.class);
    MetadataIJCodeGenerator ijCodeGenerator = Iterables.getFirst(
        Iterables.filter(cpc.getGenerators(), MetadataIJCodeGenerator.class), null);
    if (ijCodeGenerator == null) return;
    ClassLoader codegenClassLoader = ijCodeGenerator.getRunner().getClassLoader();

    ScriptEngineManager factory = new ScriptEngineManager();
    ScriptEngine engine = factory.getEngineByName("JavaScript");
    engine.put("CLASS_LOADER", codegenClassLoader);
    engine.put("ENGINE", engine);
    try {
      // The script path is resolved relative to AttributeSuggester's package. The helpers are
      // evaluated first so the script can call them while it loads.
      try (Reader js = new InputStreamReader(AttributeSuggester.class.getResourceAsStream("scripts/EntityMetadataAPI.js"))) {
        engine.eval("function _importAs(name, className) {ENGINE.put(name, CLASS_LOADER.loadClass(className).static);}");
        // Imports a class under its simple name by passing to _importAs, which loads it through
        // CLASS_LOADER so the script sees the generator's classes; for example, "a.b.Foo" is bound
        // as "Foo".
        engine.eval("function _import(className) {_importAs(className.substring(className.lastIndexOf('.') + 1, className.length), className)}");
        engine.eval(js);
        this.metadataScript = (Invocable) engine;
      }
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      throw ExceptionHandling.wrapAsRuntimeException(e);
    }
  }

  /**
   * Bridge to the script function "getFieldsFor".
   *
   * @param entity name of the entity
   * @return list of the entity fields.
   */
  public List<String> getFieldsOfEntity(String entity) {
    return (List<String>) callMetadata("getFieldsFor", entity);
  }

  public List<String> getNonTypelistColumnsFor(String entity) {
    return (List<String>) callMetadata("getNonTypelistColumnsFor", entity);
  }

  public List<String> getTypelistColumnsFor(String entity) {
    return (List<String>) callMetadata("getTypelistColumnsFor", entity);
  }

  public Object callMetadata(String name, Object... args) {
    // This early return gives an empty list for any function name, which keeps the List casts in
    // the getters valid in this case.
    if (metadataScript == null) return Collections.emptyList();
    try {
      return metadataScript.invokeFunction(name, args);
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      throw ExceptionHandling.wrapAsRuntimeException(e);
    }
  }
}
