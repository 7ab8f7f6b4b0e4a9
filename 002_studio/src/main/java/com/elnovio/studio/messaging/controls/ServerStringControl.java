/*
 * Connects a ServerStringWidget to a string DOM value using the widget's encoded form: "#role" for
 * a role and plain text for a host.
 */
package com.elnovio.studio.messaging.controls;

import com.elnovio.studio.messaging.ServerStringWidget;
import com.intellij.util.xml.ui.DomWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ServerStringControl extends UpdateableControl<ServerStringWidget, String> {
  private ServerStringControl(@NotNull DomWrapper<String> domWrapper) {
    super(domWrapper);
  }

  public ServerStringControl(@NotNull ServerStringWidget toWrap, @NotNull DomWrapper<String> domWrapper) {
    this(domWrapper);
    bind(toWrap);
    // doReset is called only once the widget is bound and its listeners are attached.
    doReset();
  }

  @Override
  protected ServerStringWidget createMainComponent(@Nullable ServerStringWidget boundComponent) {
    ServerStringWidget widget = boundComponent == null ? new ServerStringWidget(null) : boundComponent;
    // A change to any of the three widget properties counts as an edit of the whole value.
    for (String property : new String[]{"serverOrRole", "role", "host"}) {
      widget.addPropertyChangeListener(property, e -> valueChanged());
    }
    return widget;
  }

  @Override
  protected void setValueImpl(String value) {
    // Goes through setData, which also switches the card when the value moves between role and
    // host form.
    getComponent().setData(value);
  }

  @Nullable
  @Override
  protected String getValue() {
    return getComponent().getData();
  }
}
