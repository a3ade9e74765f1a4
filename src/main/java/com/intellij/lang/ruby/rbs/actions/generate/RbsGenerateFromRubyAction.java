/*
 * Adds an editor action that generates an RBS signature file for the current Ruby file by running
 * the rbs command-line tool. Both the availability check and the handler use getActionData to get
 * the file, its Ruby module and its SDK. The action is offered only when the file is under a
 * content root, has no signature file at the mirrored path under sig, and the rbs gem is found.
 * Invoking it saves every document, then queues a background task that runs the tool, reports
 * failures as error notifications, and on success writes the tool's stdout into the mirrored sig
 * directory on the write thread and opens the new file.
 */
package com.intellij.lang.ruby.rbs.actions.generate;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessOutput;
import com.intellij.lang.ruby.rbs.actions.RbsCommandlineAction;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresWriteLock;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

final class RbsGenerateFromRubyAction extends CodeInsightAction {
  private static final Logger LOG = Logger.getInstance(RbsGenerateFromRubyAction.class);
  /**
   * Group id shared by every error notification this action raises.
   */
  private static final String NOTIFICATION_GROUP = "rbs.fileGeneration";
  /**
   * Directory under the content root whose subtree mirrors the source tree and holds generated
   * signatures.
   */
  private static final String SIG_DIR = "sig";

  @Override
  protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // Any failed lookup makes the action unavailable instead of raising an error.
    var actionData = MyHandler.getActionData(psiFile);
    if (actionData == null) return false;
    var file = actionData.file();
    var contentRoot = ProjectFileIndex.getInstance(project).getContentRootForFile(file);
    if (contentRoot == null) {
      LOG.debug("File is not in content root, file=", file, "; project=", project);
      return false;
    }
    var relativePath = VfsUtilCore.getRelativePath(file.getParent(), contentRoot);
    if (relativePath == null) {
      LOG.error("Unable to find relative path for " + file + " the content root " + contentRoot);
      return false;
    }

