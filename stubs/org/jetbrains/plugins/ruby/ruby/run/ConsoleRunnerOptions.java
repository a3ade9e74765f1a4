// Stand-in for the Ruby plugin's ConsoleRunnerOptions: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.process.ProcessListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where and how a run is shown: the console tab title, the working directory and process listeners. */
public record ConsoleRunnerOptions(@Nullable Project project, @NotNull String title, @Nullable String workingDirectory,
                                   @NotNull List<ProcessListener> processListeners) {
  public static @NotNull ConsoleRunnerOptionsBuilder builder(@NotNull Module module, @NotNull String title) {
    return new ConsoleRunnerOptionsBuilder().withProject(module.getProject()).withTitle(title);
  }

  public static final class ConsoleRunnerOptionsBuilder {
    private Project myProject;
    private String myTitle = "";
    private String myWorkingDirectory;
    private final List<ProcessListener> myListeners = new ArrayList<>();

    public @NotNull ConsoleRunnerOptionsBuilder withProject(@Nullable Project project) {
      myProject = project;
      return this;
    }

    public @NotNull ConsoleRunnerOptionsBuilder withTitle(@NotNull String title) {
      myTitle = title;
      return this;
    }

    public @NotNull ConsoleRunnerOptionsBuilder withWorkingDirectory(@Nullable String directory) {
      myWorkingDirectory = directory;
      return this;
    }

    public @NotNull ConsoleRunnerOptionsBuilder withProcessListeners(@NotNull ProcessListener @NotNull ... listeners) {
      myListeners.addAll(List.of(listeners));
      return this;
    }

    public @NotNull ConsoleRunnerOptions build() {
      return new ConsoleRunnerOptions(myProject, myTitle, myWorkingDirectory, List.copyOf(myListeners));
    }
  }
}
