// Stand-in for the IntelliJ Platform's CreateFileFromTemplateAction: only what this plugin calls.
package com.intellij.ide.actions;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.Properties;

public abstract class CreateFileFromTemplateAction extends AnAction {
  protected CreateFileFromTemplateAction() {
  }

  protected abstract void buildDialog(@NotNull Project project, @NotNull PsiDirectory directory,
                                      @NotNull CreateFileFromTemplateDialog.Builder builder);

  protected abstract @NotNull String getActionName(@NotNull PsiDirectory directory, @NotNull String newName,
                                                   @NotNull String templateName);

  protected @Nullable PsiFile createFile(@NotNull String name, @NotNull String templateName, @NotNull PsiDirectory dir) {
    FileTemplate template = FileTemplateManager.getInstance(dir.getProject()).getInternalTemplate(templateName);
    return createFileFromTemplate(name, template, dir);
  }

  protected @Nullable PsiFile createFileFromTemplate(@NotNull String name, @NotNull FileTemplate template, @NotNull PsiDirectory dir) {
    return createFileFromTemplate(name, template, dir, null, true);
  }

  /** Creates {@code name.EXT} from the template with NAME (and the default property, if given) set to the name. */
  public static @Nullable PsiFile createFileFromTemplate(@Nullable String name, @NotNull FileTemplate template,
                                                         @NotNull PsiDirectory dir, @Nullable String defaultTemplateProperty,
                                                         boolean openFile) {
    Project project = dir.getProject();
    Properties properties = FileTemplateManager.getInstance(project).getDefaultProperties();
    // Uses the name as given, whereas the platform method first splits off path segments and
    // creates those subdirectories.
    String fileName = name != null ? name : template.getName();
    properties.setProperty("NAME", fileName);
    if (defaultTemplateProperty != null) properties.setProperty(defaultTemplateProperty, fileName);
    PsiFile file;
    try {
      file = FileTemplateUtil.createFromTemplate(template, fileName, properties, dir).getContainingFile();
    }
    catch (IncorrectOperationException e) {
      throw e;
    }
    catch (Exception e) {
      // Any other failure becomes an IncorrectOperationException here, whereas the platform method
      // logs it and returns null.
      throw new IncorrectOperationException(e.getMessage());
    }
    VirtualFile virtualFile = file.getVirtualFile();
    if (openFile && virtualFile != null) FileEditorManager.getInstance(project).openFile(virtualFile, true);
    return file;
  }

  protected boolean isAvailable(@NotNull DataContext dataContext) {
    // Needs a project and a directory found from the selected virtual file, whereas the platform
    // check asks the IDE view for its directories.
    return dataContext.getData(CommonDataKeys.PROJECT) != null && findDirectory(dataContext) != null;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    e.getPresentation().setEnabledAndVisible(isAvailable(e.getDataContext()));
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getProject();
    PsiDirectory directory = findDirectory(e.getDataContext());
    // Takes the answers from the data context and prints its progress, where the platform action
    // shows an interactive dialog.
    List<String> answers = e.getData(CreateFileFromTemplateDialog.ANSWERS);
    if (project == null || directory == null || answers == null) return;
    CreateFileFromTemplateDialog.Builder builder = CreateFileFromTemplateDialog.createDialog();
    buildDialog(project, directory, builder);
    CreateFileFromTemplateDialog.Choice choice = builder.show(answers);
    if (choice == null) return;
    System.out.println(getActionName(directory, choice.name(), choice.templateName()));
    PsiFile file;
    try {
      file = createFile(choice.name(), choice.templateName(), directory);
    }
    catch (IncorrectOperationException ex) {
      System.out.println("Error: " + ex.getMessage());
      return;
    }
    if (file == null || file.getVirtualFile() == null) return;
    System.out.println("Created " + file.getVirtualFile().getPath());
    FileEditorManager.getInstance(project).openFile(file.getVirtualFile(), true);
  }

  /** The selected directory, or the directory of the selected file. */
  private static @Nullable PsiDirectory findDirectory(@NotNull DataContext dataContext) {
    Project project = dataContext.getData(CommonDataKeys.PROJECT);
    VirtualFile file = dataContext.getData(CommonDataKeys.VIRTUAL_FILE);
    if (project == null || file == null) return null;
    VirtualFile directory = file.isDirectory() ? file : file.getParent();
    return directory == null ? null : PsiManager.getInstance(project).findDirectory(directory);
  }
}
