// Stand-in for the application platform's page-file schema node Interval.
package com.elnovio.pl.web.schema.current;

import com.elnovio.pl.web.schema.AbstractPCFXMLNode;

public class IntervalNode extends AbstractPCFXMLNode {
}
