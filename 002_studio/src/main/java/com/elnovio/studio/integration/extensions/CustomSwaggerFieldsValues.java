package com.elnovio.studio.integration.extensions;

import java.util.Arrays;
import java.util.List;

import org.zalando.intellij.swagger.completion.field.model.common.Field;

/**
 * The custom "x-gw-" keys that the integration files may hold, offered by completion.
 */
public class CustomSwaggerFieldsValues {

  /**
   * The custom keys at the root of an API or schema file.
   */
  public static List<Field> x_gw_root() {
    return Arrays.asList(new Field("x-gw-import"),
                         new Field("x-gw-combine"),
                         new Field("x-gw-schema-import"),
                         new Field("x-gw-schema-combine"),
                         new Field("x-gw-apihandlers"));
  }
}
