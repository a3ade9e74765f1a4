// Stand-in for the Ruby plugin's TargetPresentationUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.TextWithIcon;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;
import org.jetbrains.plugins.ruby.model.psi.declaration.NavigatablePsiSymbolDeclaration;

public final class TargetPresentationUtil {
  private TargetPresentationUtil() {
  }

  public static @NotNull TargetPresentation createTargetPresentation(@NotNull PresentableSymbol symbol, @NotNull PsiElement element) {
    SymbolPresentation presentation = symbol.getPresentation(element.getProject(), GlobalSearchScope.allScope(element.getProject()));
    return builder(presentation.name(), presentation.icon(), element).containerText(presentation.longDescription()).presentation();
  }

  public static @NotNull TargetPresentation createTargetPresentation(@NotNull String name, @Nullable Icon icon, @NotNull PsiElement element) {
    return builder(name, icon, element).presentation();
  }

  public static @NotNull TargetPresentation createTargetPresentation(@NotNull NavigatablePsiSymbolDeclaration declaration) {
    return declaration.getNavigationTarget().computePresentation();
  }

  /** The path of the file relative to its content root (or to the library root it is in), else its full path. */
  public static @Nullable String getRelativePath(@NotNull Project project, @NotNull VirtualFile file) {
    ProjectFileIndex index = ProjectFileIndex.getInstance(project);
    VirtualFile root = index.getContentRootForFile(file);
    if (root == null) root = index.getClassRootForFile(file);
    String path = root == null ? null : VfsUtilCore.getRelativePath(file, root);
    return path != null ? path : file.getPath();
  }

  private static @NotNull TargetPresentation.Builder builder(@NotNull String name, @Nullable Icon icon, @NotNull PsiElement element) {
    TargetPresentation.Builder builder = TargetPresentation.builder(name).icon(icon);
    VirtualFile file = PsiUtilCore.getVirtualFile(element);
    if (file == null) return builder;
    Project project = element.getProject();
    for (FileLocationProvider provider : FileLocationProvider.EP_NAME.getExtensionList()) {
      TextWithIcon location = provider.getFileLocation(project, file);
      if (location != null) return builder.locationText(location.getText());
    }
    return builder.locationText(getRelativePath(project, file));
  }
}
