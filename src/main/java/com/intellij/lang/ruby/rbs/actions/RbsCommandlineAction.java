/*
 * Actions that run subcommands of the rbs gem's command-line tool. Each nested subclass fixes the
 * argument list, usually a single subcommand name. update shows an action only when a Ruby SDK is
 * found and the executable's gem is found for the module. actionPerformed saves all documents,
 * builds "rbs <args>", resolves the script path and runs it in a console tab in the project base
 * directory, then refreshes files once the process ends. performInvisibly runs the same arguments
 * through a gem execution context and returns the captured output instead of opening a console.
 */
package com.intellij.lang.ruby.rbs.actions;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.ide.SaveAndSyncHandler;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.gem.RubyGemExecutionContext;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.run.ConsoleRunnerOptions;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.RubyCommandLineArgumentsProvider;
import org.jetbrains.plugins.ruby.ruby.run.RubyScriptRunner;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;

public abstract class RbsCommandlineAction extends DumbAwareAction {
  public static final String RBS_EXECUTABLE_NAME = "rbs";
  public static final String GROUP_ID = "rbs.cli.actions";
  public static final String RBS_GEM_NAME = "rbs";
  private static final Logger LOG = Logger.getInstance(RbsCommandlineAction.class);
  /**
   * Kept as passed and returned as-is by getCommands; executeAction only rewrites its first
   * element on the fresh array built by buildFullCommand, so this array is left unchanged.
   */
  private final String[] myCommands;

  protected RbsCommandlineAction(@NotNull @NonNls String @NotNull ... commands) {
    super(RbsIcons.RBS_FILE_ICON);
    myCommands = commands;
  }

  @Override
  public @NotNull ActionUpdateThread getActionUpdateThread() {
    // update looks up the SDK and the gem, so it runs on a background thread rather than the UI
    // thread.
    return ActionUpdateThread.BGT;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Module module = e.getData(PlatformCoreDataKeys.MODULE);
    // Throws if the event context carries no module, since the script path and console options
    // below need one.
    Objects.requireNonNull(module);
    LOG.assertTrue(!module.isDisposed(), "Module is disposed!");
    // Saving first lets the rbs process read unsaved editor changes from disk.
    FileDocumentManager.getInstance().saveAllDocuments();
    executeAction(module, buildFullCommand(getExecutableName(), getCommands()));
  }

  public ProcessOutput performInvisibly(@NotNull Sdk sdk) throws ExecutionException {
    // Unlike actionPerformed, no documents are saved and no files are refreshed; the arguments
    // exclude the executable name because the context is created for the "rbs" gem.
    final RubyGemExecutionContext context = RubyGemExecutionContext.create(sdk, RBS_GEM_NAME);
    context.withArguments(getCommands());
    return context.executeScript();
  }

  public @NotNull @NonNls String @NotNull [] getCommands() {
    return myCommands;
  }

  /**
   * Name of the gem executable run by this action.
   */
  public @NonNls @NotNull String getExecutableName() {
    return RBS_EXECUTABLE_NAME;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    Module module = e.getData(PlatformCoreDataKeys.MODULE);
    Project project = e.getProject();
    Sdk sdk = project != null ? RubySdkUtil.findRubySdk(project) : null;

    // Stops early if this update was cancelled before the gem lookup.
    ProgressManager.checkCanceled();

    // The gem is looked up by getExecutableName, so a subclass overriding it changes what enables
    // the action; module may be null here.
    boolean enabled = sdk != null && RubyGemSearchUtil.findGem(module, sdk, getExecutableName()) != null;
    e.getPresentation().setEnabledAndVisible(enabled);
  }

  protected static @NotNull String @NotNull [] buildFullCommand(@NotNull String executable, 
                                                               @NotNull String @NotNull [] commands) {
    // For example, "rbs" with {"prototype", "rb"} yields the new array {"rbs", "prototype", "rb"}.
    ArrayList<String> strings = new ArrayList<>();
    strings.add(executable);
    strings.addAll(java.util.List.of(commands));
    return ArrayUtil.toStringArray(strings);
  }

