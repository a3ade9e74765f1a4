// Stand-in for the IntelliJ Platform's ModuleManager: only what this plugin calls.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import standin.ProjectImpl;

import java.nio.file.Path;

public final class ModuleManager {
  private final ProjectImpl myProject;

  private ModuleManager(@NotNull ProjectImpl project) {
    myProject = project;
  }

  public static @NotNull ModuleManager getInstance(@NotNull Project project) {
    // A new wrapper on each call, while the platform returns one service per project.
    return new ModuleManager((ProjectImpl)project);
  }

  public Module @NotNull [] getModules() {
    return myProject.getModules().toArray(Module.EMPTY_ARRAY);
  }

  public @Nullable Module findModuleByName(@NotNull String name) {
    for (Module module : myProject.getModules()) {
      if (module.getName().equals(name)) return module;
    }
    return null;
  }

  /** New modules join the project at once, in {@code newModule}. */
  public @NotNull ModifiableModuleModel getModifiableModel() {
    return new ModifiableModuleModel() {
      @Override
      public Module @NotNull [] getModules() {
        return ModuleManager.this.getModules();
      }

      @Override
      public @NotNull Module newModule(@NotNull String filePath, @NotNull String moduleTypeId) {
        Path file = Path.of(filePath);
        // Ignores moduleTypeId, which the platform uses to set the module's type.
        return myProject.addModule(file.getFileName().toString().replaceFirst("\\.iml$", ""), file.toAbsolutePath().getParent());
      }

      @Override
      public void commit() {
      }
    };
  }
}
