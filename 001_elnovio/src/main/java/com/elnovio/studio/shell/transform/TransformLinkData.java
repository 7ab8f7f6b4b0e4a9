/*
 * Carries one snapshot of a parsed transform function to model listeners: the input and output
 * parameter specs and the statement symbol groups in source order. The lists are stored as given,
 * not copied.
 */
package com.elnovio.studio.shell.transform;

import java.util.List;

class TransformLinkData
{
  private final List<TransformVarSpec>      _inputs;
  private final List<TransformVarSpec>      _outputs;
  private final List<TransformSymbolGroup>  _links;

  public TransformLinkData( List<TransformVarSpec> inputs, List<TransformVarSpec> outputs, List<TransformSymbolGroup> links )
  {
    _inputs = inputs;
    _outputs = outputs;
    _links = links;
  }

  public List<TransformVarSpec> getInputs()
  {
    return _inputs;
  }

  public List<TransformSymbolGroup> getLinks()
  {
    return _links;
  }

  public List<TransformVarSpec> getOutputs()
  {
    return _outputs;
  }

  public String toString()
  {
    return "inputs: " + _inputs + ", outputs: " + _outputs + ", links: " + _links;
  }
}
