// Stand-in for the IntelliJ Platform's PsiDirectoryNode: a directory node whose children are its subdirectories.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public class PsiDirectoryNode extends ProjectViewNode<PsiDirectory> {
  private final Predicate<VirtualFile> myFilter;

  public PsiDirectoryNode(@Nullable Project project, @NotNull PsiDirectory value, @Nullable ViewSettings settings) {
    this(project, value, settings, file -> true);
  }

  /** @param filter which subdirectories are shown, at any depth */
  public PsiDirectoryNode(@Nullable Project project, @NotNull PsiDirectory value, @Nullable ViewSettings settings,
                          @NotNull Predicate<VirtualFile> filter) {
    super(project, value, settings);
    myFilter = filter;
  }

  @Override
  public @NotNull VirtualFile getVirtualFile() {
    return getValue().getVirtualFile();
  }

  @Override
  public @NotNull Collection<PsiDirectoryNode> getChildren() {
    List<PsiDirectoryNode> children = new ArrayList<>();
    // Only subdirectories become children here, unlike the platform's PsiDirectoryNode, which
    // lists the directory's files as well.
    for (PsiDirectory subdirectory : getValue().getSubdirectories()) {
      if (myFilter.test(subdirectory.getVirtualFile())) {
        children.add(new PsiDirectoryNode(getProject(), subdirectory, getSettings(), myFilter));
      }
    }
    return children;
  }

  @Override
  protected void update(@NotNull PresentationData presentation) {
    presentation.setPresentableText(getValue().getName());
  }
}
