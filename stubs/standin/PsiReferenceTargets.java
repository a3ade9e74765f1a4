// Stand-in IDE: the PSI side of goto and usages: plain PSI references, and the elements declaration searchers find.
package standin;

import com.intellij.openapi.util.TextRange;
import com.intellij.pom.PomDeclarationSearcher;
import com.intellij.psi.ElementDescriptionLocation;
import com.intellij.psi.ElementDescriptionProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.usageView.UsageViewShortNameLocation;
import com.intellij.usageView.UsageViewTypeLocation;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.roots.ProjectFileIndex;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

final class PsiReferenceTargets {
  private PsiReferenceTargets() {
  }

  /** goto: {@code TEXT -> PATH[:LINE:COL LINE-TEXT]} for each element the PSI reference at the offset resolves to; false if none is there. */
  static boolean gotoReference(@NotNull CommandContext context, @NotNull PsiFile file, int offset) {
    PsiReference reference = file.findReferenceAt(offset);
    if (reference == null) return false;
    String text = reference.getRangeInElement().substring(reference.getElement().getText());
    List<PsiElement> targets = reference instanceof PsiPolyVariantReference poly
                               ? Stream.of(poly.multiResolve(false)).map(ResolveResult::getElement).filter(Objects::nonNull).toList()
                               : Stream.ofNullable(reference.resolve()).toList();
    if (targets.isEmpty()) context.out().println(text + " -> unresolved");
    for (PsiElement target : targets) {
      String place = target instanceof PsiFileSystemItem item ? context.path(item.getVirtualFile()) + (item.isDirectory() ? "/" : "")
                     : TargetSymbols.place(context, target.getContainingFile(), TextRange.from(target.getTextOffset(), 0));
      context.out().println(text + " -> " + place);
    }
    return true;
  }

  /**
   * usages: when a {@code com.intellij.pom.declarationSearcher} finds a declaration at the offset, prints
   * {@code Usages of TYPE 'NAME'} (from the element description providers) and the project's references to its element.
   */
  static boolean usages(@NotNull CommandContext context, @NotNull PsiFile file, int offset) {
    PsiElement target = null;
    for (PsiElement e = file.findElementAt(offset); e != null && e != file && target == null; e = e.getParent()) {
      List<Object> found = new ArrayList<>();
      for (Object searcher : Extensions.instances("com.intellij.pom.declarationSearcher")) {
        ((PomDeclarationSearcher)searcher).findDeclarationsAt(e, offset - e.getTextRange().getStartOffset(), found::add);
      }
      if (!found.isEmpty()) target = e;
    }
    if (target == null) return false;
    String name = describe(target, UsageViewShortNameLocation.INSTANCE);
    context.out().println("Usages of " + describe(target, UsageViewTypeLocation.INSTANCE) + " '" + name + "'");
    List<String> usages = new ArrayList<>();
    for (VirtualFile vf : ProjectIndex.getInstance(context.project()).getFiles()) {
      if (!ProjectFileIndex.getInstance(context.project()).isInContent(vf)) continue;
      PsiFile psi = PsiManager.getInstance(context.project()).findFile(vf);
      // Files whose text lacks the name are skipped by a plain text check, where the IDE's
      // reference search narrows files through its word index.
      if (psi == null || !psi.getText().contains(name)) continue;
      for (PsiElement e : PsiTreeUtil.findChildrenOfType(psi, PsiElement.class)) {
        for (PsiReference reference : e.getReferences()) {
          if (reference.isReferenceTo(target)) usages.add(TargetSymbols.place(context, psi, reference.getAbsoluteRange()));
        }
      }
    }
    if (usages.isEmpty()) context.out().println("No usages");
    usages.forEach(usage -> context.out().println("  " + usage));
    return true;
  }

  private static @NotNull String describe(@NotNull PsiElement element, @NotNull ElementDescriptionLocation location) {
    for (Object provider : Extensions.instances("com.intellij.elementDescriptionProvider")) {
      String description = ((ElementDescriptionProvider)provider).getElementDescription(element, location);
      if (description != null) return description;
    }
    return location == UsageViewTypeLocation.INSTANCE ? "element" : element.getText();
  }
}
