// Stand-in IDE: command "complete FILE LINE:COL [--times N] [--select ITEM]": the completion items at the position, in their final order.
package standin;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionService;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs the project activities (as the IDE does on opening), then the {@code com.intellij.completion.contributor}s of the
 * language at the caret (and its base languages, and {@code any}) on a copy of the file with the dummy identifier
 * inserted; {@code --times} is the invocation count (0 is the auto-popup: nothing shows unless an item is worth it).
 * Prints {@code LOOKUP [bold] : TYPE} per item, sorted by the default sorter, then the advertisements. When nothing
 * matches and a provider asked for it, completion runs again with the next invocation count. {@code --select} chooses
 * the item with Enter (it replaces its prefix), runs its insert handler and prints the changed line.
 */
final class CompleteCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    if (args.size() < 2 || args.size() % 2 != 0) throw new IllegalArgumentException("usage: complete FILE LINE:COL [--times N] [--select ITEM]");
    int times = 1;
    String select = null;
    for (int i = 2; i < args.size(); i += 2) {
      if (args.get(i).equals("--times")) times = Integer.parseInt(args.get(i + 1));
      else if (args.get(i).equals("--select")) select = args.get(i + 1);
      else throw new IllegalArgumentException("Unknown option " + args.get(i));
    }
    VirtualFile vf = context.file(args.get(0));
    int offset = context.offset(vf, args.get(1));
    Editor editor = context.openEditor(vf, offset);
    PsiFile file = context.psiFile(args.get(0));

    PsiElement at = file.findElementAt(offset > 0 && offset == file.getTextLength() ? offset - 1 : offset);
    while (at != null && at.getLanguage() == Language.ANY) at = at.getParent();
    Set<String> languages = new HashSet<>(Set.of("any"));
    for (Language l = at != null ? at.getLanguage() : file.getLanguage(); l != null; l = l.getBaseLanguage()) languages.add(l.getID());
    List<CompletionContributor> contributors = new ArrayList<>();
    for (ExtensionEntry entry : Extensions.entries("com.intellij.completion.contributor")) {
      if (languages.contains(entry.attribute("language"))) contributors.add((CompletionContributor)entry.instance());
    }
    CompletionInitializationContext initContext = new CompletionInitializationContext();
    for (CompletionContributor contributor : contributors) contributor.beforeCompletion(initContext);
    Document document = editor.getDocument();
    String text = document.getText();
    PsiFile copy = PsiFileFactory.getInstance(context.project())
      .createFileFromText(file.getName(), file, text.substring(0, offset) + initContext.getDummyIdentifier() + text.substring(offset));
    PsiElement position = copy == null ? null : copy.findElementAt(offset);
    if (position == null) throw new IllegalStateException("No element at " + args.get(1));
    int start = offset;
    while (start > position.getTextRange().getStartOffset() && Character.isJavaIdentifierPart(text.charAt(start - 1))) start--;
    PlainPrefixMatcher matcher = new PlainPrefixMatcher(text.substring(start, offset));

    List<LookupElement> items = new ArrayList<>();
    CompletionParameters parameters;
    CompletionResultSet result;
    do {
      items.clear();
      parameters = new CompletionParameters(position, file, CompletionType.BASIC, offset, times++, editor);
      result = new CompletionResultSet(matcher, items::add);
      for (CompletionContributor contributor : contributors) {
        if (!result.isStopped()) contributor.fillCompletionVariants(parameters, result);
      }
    }
    while (items.isEmpty() && result.isRestartWhenNothingMatches() && times < 3);
    if (parameters.getInvocationCount() == 0 && items.stream().noneMatch(LookupElement::isWorthShowingInAutoPopup)) items.clear();

    for (LookupElement item : CompletionService.getCompletionService().defaultSorter(parameters, matcher).sort(items, parameters)) {
      if (select != null) {
        if (!item.getLookupString().equals(select)) continue;
        int from = offset - result.getPrefixMatcher(item).getPrefix().length();
        document.replaceString(from, offset, select);
        PsiDocumentManager.getInstance(context.project()).commitDocument(document);
        item.handleInsert(new InsertionContext(file, editor, Lookup.NORMAL_SELECT_CHAR, from, from + select.length()));
        int line = document.getLineNumber(from);
        context.out().println(document.getText().substring(document.getLineStartOffset(line), document.getLineEndOffset(line)));
        return;
      }
      LookupElementPresentation presentation = new LookupElementPresentation();
      item.renderElement(presentation);
      context.out().println(item.getLookupString() + (presentation.isItemTextBold() ? " [bold]" : "") +
                            (presentation.getTypeText() != null ? " : " + presentation.getTypeText() : ""));
    }
    if (select != null) throw new IllegalArgumentException("No item " + select);
    for (String advertisement : result.getLookupAdvertisements()) context.out().println("-- " + advertisement);
  }
}
