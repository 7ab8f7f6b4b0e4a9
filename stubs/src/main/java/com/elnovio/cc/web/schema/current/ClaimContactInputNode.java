// Stand-in for the application platform's page-file schema node ClaimContactInput.
package com.elnovio.cc.web.schema.current;

import com.elnovio.pl.web.schema.current.InputNode;

public class ClaimContactInputNode extends InputNode {
}
