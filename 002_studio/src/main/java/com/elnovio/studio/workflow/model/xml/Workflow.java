/*
 * Root model of a workflow document. It has required subtype and version attributes; optional
 * maxImmediateSteps, locale and language attributes; and single Context, Start, Finish and Layout
 * sub-tags. The five step kinds are kept as separate tag lists, each with its own get and add pair
 * carrying CompositeSubTag("Step"). getSteps reads all five tag names back as one mixed list. The
 * step operations take a plain Step, so they apply to any of the five kinds.
 */
package com.elnovio.studio.workflow.model.xml;

import com.elnovio.studio.workflow.model.CompositeSubTag;
import com.elnovio.studio.workflow.model.Default;
import com.elnovio.studio.workflow.model.MinOccurs;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTag;
import com.intellij.util.xml.SubTagList;
import com.intellij.util.xml.SubTagsList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface Workflow extends WorkflowResource {

    /**
     * Each move method has a matching can- check declared beside it, and each move returns a Step.
     */
    boolean canMoveUp(Step step);

    Step moveStepUp(Step step);

    boolean canMoveDown(Step step);

    Step moveStepDown(Step step);

    void renameStep(Step step, String newName);

    void removeStep(Step step, boolean update);

    String getFinishText();

    Step getStep(String id);

    String getLanguage();

    void setLanguage(String language);

    String getLocale();

    void setLocale(String locale);

    /**
     * Returns a boxed Integer, which the type allows to be null, while the setter takes a
     * primitive int.
     */
    Integer getMaxImmediateSteps();

    void setMaxImmediateSteps(int maxImmediateSteps);


    @Required
    @Attribute("subtype")
    @NotNull
    GenericAttributeValue<String> getSubtype();


    @Required
    @Attribute("version")
    @NotNull
    GenericAttributeValue<Integer> getVersion();


    /**
     * Optional attribute with a default of 500 declared through the Default annotation.
     */
    @Default("500")
    @Attribute("maxImmediateSteps")
    @NotNull
    GenericAttributeValue<Integer> getMaxImmediateStepsAttr();


    @Attribute("locale")
    @NotNull
    GenericAttributeValue<String> getLocaleAttr();

    @Attribute("language")
    @NotNull
    GenericAttributeValue<String> getLanguageAttr();

    /**
     * Of the four single sub-tags, only Start is marked required, along with MinOccurs(1).
     * Context, Finish and Layout are not.
     */
    @SubTag("Context")
    @NotNull
    Context getContext();


    @Required
    @MinOccurs(1)
    @SubTag("Start")
    @NotNull
    Start getStart();


    @SubTag("Finish")
    @NotNull
    Finish getFinish();


    @SubTag("Layout")
    @NotNull
    Layout getLayout();


    /**
     * Each step kind has a typed list and an add method that appends a tag of that name. Both
     * carry the same CompositeSubTag value, Step.
     */
    @CompositeSubTag("Step")
    @SubTagList("AutoStep")
    @NotNull
    List<AutoStep> getAutoSteps();

    @CompositeSubTag("Step")
    @SubTagList("AutoStep")
    AutoStep addAutoStep();


    @CompositeSubTag("Step")
    @SubTagList("MessageStep")
    @NotNull
    List<MessageStep> getMessageSteps();

    @CompositeSubTag("Step")
    @SubTagList("MessageStep")
    MessageStep addMessageStep();

    @CompositeSubTag("Step")
    @SubTagList("ActivityStep")
    @NotNull
    List<ActivityStep> getActivitySteps();

    @SubTagList("ActivityStep")
    @CompositeSubTag("Step")
    ActivityStep addActivityStep();


    @CompositeSubTag("Step")
    @SubTagList("ManualStep")
    @NotNull
    List<ManualStep> getManualSteps();

    @CompositeSubTag("Step")
    @SubTagList("ManualStep")
    ManualStep addManualStep();


    @CompositeSubTag("Step")
    @SubTagList("Outcome")
    @NotNull
    List<Outcome> getOutcomes();


    @CompositeSubTag("Step")
    @SubTagList("Outcome")
    Outcome addOutcome();


    /**
     * Mixed list of every tag with one of the five step names, in document order, so AutoStep,
     * Outcome, AutoStep keeps that sequence. This list has no add method, so steps are created
     * with the kind-specific adders above.
     */
    @SubTagsList({"AutoStep", "MessageStep", "ActivityStep", "ManualStep", "Outcome"})
    @NotNull
    List<Step> getSteps();

}
