// Stand-in for the application platform's WSDL binding (not the real platform).
package com.elnovio.pl.system.webservices.typeloader;

import java.util.ArrayList;
import java.util.List;

public class WSDLBinding {
  private final WSDLService _service;
  private final List<WSDLOperation> _operations = new ArrayList<WSDLOperation>();

  public WSDLBinding(WSDLService service) {
    _service = service;
  }

  public WSDLService getService() {
    return _service;
  }

  public List<WSDLOperation> getOperations() {
    return _operations;
  }

  public static class WSDLOperation implements Comparable<WSDLOperation> {
    private final String _name;
    private final String _returnType;
    private final String _documentation;
    private final List<WSDLOperationParameter> _parameters = new ArrayList<WSDLOperationParameter>();
    private final List<WSDLOperationFault> _faults = new ArrayList<WSDLOperationFault>();

    public WSDLOperation(String name, String returnType, String documentation) {
      _name = name;
      _returnType = returnType;
      _documentation = documentation;
    }

    public String getName() {
      return _name;
    }

    public List<WSDLOperationParameter> getParameters() {
      return _parameters;
    }

    public List<WSDLOperationFault> getFaults() {
      return _faults;
    }

    public String getMethodName() {
      return _name;
    }

    public String getReturnType() {
      return _returnType;
    }

    public String getDocumentation() {
      return _documentation;
    }

    public int compareTo(WSDLOperation o) {
      return _name.compareTo(o._name);
    }
  }

  public static class WSDLOperationParameter {
    private final String _name;
    private final String _type;

    public WSDLOperationParameter(String name, String type) {
      _name = name;
      _type = type;
    }

    public String getName() {
      return _name;
    }

    public String getType() {
      return _type;
    }
  }

  public static class WSDLOperationFault {
    private final String _name;
    private final String _documentation;

    public WSDLOperationFault(String name, String documentation) {
      _name = name;
      _documentation = documentation;
    }

    public String getName() {
      return _name;
    }

    public String getTypeName() {
      return _name;
    }

    public String getDocumentation() {
      return _documentation;
    }
  }
}
