// Stand-in for the IntelliJ Platform's FileTemplateUtil: only what this plugin calls.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class FileTemplateUtil {
  private FileTemplateUtil() {
  }

  /** Writes the template's text, with the properties substituted, to {@code fileName.EXT} in the directory. */
  public static @NotNull PsiElement createFromTemplate(@NotNull FileTemplate template,
                                                      @NotNull String fileName,
                                                      @NotNull Properties properties,
                                                      @NotNull PsiDirectory directory) throws Exception {
    String suffix = "." + template.getExtension();
    String fullName = fileName.endsWith(suffix) ? fileName : fileName + suffix;
    if (directory.getVirtualFile().findChild(fullName) != null) {
      throw new IncorrectOperationException("File already exists: " + fullName);
    }
    // The substituted text goes straight into a new file; no CreateFromTemplateHandler is looked
    // up, unlike the platform, which picks a handler for the template.
    String text = template.getText(properties);
    VirtualFile[] created = new VirtualFile[1];
    WriteAction.run(() -> {
      created[0] = directory.getVirtualFile().createChildData(FileTemplateUtil.class, fullName);
      created[0].setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
    });
    PsiElement file = PsiManager.getInstance(directory.getProject()).findFile(created[0]);
    if (file == null) throw new IncorrectOperationException("Cannot open the created file: " + fullName);
    return file;
  }
}
