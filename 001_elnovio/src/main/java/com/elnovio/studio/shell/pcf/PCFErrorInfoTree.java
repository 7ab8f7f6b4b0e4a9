/*
 * Wraps one verification problem as a SourceInfoTree whose only node is a PCFErrorInfoNode flagged
 * as error or warning.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.SourceInfoTree;

import gw.xml.parser2.IVerificationError;
import gw.xml.parser2.PLXMLNode;

public class PCFErrorInfoTree extends SourceInfoTree
{
  public PCFErrorInfoTree( IVerificationError error, PLXMLNode node, boolean isError, String module )
  {
    super( new PCFErrorInfoNode( error, isError ) );
  }
}
