// Stand-in for the application platform's page-file schema node RangeRadioInput.
package com.elnovio.pl.web.schema.current;

public class RangeRadioInputNode extends InputNode {
}
