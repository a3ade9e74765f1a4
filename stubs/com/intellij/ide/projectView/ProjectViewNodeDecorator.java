// Stand-in for the IntelliJ Platform's ProjectViewNodeDecorator: only what this plugin calls.
package com.intellij.ide.projectView;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;

public interface ProjectViewNodeDecorator {
  ExtensionPointName<ProjectViewNodeDecorator> EP_NAME = ExtensionPointName.create("com.intellij.projectViewNodeDecorator");

  void decorate(@NotNull ProjectViewNode<?> node, @NotNull PresentationData data);
}
