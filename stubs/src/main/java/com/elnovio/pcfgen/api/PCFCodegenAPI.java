// Stand-in for the application platform's page-file scope and verification queries (not the real platform).
package com.elnovio.pcfgen.api;

import com.elnovio.pcf.api.IPCFCodegenAPI;
import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.pcf.api.IProgressIndicator;
import com.elnovio.pcf.api.IScopeSymbol;
import com.elnovio.pcf.api.IVerifyResults;
import com.elnovio.pcf.api.VerifyResultsBase;
import com.elnovio.simplexml.api.IXmlElement;

import java.util.Collections;
import java.util.List;

public class PCFCodegenAPI implements IPCFCodegenAPI {
  public List<IScopeSymbol> determineScopeSymbols(IXmlElement element, boolean includeIteratorSymbols) {
    return Collections.emptyList();
  }

  public IVerifyResults verifyPCFConfig(IXmlElement element, IPCFSourceMap sourceMap, IProgressIndicator progress) {
    return new VerifyResultsBase();
  }
}
