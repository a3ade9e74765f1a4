// Stand-in IDE: command "languages FILE": the languages of the file's view provider (after the language substitutors).
package standin;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** Prints {@code ID (base)}, {@code ID (template data)} or {@code ID} for each language, with the PSI file of that language. */
final class LanguagesCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    if (args.size() != 1) throw new IllegalArgumentException("usage: languages FILE");
    FileViewProvider provider = context.psiFile(args.get(0)).getViewProvider();
    for (Language language : provider.getLanguages()) {
      String role = language == provider.getBaseLanguage() ? " (base)"
                    : provider instanceof TemplateLanguageFileViewProvider t && language == t.getTemplateDataLanguage() ? " (template data)" : "";
      context.out().println(language.getID() + role + ": " + provider.getPsi(language));
    }
  }
}
