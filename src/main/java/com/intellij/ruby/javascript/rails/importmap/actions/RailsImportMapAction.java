/*
 * Defines an IDE action that runs the Rails binstub ./bin/<command> with the project's Ruby
 * interpreter in a console. actionPerformed needs a project, a module from the event context and a
 * Ruby SDK, and does nothing if any of them is missing. It prepends the interpreter path to the
 * split binstub string, picks a working directory and hands both to ConsoleRunner. withArguments
 * derives a variant with extra arguments, so a base action can be specialised without changing it.
 */
package com.intellij.ruby.javascript.rails.importmap.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.List;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.util.BundlerUtil;
import org.jetbrains.plugins.ruby.ruby.run.ConsoleRunner;
import org.jetbrains.plugins.ruby.ruby.run.ConsoleRunnerOptions;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkAdditionalData;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public final class RailsImportMapAction extends AnAction {

  private final String myCommand;
  private final Supplier<@NlsActions.ActionDescription String> myDescriptionSupplier;
  /**
   * Extra text placed after the command; the public constructor sets it to an empty string.
   */
  private final String myArguments;

  public RailsImportMapAction(@NotNull @NlsSafe String command, @NotNull Supplier<@NlsActions.ActionDescription String> descriptionSupplier) {
    this(command, descriptionSupplier, "");
  }

  private RailsImportMapAction(@NotNull @NlsSafe String command,
                               @NotNull Supplier<@NlsActions.ActionDescription String> descriptionSupplier,
                               @NotNull String arguments) {
    // The action's text is the command itself, and every instance shows the Ruby icon.
    super(() -> command, descriptionSupplier, RubyIcons.Ruby.Ruby);
    myCommand = command;
    myDescriptionSupplier = descriptionSupplier;
    myArguments = arguments;
  }

  @Override
  public void actionPerformed(@NotNull final AnActionEvent event) {
    final Project project = event.getProject();
    if (project == null) return;

    final var module = event.getData(PlatformCoreDataKeys.MODULE);
    if (module == null) return;

    final Sdk sdk = RubySdkUtil.findRubySdk(project);
    if (sdk == null) return;
    final String exePath = RubySdkAdditionalData.getInterpreterPathFor(sdk);
    // Splitting on runs of spaces turns command "pin" with arguments "react  --dev" into
    // [./bin/pin, react, --dev]. With empty arguments, the trailing space adds no element, because
    // split drops trailing empty strings.
    final String[] commandLine = ArrayUtil.prepend(exePath, "./bin/%s %s"
      .formatted(myCommand, myArguments)
      .split(" +"));

    final RubyCommandLineArgumentsProvider provider =
      new MergingCommandLineArgumentsProvider(commandLine, null, null, null);

    // trim drops the trailing space left when arguments are empty, so the title is then just the
    // command.
    final @NlsSafe String title = "%s %s".formatted(myCommand, myArguments).trim();

    // Run from the Gemfile's directory, falling back to the module's first content root
    VirtualFile workingDirectory = ObjectUtils.doIfNotNull(BundlerUtil.getGemfile(module), VirtualFile::getParent);
    if (null == workingDirectory) {
      // getFirstItem yields null for a module with no content roots, and in that case the builder
      // receives a null working directory.
      workingDirectory = ContainerUtil.getFirstItem(List.of(ModuleRootManager.getInstance(module).getContentRoots()));
    }

    ConsoleRunnerOptions options = new ConsoleRunnerOptions.ConsoleRunnerOptionsBuilder().withProject(project)
      .withTitle(title)
      .withWorkingDirectory(workingDirectory != null ? VfsUtilCore.urlToPath(workingDirectory.getUrl()) : null)
      .build();
    ConsoleRunner.run(options, provider, sdk);
  }

  public @NotNull String getCommand() {
    return myCommand;
  }

  public @NotNull RailsImportMapAction withArguments(@NotNull String arguments) {
    // Blank arguments return this same instance; otherwise a new action reuses the command and
    // description supplier with the given arguments.
    return arguments.isBlank() ? this : new RailsImportMapAction(myCommand, myDescriptionSupplier, arguments);
  }
}
