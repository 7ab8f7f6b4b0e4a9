// Stand-in for the application platform's page-file code generation interface.
package com.elnovio.pcf.api;

import com.elnovio.simplexml.api.IXmlElement;

import java.util.List;

public interface IPCFCodegenAPI {
  List<IScopeSymbol> determineScopeSymbols(IXmlElement element, boolean includeIteratorSymbols);
  IVerifyResults verifyPCFConfig(IXmlElement element, IPCFSourceMap sourceMap, IProgressIndicator progress);
}
