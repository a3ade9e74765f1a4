// Stand-in for the Ruby plugin's CreateFileFromTemplateInDirectoryDialog: only what this plugin calls (headless: the defaults are taken).
package org.jetbrains.plugins.ruby.ruby.templates;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.function.Consumer;
import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks for a directory (under a root) and a file name, then creates the file. Headless, the default directory and
 * name are taken (the dialog is printed) when the validator accepts the name.
 */
public final class CreateFileFromTemplateInDirectoryDialog {
  private CreateFileFromTemplateInDirectoryDialog() {
  }

  public static @NotNull Builder builder(@NotNull Project project) {
    return new Builder(project);
  }

  public interface FileCreator<T extends PsiElement> {
    @Nullable T createFile(@NotNull PsiDirectory directory, @NotNull String name) throws Exception;

    @NotNull String getActionName(@NotNull String name);
  }

  public static final class Builder {
    private final Project myProject;
    private VirtualFile myRoot;
    private String myTitle = "";
    private String myKind = "";
    private String myDirectory = "";
    private String myName = "";
    private @Nullable InputValidator myValidator;

    private Builder(@NotNull Project project) {
      myProject = project;
    }

    public @NotNull Builder setRoot(@NotNull VirtualFile root) {
      myRoot = root;
      return this;
    }

    public @NotNull Builder setTitle(@NotNull String title) {
      myTitle = title;
      return this;
    }

    /**
     * The icon and template name are ignored here: nothing is drawn, and only the kind goes into
     * the printed line.
     */
    public @NotNull Builder setKind(@NotNull String kind, @Nullable Icon icon, @NotNull String templateName) {
      myKind = kind;
      return this;
    }

    public @NotNull Builder setValidator(@Nullable InputValidator validator) {
      myValidator = validator;
      return this;
    }

    public @NotNull Builder setDefaultDirectory(@NotNull String directory) {
      myDirectory = directory;
      return this;
    }

    public @NotNull Builder setDefaultName(@NotNull String name) {
      myName = name;
      return this;
    }

    public <T extends PsiElement> void show(@NotNull FileCreator<T> creator, @NotNull Consumer<? super T> onCreated) {
      System.out.println("Dialog '" + myTitle + "' (" + myKind + "): " + myDirectory + "/" + myName);
      // No input is read. A missing root, or a default name the validator rejects, ends the call
      // quietly without onCreated.
      if (myRoot == null || (myValidator != null && !myValidator.checkInput(myName))) return;
      T created;
      try {
        created = WriteAction.compute(() -> {
          VirtualFile dir = myDirectory.isEmpty() ? myRoot : VfsUtil.createDirectoryIfMissing(myRoot, myDirectory);
          PsiDirectory directory = dir == null ? null : PsiManager.getInstance(myProject).findDirectory(dir);
          return directory == null ? null : creator.createFile(directory, myName);
        });
      }
      catch (Exception e) {
        System.out.println("Cannot " + creator.getActionName(myName) + ": " + e.getMessage());
        return;
      }
      if (created != null) onCreated.accept(created);
    }
  }
}
