// Stand-in IDE: command "doc FILE LINE:COL": the documentation HTML of the symbol at the position.
package standin;

import com.intellij.lang.documentation.DocumentationProvider;
import com.intellij.model.Symbol;
import com.intellij.platform.backend.documentation.DocumentationTarget;
import com.intellij.platform.backend.documentation.SymbolDocumentationTargetProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Prints the documentation hint of the first target a {@link SymbolDocumentationTargetProvider} gives for each symbol there; with no
 * symbol there, what a documentation provider of the file's language gives for the element there.
 */
final class DocCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    if (args.size() != 2) throw new IllegalArgumentException("usage: doc FILE LINE:COL");
    PsiFile file = context.psiFile(args.get(0));
    int offset = context.offset(file.getVirtualFile(), args.get(1));
    List<Symbol> symbols = TargetSymbols.at(file, offset);
    if (symbols.isEmpty() && !providerDoc(context, file, offset)) context.out().println("No symbol at " + args.get(1));
    for (Symbol symbol : symbols) {
      String html = null;
      for (SymbolDocumentationTargetProvider provider : SymbolDocumentationTargetProvider.EP_NAME.getExtensionList()) {
        DocumentationTarget target = html == null ? provider.documentationTarget(context.project(), symbol) : null;
        if (target != null) html = target.computeDocumentationHint();
      }
      context.out().println(html != null ? html : "No documentation for " + TargetSymbols.describe(context.project(), symbol));
    }
  }

  /** Asks the {@code com.intellij.lang.documentationProvider}s of the file's language about the leaf at the offset. */
  private static boolean providerDoc(@NotNull CommandContext context, @NotNull PsiFile file, int offset) {
    PsiElement leaf = file.findElementAt(offset);
    for (ExtensionEntry entry : Extensions.entries("com.intellij.lang.documentationProvider")) {
      if (leaf == null || !file.getLanguage().getID().equals(entry.attribute("language"))) continue;
      String html = ((DocumentationProvider)entry.instance()).generateDoc(leaf, leaf);
      if (html != null) {
        context.out().println(html);
        return true;
      }
    }
    return false;
  }
}
