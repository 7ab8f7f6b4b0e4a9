// Stand-in for the application platform's page-file schema node OrgInput.
package com.elnovio.pl.web.schema.current;

public class OrgInputNode extends InputNode {
}
