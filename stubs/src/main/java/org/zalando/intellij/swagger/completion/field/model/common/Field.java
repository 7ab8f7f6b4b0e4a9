// Stand-in for the IDE's OpenAPI (Swagger) plug-in (not the real plug-in).
package org.zalando.intellij.swagger.completion.field.model.common;

public class Field {
  private final String name;

  public Field(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
