// Stand-in for the application platform's page-file element configuration (the loaded form of one element).
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.config.metadata.PCF2TypeLoader;
import com.elnovio.pl.web.config.metadata.PCFParseException;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.LazyType;
import gw.xml.FileNameAndLineNumber;
import gw.xml.parser2.IVerificationError;
import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLNodeConvertible;

import java.util.ArrayList;
import java.util.List;

public class PCFElementConfig implements XMLNodeConvertible {
  private PLXMLNode _xmlNode;
  private PCFElementConfig _parent;
  private FileNameAndLineNumber _location;
  private boolean _precompiled;
  private final List<IVerificationError> _precompileErrors = new ArrayList<IVerificationError>();

  public PLXMLNode getXMLNode() { return _xmlNode; }
  public PCFElementConfig getParent() { return _parent; }
  public void setParent(PCFElementConfig parent) { _parent = parent; }

  public void setXMLNode(PLXMLNode xmlNode) {
    _xmlNode = xmlNode;
    if (_location == null && xmlNode != null) {
      _location = xmlNode.getLocation();
    }
  }

  public String getId() { return _xmlNode == null ? null : _xmlNode.getAttributeValue("id"); }

  public String getModeString() { return _xmlNode == null ? null : _xmlNode.getAttributeValue("mode"); }

  public boolean hasMode(String mode) { return mode != null && mode.equals(getModeString()); }

  public boolean isModalBaseClass() { return false; }

  public boolean isValidIdSuffix(String suffix) { return suffix != null && suffix.matches("\\w*"); }

  /** "pcf.Id", or "pcf.Id_mode" for a modal element. */
  public String getGosuClassName() {
    String mode = getModeString();
    return PCF2TypeLoader.PCF_FQN_PREFIX + "." + getId() + (mode == null || mode.length() == 0 ? "" : "_" + mode);
  }

  public LazyType getOwningTypeReference() { return null; }

  public FileNameAndLineNumber getFileAndLineNumber() { return _location; }
  public void setFileNameAndLineNumber(FileNameAndLineNumber location) { _location = location; }

  public void precompileTopLevelConfig() { _precompiled = true; }
  public boolean isOnPrecompileCalled() { return _precompiled; }
  public List<IVerificationError> getPrecompileErrors() { return _precompileErrors; }
  /** Each def of the element and of the nodes in it names a page-file element ("Id(args)"): one that no type stands for is an error. */
  public void verifyWithTypesPopulated() {
    if (_xmlNode != null) {
      verifyDefs(_xmlNode);
    }
  }

  private static void verifyDefs(PLXMLNode node) {
    String def = node.getAttributeValue("def");
    if (def != null) {
      String id = def.split("\\(")[0].trim();
      if (TypeSystem.getByFullNameIfValid(PCF2TypeLoader.PCF_FQN_PREFIX + "." + id) == null) {
        PCFVerificationContextImpl.getCurrent().addError(new PCFParseException(def + ": no page-file element has the id " + id, node, "def"));
      }
    }
    for (PLXMLNode child : node.getChildren()) {
      verifyDefs(child);
    }
  }
}
