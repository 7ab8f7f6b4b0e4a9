/*
 * The order in which error sources are reported, with SOURCE_THEN_GENERATED as the
 * CompilerSettings default. toString looks up display text by constant name.
 */
package com.elnovio.studio.compiler.settings;

import com.elnovio.studio.StudioBundle;

public enum ErrorReportingMode
{
    SOURCE_THEN_GENERATED,
    GENERATED_THEN_SOURCE,
    GENERATED_ONLY,
    SOURCE_ONLY;

    @Override
    public String toString()
    {
        return StudioBundle.message("Settings.ErrorReportingMode." + name());
    }
}
