/*
 * Gives each project its own StudioMessageBus, created on first use and kept on the project under
 * a user-data key, and forwards subscribe, unsubscribe and publish to it, so a topic published in
 * one project reaches only listeners subscribed in that same project.
 */
package com.elnovio.studio.util.bus;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

/**
 * A message bus implementation. Share and enjoy!
 */
public class StudioProjectMessageBus {

  private static final Key<StudioMessageBus> PER_PROJECT_KEY = Key.create(StudioMessageBus.class.getSimpleName());

  /**
   * Returns the bus stored on the project, creating and storing a new one when none is there yet.
   */
  private static StudioMessageBus get(Project project) {
    StudioMessageBus bus = PER_PROJECT_KEY.get(project);
    if (bus == null) {
      PER_PROJECT_KEY.set(project, bus = new StudioMessageBus());
    }
    return bus;
  }

  public static void subscribe(Project project, String topic, StudioMessageBus.Listener listener) {
    get(project).subscribe(topic, listener);
  }

  public static void unsubscribe(Project project, StudioMessageBus.Listener listener) {
    get(project).unsubscribe(listener);
  }

  public static void publish(Project project, String topic, Object data) {
    get(project).publish(topic, data);
  }

}
