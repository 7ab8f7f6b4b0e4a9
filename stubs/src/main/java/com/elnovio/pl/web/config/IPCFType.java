// Stand-in for the application platform's page-file type (the type a top-level page-file element defines).
package com.elnovio.pl.web.config;

import com.elnovio.pl.web.config.metadata.PCFParseResults;
import gw.lang.reflect.IType;

public interface IPCFType extends IType {
  PCFElementConfig getConfig();
  IPCFIndexableFeature getNodeForFIR(Object featureInfoId);
  void verifySecondPass(PCFVerificationContextImpl context);
  PCFParseResults getParseResultsException();
}
