// Stand-in for the IntelliJ Platform's ExternalLibrariesWorkspaceModelNode: a library node under External Libraries.
package com.intellij.ide.projectView.impl.nodes;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExternalLibrariesWorkspaceModelNode extends ProjectViewNode<ItemPresentation> {
  private final List<VirtualFile> myRoots;
  private final List<VirtualFile> myExcludedRoots;

  public ExternalLibrariesWorkspaceModelNode(@NotNull Project project,
                                             @NotNull List<VirtualFile> roots,
                                             @NotNull List<VirtualFile> excludedRoots,
                                             @NotNull ItemPresentation presentation,
                                             @Nullable ViewSettings settings) {
    super(project, presentation, settings);
    myRoots = roots;
    myExcludedRoots = excludedRoots;
  }

  @Override
  public @NotNull Collection<PsiDirectoryNode> getChildren() {
    List<PsiDirectoryNode> children = new ArrayList<>();
    for (VirtualFile root : myRoots) {
      PsiDirectory directory = PsiManager.getInstance(getProject()).findDirectory(root);
      if (directory != null) {
        children.add(new PsiDirectoryNode(getProject(), directory, getSettings(), file -> !myExcludedRoots.contains(file)));
      }
    }
    return children;
  }

  @Override
  protected void update(@NotNull PresentationData presentation) {
    presentation.setPresentableText(getValue().getPresentableText());
    presentation.setIcon(getValue().getIcon(false));
  }
}
