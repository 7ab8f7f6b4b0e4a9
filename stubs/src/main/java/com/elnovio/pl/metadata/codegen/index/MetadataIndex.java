// Stand-in for the application platform's metadata index (not the real platform).
package com.elnovio.pl.metadata.codegen.index;

import java.nio.file.Path;
import java.util.Collection;

public interface MetadataIndex {
  Collection<Path> getTopLevelFiles();
  String getSubtypeTypeList(String entity);
  Collection<String> getEntitiesWithLocalizedColumns();
  Collection<String> getEntitiesWithTypeListBasedArrayAssociations();
  Collection<String> getSubEntities(String entity);
  Collection<String> getEntitiesImplementingInterface(Path sourceFile);
  String getCanonicalEntityName(String ciEntityName);
  String getCanonicalTypeListName(String ciTypeListName);
  Collection<String> getTypeLists();
  Collection<String> getEntities();
  Collection<Path> getFilesDefiningEntity(String entity);
  Collection<Path> getFilesDefiningTypeList(String typeList);
  Collection<Path> getFilesDefiningDataType(String dataType);
  boolean isEffDated(String entity);
  Path getClassFile(String className);
  String getDisplayName(String entity);
  boolean isEntity(String entity);
  Collection<Path> getTagsFiles();
  Collection<String> getDataTypes();
}
