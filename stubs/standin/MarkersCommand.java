// Stand-in IDE: command "markers FILE": the gutter icons of the registered line marker providers.
package standin;

import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.navigation.NavigationTarget;
import org.jetbrains.plugins.ruby.ruby.codeInsight.lineMarkers.RubyGutterIconNavigationHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Runs every {@code com.intellij.codeInsight.lineMarkerProvider} of the file's language over all elements of the file (each element,
 * then the slow pass over all of them) and prints {@code LINE:COL [ICON] TOOLTIP} for each marker, then its navigation targets.
 */
final class MarkersCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    if (args.size() != 1) throw new IllegalArgumentException("usage: markers FILE");
    PsiFile file = context.psiFile(args.get(0));
    Document document = context.document(file.getVirtualFile());
    List<PsiElement> elements = new ArrayList<>();
    PsiTreeUtil.processElements(file, elements::add);
    List<LineMarkerInfo<?>> markers = new ArrayList<>();
    for (ExtensionEntry entry : Extensions.entries("com.intellij.codeInsight.lineMarkerProvider")) {
      String language = entry.attribute("language");
      if (language != null && !language.equals(file.getLanguage().getID())) continue;
      LineMarkerProvider provider = (LineMarkerProvider)entry.instance();
      for (PsiElement element : elements) {
        LineMarkerInfo<?> info = provider.getLineMarkerInfo(element);
        if (info != null) markers.add(info);
      }
      provider.collectSlowLineMarkers(elements, markers);
    }
    markers.sort(Comparator.comparingInt(m -> m.getRange().getStartOffset()));
    if (markers.isEmpty()) context.out().println("No markers");
    for (LineMarkerInfo<?> marker : markers) {
      context.out().println(context.position(document, marker.getRange().getStartOffset()) + " [" + marker.getIcon() + "] " +
                            marker.getLineMarkerTooltip());
      if (marker.getNavigationHandler() instanceof RubyGutterIconNavigationHandler handler) {
        for (NavigationTarget target : handler.getTargets()) context.out().println("  " + TargetSymbols.target(context, target));
      }
    }
  }
}
