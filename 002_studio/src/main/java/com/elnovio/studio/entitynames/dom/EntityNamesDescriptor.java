/*
 * Registers Entity as the DOM model for XML files whose root tag is named Entity.
 */
package com.elnovio.studio.entitynames.dom;

import com.intellij.util.xml.DomFileDescription;

public class EntityNamesDescriptor extends DomFileDescription<Entity> {
  public EntityNamesDescriptor() {
    super(Entity.class, "Entity");
  }
}
