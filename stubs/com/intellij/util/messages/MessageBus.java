// Stand-in for the IntelliJ Platform's MessageBus: only what this plugin calls.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

public interface MessageBus {
  <L> @NotNull L syncPublisher(@NotNull Topic<L> topic);

  @NotNull MessageBusConnection connect();

  @NotNull MessageBusConnection connect(@NotNull Disposable parentDisposable);
}
