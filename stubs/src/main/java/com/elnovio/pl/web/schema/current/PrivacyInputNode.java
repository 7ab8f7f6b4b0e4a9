// Stand-in for the application platform's page-file schema node PrivacyInput.
package com.elnovio.pl.web.schema.current;

public class PrivacyInputNode extends InputNode {
}
