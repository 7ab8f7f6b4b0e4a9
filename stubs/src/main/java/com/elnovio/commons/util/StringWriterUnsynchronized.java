// Stand-in for the application platform's string writer (not the real platform).
package com.elnovio.commons.util;

import java.io.StringWriter;

public class StringWriterUnsynchronized extends StringWriter {
}
