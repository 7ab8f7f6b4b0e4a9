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
    private final List<WSDLOperationParameter> _parameters = new ArrayList<WSDLOperationParameter>();
    private final List<WSDLOperationFault> _faults = new ArrayList<WSDLOperationFault>();

    public WSDLOperation(String name) {
      _name = name;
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
      return null;
    }

    public String getDocumentation() {
      return null;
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

    public WSDLOperationFault(String name) {
      _name = name;
    }

    public String getName() {
      return _name;
    }

    public String getTypeName() {
      return _name;
    }

    public String getDocumentation() {
      return null;
    }
  }
}
