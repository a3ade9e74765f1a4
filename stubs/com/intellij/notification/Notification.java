// Stand-in for the IntelliJ Platform's Notification: a headless balloon, printed when it is shown.
package com.intellij.notification;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Notification {
  private final String myGroupId;
  private final String myContent;
  private final NotificationType myType;

  public Notification(@NotNull String groupId, @NotNull String content, @NotNull NotificationType type) {
    myGroupId = groupId;
    myContent = content;
    myType = type;
  }

  public @NotNull String getGroupId() {
    return myGroupId;
  }

  public @NotNull String getContent() {
    return myContent;
  }

  public @NotNull NotificationType getType() {
    return myType;
  }

  /**
   * Prints to standard output instead of posting a balloon as the platform does.
   */
  public void notify(@Nullable Project project) {
    System.out.println("Notification [" + myType + "] " + myGroupId + ": " + myContent);
  }
}
