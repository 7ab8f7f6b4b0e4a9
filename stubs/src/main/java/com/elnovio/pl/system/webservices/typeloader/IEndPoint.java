// Stand-in for the application platform's web service collection (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

import gw.api.scm.IScmAdapter;
import gw.util.fingerprint.FP64;
import java.io.File;
import java.util.List;

/**
 * A web service collection: a WSDL location and settings per environment and server.
 */
public interface IEndPoint {
  String getName();

  void setName(String name);

  String getDisplayName();

  IEndPoint getParent();

  String getWsdlLocation();

  void setWsdlLocation(String wsdlLocation);

  String getFileName();

  String getWsdlFileName();

  FP64 getFingerprint();

  File getFile(String module);

  File getWSDLFile(String module);

  EndPointSettings getDefaultSettings();

  EndPointSettings getSettings(String env, String server);

  List<EndPointSettings> getSettingsList();

  void addSetting(EndPointSettings settings);

  void removeSetting(EndPointSettings settings);

  IEndPoint duplicate(String name);

  byte[] toXML();

  boolean canEdit(String module, IScmAdapter scm);

  void edit(String module, IScmAdapter scm);

  void add(String module, IScmAdapter scm);

  void delete(String module, IScmAdapter scm);

  void save(String module, IScmAdapter scm);

  void fetchAndSaveWSDLGraph(String module, IScmAdapter scm);
}
