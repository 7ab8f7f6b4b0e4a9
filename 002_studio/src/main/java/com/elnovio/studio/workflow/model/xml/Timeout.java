/*
 * A branch with an optional id and two optional string attributes, timeDelta and timeAbsolute.
 * Each is reachable both as a raw attribute value and through a plain getter and setter pair.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.Branch;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface Timeout extends Branch {

    /**
     * Plain String accessors beside the Attr methods below. Neither time attribute is marked
     * required, so a Timeout may carry either one, both or neither.
     */
    String getTimeDelta();

    void setTimeDelta(String timeDelta);

    String getTimeAbsolute();

    void setTimeAbsolute(String timeAbsolute);


    @Attribute("id")
    @NotNull
    GenericAttributeValue<String> getIdAttr();


    @Attribute("timeDelta")
    @NotNull
    GenericAttributeValue<String> getTimeDeltaAttr();


    @Attribute("timeAbsolute")
    @NotNull
    GenericAttributeValue<String> getTimeAbsoluteAttr();


}
