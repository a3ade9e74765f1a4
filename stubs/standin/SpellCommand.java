// Stand-in IDE: command "spell FILE": the words the spellchecking strategy of the file's language hands out.
package standin;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spellchecker.inspections.Splitter;
import com.intellij.spellchecker.tokenizer.SpellcheckingStrategy;
import com.intellij.spellchecker.tokenizer.TokenConsumer;
import com.intellij.spellchecker.tokenizer.Tokenizer;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Asks the {@code com.intellij.spellchecker.support} strategy registered for the file's language (the plain one without) for the
 * tokenizer of every element and prints each word its splitter cuts out: {@code LINE:COL WORD}, with {@code (rename)} when a typo
 * there is fixed by renaming.
 */
final class SpellCommand implements Command {
  @Override
  @SuppressWarnings("unchecked")
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    if (args.size() != 1) throw new IllegalArgumentException("usage: spell FILE");
    PsiFile file = context.psiFile(args.get(0));
    Document document = context.document(file.getVirtualFile());
    SpellcheckingStrategy strategy = new SpellcheckingStrategy();
    for (ExtensionEntry entry : Extensions.entries("com.intellij.spellchecker.support")) {
      if (file.getLanguage().getID().equals(entry.attribute("language"))) strategy = (SpellcheckingStrategy)entry.instance();
    }
    TokenConsumer consumer = new TokenConsumer() {
      @Override
      public void consumeToken(@NotNull PsiElement element, @NotNull String text, boolean useRename, int offset,
                               @NotNull TextRange rangeToCheck, @NotNull Splitter splitter) {
        int start = element.getTextRange().getStartOffset() + offset;
        splitter.split(text, rangeToCheck, word -> context.out().println(
          context.position(document, start + word.getStartOffset()) + " " + word.substring(text) + (useRename ? " (rename)" : "")));
      }
    };
    SpellcheckingStrategy finalStrategy = strategy;
    PsiTreeUtil.processElements(file, element -> {
      ((Tokenizer<PsiElement>)finalStrategy.getTokenizer(element)).tokenize(element, consumer);
      return true;
    });
  }
}