    // The true argument lets the lookup refresh the virtual file system, so a signature file
    // written by an outside process still counts.
    final var signature = VfsUtil.findFile(Path.of(contentRoot.getPath(), SIG_DIR, relativePath,
                                                   file.getNameWithoutExtension() + ".rbs"), true);
    if (signature != null) {
      LOG.debug("There is a signature file: ", signature);
      return false;
    }
    // Last of all, the action needs the rbs gem to be installed for the module's SDK.
    return RubyGemSearchUtil.findGem(actionData.module(), actionData.sdk(), "rbs") != null;
  }

  @Override
  protected @NotNull CodeInsightActionHandler getHandler() {
    return new MyHandler();
  }

  private static class MyHandler implements CodeInsightActionHandler {
    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {

      var actionData = getActionData(psiFile);
      if (actionData == null) {
        LOG.warn("Unable to compute an action data");
        return;
      }

      // Every editor buffer is flushed to disk first so the external tool reads the current text.
      // Saving modifies files and so runs inside a write action.
      ApplicationManager.getApplication().runWriteAction(FileDocumentManager.getInstance()::saveAllDocuments);

      // The tool runs in a queued background task to keep the editor thread free.
      new MyTask(project, RbsBundle.message("rbs.action.generate.title"), actionData.sdk(), actionData.file()).queue();
    }

    /**
     * Checks run in order and stop at the first failure, which returns null. The order is: a
     * backing virtual file exists, the base language is Ruby, the module is a Ruby module, and
     * that module has a Ruby SDK.
     */
    private static @Nullable ActionData getActionData(@NotNull PsiFile psiFile) {
      var file = PsiUtilCore.getVirtualFile(psiFile);
      if (file == null) {
        LOG.debug("Virtual file not found for psi file: ", psiFile);
        return null;
      }
      if (psiFile.getViewProvider().getBaseLanguage() != RubyLanguage.INSTANCE) {
        LOG.debug("File is not a ruby file ", psiFile);
        return null;
      }
      var module = ModuleUtilCore.findModuleForFile(psiFile);
      if (!RModuleUtil.getInstance().isRubyModule(module)) {
        LOG.debug("Unable detect a ruby module for ", psiFile, "; module=", module);
        return null;
      }
      final var sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
      if (sdk == null) {
        LOG.debug("No ruby sdk for a module: ", module);
        return null;
      }
      return new ActionData(file, sdk, module);
    }

    private record ActionData(VirtualFile file, Sdk sdk, Module module) {
    }

    /**
     * Holds only the SDK and the Ruby file. The project comes from the task itself.
     */
    private static class MyTask extends Task.Backgroundable {
      private final Sdk mySdk;
      private final VirtualFile myRubyFile;

      private MyTask(@NotNull Project project, @NlsContexts.ProgressTitle @NotNull String title, @NotNull Sdk sdk,
                     @NotNull VirtualFile rubyFile) {
        super(project, title);
        mySdk = sdk;
        myRubyFile = rubyFile;
      }

      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        final var project = getProject();
        LOG.assertTrue(project != null);
        // The "rb" prototype is given the file path from RubySdkUtil.convertToRemote for this SDK
        // and the file's module, so the path matches the environment the tool runs in.
        final var prototype = new RbsCommandlineAction.Prototype(
          "rb",
          RubySdkUtil.convertToRemote(mySdk, ModuleUtilCore.findModuleForFile(myRubyFile, project), myRubyFile.getPath()));
        final ProcessOutput output;
        // An ExecutionException ends the task with a logged warning and an error notification.
        // Nothing is written in that case.
        try {
          output = prototype.performInvisibly(mySdk);
        }
        catch (ExecutionException e) {
          LOG.warn("Exception while generating RBS", e);
          new Notification(NOTIFICATION_GROUP, RbsBundle.message("rbs.action.error.generating.rbs", e.getMessage()),
                           NotificationType.ERROR).notify(project);
          return;
        }

        // A null output and a non-zero exit code are both treated as failure. The notification
        // text differs between the two cases.
        if (output == null || output.getExitCode() != 0) {
          final @Nls String message = output == null ? RbsBundle.message("rbs.action.output.null")
                                                     : RbsBundle.message("rbs.action.non.zero.exit.code", output.getExitCode());
          LOG.warn(message + output);
          new Notification(NOTIFICATION_GROUP, message, NotificationType.ERROR).notify(project);
          return;
        }

        LOG.debug("Finished generation process: ", output);
        final var rbsFileText = output.getStdout();
        // The output file name is the Ruby file's base name converted to underscore case, with the
        // .rbs extension.
        final var rbsFileName = NamingConventions.toUnderscoreCase(myRubyFile.getNameWithoutExtension()) + ".rbs";
        // Creating and writing virtual files needs the write lock, so saving is deferred to the
        // write thread. By the time it runs the project may already be disposed, which the check
        // below catches.
        ApplicationManager.getApplication().invokeLaterOnWriteThread(() -> WriteAction.run(() -> {
          try {
            if (project.isDisposed()) {
              LOG.warn("Project disposed, cancel saving: " + project);
              return;
            }
            LOG.debug("Saving generated rbs to ", rbsFileName);
            final var rbsFileDir = getOrCreateSigDir(project, myRubyFile);
            // The requestor passed here is the task instance. An IOException from creating or
            // writing the file is caught below and reported like a generation error.
            final var fileToModify = rbsFileDir.createChildData(this, rbsFileName);
            // The generated text is stored as UTF-8 bytes.
            fileToModify.setBinaryContent(rbsFileText.getBytes(StandardCharsets.UTF_8));
            LOG.debug("Saved generated rbs file to ", rbsFileName);
            FileEditorManager.getInstance(project).openFile(fileToModify, true);
          }
          catch (IOException e) {
            LOG.warn("Exception while saving generated RBS", e);
            new Notification(NOTIFICATION_GROUP, RbsBundle.message("rbs.action.error.generating.rbs", e.getMessage()),
                             NotificationType.ERROR).notify(project);
          }
        }));
      }
    }

    /**
     * Builds sig/<relative parent path> under the file's content root, creating any missing
     * levels. For /app/lib/foo/bar.rb this returns /app/sig/lib/foo. It throws
     * NullPointerException with the given message when the file has no content root.
     */
    @RequiresWriteLock
    private static @NotNull VirtualFile getOrCreateSigDir(@NotNull Project project, @NotNull VirtualFile rubyFile) throws IOException {
      ThreadingAssertions.assertWriteAccess();
      VirtualFile projectDir = Objects.requireNonNull(ProjectFileIndex.getInstance(project).getContentRootForFile(rubyFile),
                                                      "Content root must not be null!");
      final var sigDir = VfsUtil.createDirectoryIfMissing(projectDir, SIG_DIR);

      return VfsUtil.createDirectoryIfMissing(sigDir, VfsUtilCore.getRelativePath(rubyFile.getParent(), projectDir));
    }
  }
}
