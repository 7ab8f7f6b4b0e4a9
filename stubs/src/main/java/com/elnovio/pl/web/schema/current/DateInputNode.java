// Stand-in for the application platform's page-file schema node DateInput.
package com.elnovio.pl.web.schema.current;

public class DateInputNode extends InputNode {
}
