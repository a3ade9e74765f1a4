// Stand-in IDE: command "hints FILE [LINE:COL]": the declarative inlay hints of the file; with a position, clicks the hint there.
package standin;

import com.intellij.codeInsight.hints.declarative.EndOfLinePosition;
import com.intellij.codeInsight.hints.declarative.InlayActionData;
import com.intellij.codeInsight.hints.declarative.InlayActionHandler;
import com.intellij.codeInsight.hints.declarative.InlayHintsCollector;
import com.intellij.codeInsight.hints.declarative.InlayHintsProvider;
import com.intellij.codeInsight.hints.declarative.InlayTreeSink;
import com.intellij.codeInsight.hints.declarative.InlineInlayPosition;
import com.intellij.codeInsight.hints.declarative.PresentationTreeBuilder;
import com.intellij.codeInsight.hints.declarative.SharedBypassCollector;
import com.intellij.codeInsight.hints.declarative.SymbolPointerInlayActionPayload;
import com.intellij.model.Symbol;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.EditorMouseEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Asks each {@code com.intellij.codeInsight.declarativeInlayProvider} of the file's language for its hints (shared-bypass collectors
 * get every element in tree order) and prints {@code LINE:COL PROVIDER: TEXT} ({@code LINE:eol} at a line end), clickable texts in
 * brackets, then {@code   payload HANDLER: SYMBOL} per clickable text. With a position, the first clickable text of the hint there
 * is clicked: its {@code com.intellij.codeInsight.inlayActionHandler} runs and the place it opened is printed.
 */
final class HintsCommand implements Command {
  private record Hint(int offset, @NotNull String position, @NotNull String text, @NotNull List<InlayActionData> actions) {
  }

  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    if (args.size() != 1 && args.size() != 2) throw new IllegalArgumentException("usage: hints FILE [LINE:COL]");
    PsiFile file = context.psiFile(args.get(0));
    Document document = context.document(file.getVirtualFile());
    Editor editor = context.openEditor(file.getVirtualFile(), 0);
    List<PsiElement> elements = new ArrayList<>();
    addTree(file, elements);
    List<Hint> hints = new ArrayList<>();
    // Every provider registered for the file's language ID runs whether or not it is enabled,
    // while the IDE first checks the hint settings.
    for (ExtensionEntry entry : Extensions.entries("com.intellij.codeInsight.declarativeInlayProvider")) {
      if (!file.getLanguage().getID().equals(entry.attribute("language"))) continue;
      InlayHintsCollector collector = ((InlayHintsProvider)entry.instance()).createCollector(file, editor);
      // Collectors other than SharedBypassCollector, such as OwnBypassCollector ones that the IDE
      // also runs, give no hints here.
      if (!(collector instanceof SharedBypassCollector shared)) continue;
      // The payloads, tooltip and hint format passed to the sink are ignored; only the position,
      // the text and the click actions are kept.
      InlayTreeSink sink = (position, payloads, tooltip, format, builder) -> {
        StringBuilder text = new StringBuilder();
        List<InlayActionData> actions = new ArrayList<>();
        builder.invoke((PresentationTreeBuilder)(part, action) -> {
          text.append(action == null ? part : "[" + part + "]");
          if (action != null) actions.add(action);
        });
        int offset = position instanceof InlineInlayPosition inline ? inline.getOffset()
                     : document.getLineEndOffset(((EndOfLinePosition)position).getLine());
        String place = position instanceof InlineInlayPosition ? context.position(document, offset)
                       : (document.getLineNumber(offset) + 1) + ":eol";
        hints.add(new Hint(offset, place, entry.attribute("providerId") + ": " + text, actions));
      };
      for (PsiElement element : elements) shared.collectFromElement(element, sink);
    }
    hints.sort(Comparator.comparingInt(Hint::offset));
    for (Hint hint : hints) {
      context.out().println(hint.position() + " " + hint.text());
      for (InlayActionData action : hint.actions()) {
        context.out().println("  payload " + action.getHandlerId() + ": " + describe(context, action));
      }
    }
    if (hints.isEmpty()) context.out().println("No hints");
    if (args.size() == 2) click(context, editor, hints, args.get(1));
  }

  private static void click(@NotNull CommandContext context, @NotNull Editor editor, @NotNull List<Hint> hints, @NotNull String position) {
    InlayActionData action = hints.stream().filter(h -> h.position().equals(position) && !h.actions().isEmpty())
      .map(h -> h.actions().get(0)).findFirst().orElseThrow(() -> new IllegalArgumentException("No clickable hint at " + position));
    ExtensionEntry handler = Extensions.entries("com.intellij.codeInsight.inlayActionHandler").stream()
      .filter(e -> action.getHandlerId().equals(e.attribute("handlerId"))).findFirst()
      .orElseThrow(() -> new IllegalArgumentException("No inlay action handler " + action.getHandlerId()));
    // The click is a synthetic event on an empty container at (0, 0), not one coming from the
    // editor component.
    MouseEvent event = new MouseEvent(new Container(), MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, 1, false);
    ((InlayActionHandler)handler.instance()).handleClick(new EditorMouseEvent(editor, event), action.getPayload());
    ApplicationImpl.getInstance().dispatchPendingEvents();
    Editor opened = FileEditorManager.getInstance(context.project()).getSelectedTextEditor();
    if (opened == null) return;
    context.out().println("Click opened " + context.path(opened.getVirtualFile()) + ":" +
                          context.position(opened.getDocument(), opened.getCaretModel().getOffset()));
  }

  private static @NotNull String describe(@NotNull CommandContext context, @NotNull InlayActionData action) {
    if (!(action.getPayload() instanceof SymbolPointerInlayActionPayload payload)) return String.valueOf(action.getPayload());
    Symbol symbol = payload.getPointer().dereference();
    return symbol == null ? "invalid" : TargetSymbols.describe(context.project(), symbol);
  }

  private static void addTree(@NotNull PsiElement element, @NotNull List<PsiElement> result) {
    result.add(element);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) addTree(child, result);
  }
}