  private static void executeAction(@NotNull Module module, @NotNull @NonNls String @NotNull [] commands) {
    Project project = module.getProject();
    Sdk sdk = RubySdkUtil.findRubySdk(project);
    Objects.requireNonNull(sdk, "Sdk should not be null here!");
    String tabTitle = RbsBundle.message("rbs.action.tab.title", StringUtil.join(commands, " "));

    // When the SDK has a script for the first element, it is replaced by that path, converted for
    // a remote SDK if needed; otherwise the bare name "rbs" stays.
    String executable = RubyGemExecutionContext.getScriptPath(sdk, module, commands[0]);
    if (executable != null) {
      commands[0] = RubySdkUtil.convertToRemote(sdk, module, executable);
    }
    final RubyCommandLineArgumentsProvider provider = new MergingCommandLineArgumentsProvider(commands, null, null, null);
    // rbs can write files, such as vendor output, so after termination the open files and the
    // virtual file system are refreshed on the application thread via invokeLater.
    final ProcessListener reloadListener = new ProcessListener() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        ApplicationManager.getApplication().invokeLater(() -> {
          SaveAndSyncHandler.getInstance().refreshOpenFiles();
          VirtualFileManager.getInstance().refreshWithoutFileWatcher(false);
        });
      }
    };
    var consoleRunnerOptions = ConsoleRunnerOptions.builder(module, tabTitle)
      .withProcessListeners(reloadListener)
      .withWorkingDirectory(project.getBasePath())
      .build();
    
    RubyScriptRunner.runRubyScriptInConsole(provider, sdk, consoleRunnerOptions);
  }

  public static java.util.List<RbsCommandlineAction> getRbsActions() {
    AnAction action = ActionManager.getInstance().getAction(GROUP_ID);
    // Only a DefaultActionGroup registered under GROUP_ID yields actions; any other or missing
    // action gives an empty list.
    if (action instanceof DefaultActionGroup actionGroup) {
      return doGetActions(actionGroup.getChildren(ActionManager.getInstance()));
    }
    else {
      return Collections.emptyList();
    }
  }

  /**
   * The cast is unchecked and erased, so each child is added as given, without a type check at
   * this point.
   */
  protected static <T extends RbsCommandlineAction> java.util.List<T> doGetActions(@NotNull AnAction @NotNull [] children) {
    java.util.List<T> actions = new ArrayList<>();
    for (AnAction child : children) {
      //noinspection unchecked
      actions.add((T)child);
    }
    return actions;
  }

  /**
   * Each of these subclasses passes exactly one subcommand name, so its full command is "rbs
   * <name>".
   */
  static final class Validate extends RbsCommandlineAction {

    private Validate() {
      super("validate");
    }
  }

  static final class Vendor extends RbsCommandlineAction {

    private Vendor() {
      super("vendor");
    }
  }

  static final class Ast extends RbsCommandlineAction {

    private Ast() {
      super("ast");
    }
  }

  static final class Test extends RbsCommandlineAction {

    private Test() {
      super("test");
    }
  }

  static final class List extends RbsCommandlineAction {

    private List() {
      super("list");
    }
  }

  static final class Paths extends RbsCommandlineAction {

    private Paths() {
      super("paths");
    }
  }

  static final class Method extends RbsCommandlineAction {

    private Method() {
      super("method");
    }
  }

  static final class Parse extends RbsCommandlineAction {

    private Parse() {
      super("parse");
    }
  }

  static final class Ancestors extends RbsCommandlineAction {

    private Ancestors() {
      super("ancestors");
    }
  }

  public static final class Prototype extends RbsCommandlineAction {

    private static final String COMMAND_NAME = "prototype";

    public Prototype() {
      super(COMMAND_NAME);
    }

    /**
     * The extra arguments follow the subcommand: Prototype("rb", "lib") stores {"prototype", "rb",
     * "lib"}.
     */
    public Prototype(@NotNull String @NotNull ... args) {
      super(ArrayUtil.prepend(COMMAND_NAME, args));
    }
  }

  static final class Constant extends RbsCommandlineAction {

    private Constant() {
      super("constant");
    }
  }

  static final class Methods extends RbsCommandlineAction {
    private Methods() {
      super("methods");
    }
  }
}
