/*
 * Builds the verification result tree for one PCF: a root node showing the totals, one child per
 * error and then per warning, each located in the XML by file name and line, or a single "no
 * errors" child when both lists are empty. Each entry also increments the caller's errors[0] or
 * warnings[0] counter, as PCFVerifyResourceTree asks.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.search.NoErrorsInfoNode;
import com.elnovio.studio.shell.gosuclass.GosuClassCompiler;

import gw.xml.parser2.IVerificationError;
import gw.xml.parser2.PLXMLNode;

import java.util.Collection;

public class PCFSourceInfoTree extends SourceInfoTree {

  public PCFSourceInfoTree(AbstractPCFXMLNode rootNode, Collection<IVerificationError> errorList, Collection<IVerificationError> warningList, int[] errors, int[] warnings, String module) {
    super(new PCFSourceInfoNode(rootNode));

    ((PCFSourceInfoNode) getSourceInfoNode()).setTotalsString(GosuClassCompiler.getTotalsString(errorList.size(), warningList.size()));

    for (IVerificationError error : errorList) {
      PLXMLNode node = (PLXMLNode) rootNode.findNode(error.getFileNameAndLineNumber());
      // The true flag marks an error; warnings below pass false.
      append(new PCFErrorInfoTree(error, node, true, module));
      errors[0]++;
    }

    for (IVerificationError warning : warningList) {
      PLXMLNode node = (PLXMLNode) rootNode.findNode(warning.getFileNameAndLineNumber());
      append(new PCFErrorInfoTree(warning, node, false, module));
      warnings[0]++;
    }

    if (errorList.isEmpty() && warningList.isEmpty()) {
      append(new SourceInfoTree(new NoErrorsInfoNode()));
    }
  }
}
