// Stand-in for the application platform's page-file schema source map (where page files and their nodes live).
package com.elnovio.pcf.api;

import com.elnovio.simplexml.api.IXmlElement;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

public interface IPCFSourceMap {
  Collection<Path> getTopLevelFiles();
  Collection<Path> getAllFiles();
  Collection<IXmlElement> loadNode(String pcfId);
  Collection<Path> findNodeFiles(String pcfId);
  Collection<Path> getTabBarFiles();
  Collection<Path> getFilesReferencingSharedSection(String sectionId);
  Collection<Path> getFilesUsingPopupAsPicker(String popupId);
  Collection<String> getLocationGroupsForLocation(String locationId);
  List<String> getChildLocationsForLocation(String locationId);
  Collection<? extends Path> getLocationFiles();
  IXmlElement getInputTemplate(String elementName);
  IXmlElement getCellTemplate(String elementName);
  String getIdForPath(Path path);
  Collection<? extends IVerificationError> getParseErrorsForFile(Path path);
  IVerifyResults validateSchema(IXmlElement element);
  boolean isNoArgumentDisplayKey(String displayKeyName);
}
