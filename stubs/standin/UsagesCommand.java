// Stand-in IDE: command "usages FILE LINE:COL": find usages of the symbol at the position, grouped by usage type.
package standin;

import com.intellij.find.usages.api.PsiUsage;
import com.intellij.find.usages.api.SearchTarget;
import com.intellij.find.usages.api.Usage;
import com.intellij.find.usages.api.UsageSearchParameters;
import com.intellij.find.usages.api.UsageSearcher;
import com.intellij.find.usages.symbol.SymbolSearchTargetFactory;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.Query;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * For each symbol at the position: its search target from the {@code com.intellij.lang.symbolSearchTarget} factory registered
 * for its class, the usages every {@link UsageSearcher} ({@code com.intellij.searcher}) finds in {@link TargetSymbols#searchScope},
 * printed as {@code GROUP (N)} (the usage type; "Unclassified" without one) and {@code   PATH:LINE:COL LINE-TEXT}.
 */
final class UsagesCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) {
    if (args.size() != 2) throw new IllegalArgumentException("usage: usages FILE LINE:COL");
    PsiFile file = context.psiFile(args.get(0));
    Project project = context.project();
    int offset = context.offset(file.getVirtualFile(), args.get(1));
    List<Symbol> symbols = TargetSymbols.at(file, offset);
    if (symbols.isEmpty() && !PsiReferenceTargets.usages(context, file, offset)) context.out().println("No symbol at " + args.get(1));
    for (Symbol symbol : symbols) {
      SearchTarget target = searchTarget(project, symbol);
      if (target == null) {
        context.out().println("Cannot find usages of " + TargetSymbols.describe(project, symbol));
        continue;
      }
      context.out().println("Usages of " + TargetSymbols.describe(project, symbol));
      UsageSearchParameters parameters = new UsageSearchParameters(project, target, TargetSymbols.searchScope(file, target.getMaximalSearchScope()));
      Map<String, List<PsiUsage>> groups = new TreeMap<>();
      for (Object searcher : Extensions.instances("com.intellij.searcher")) {
        if (!(searcher instanceof UsageSearcher usageSearcher)) continue;
        // Only each searcher's search requests are run, so results a searcher gives from
        // collectImmediateResults, which IntelliJ also shows, never appear, and usages that are
        // not PsiUsage are dropped below.
        for (Query<? extends Usage> query : usageSearcher.collectSearchRequests(parameters)) {
          for (Usage usage : query.findAll()) {
            if (!(usage instanceof PsiUsage psiUsage)) continue;
            String group = psiUsage.getUsageType() == null ? "Unclassified" : psiUsage.getUsageType().getName();
            List<PsiUsage> list = groups.computeIfAbsent(group, g -> new ArrayList<>());
            if (list.stream().noneMatch(u -> u.getFile().equals(psiUsage.getFile()) && u.getRange().equals(psiUsage.getRange()))) list.add(psiUsage);
          }
        }
      }
      if (groups.isEmpty()) context.out().println("No usages");
      groups.forEach((group, usages) -> {
        context.out().println(group + " (" + usages.size() + ")");
        usages.stream()
          .sorted(Comparator.comparing((PsiUsage u) -> context.path(u.getFile().getVirtualFile())).thenComparing(u -> u.getRange().getStartOffset()))
          .forEach(u -> context.out().println("  " + TargetSymbols.place(context, u.getFile(), u.getRange())));
      });
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static @Nullable SearchTarget searchTarget(@NotNull Project project, @NotNull Symbol symbol) {
    for (ExtensionEntry entry : Extensions.entries("com.intellij.lang.symbolSearchTarget")) {
      if (!isFor(entry, symbol)) continue;
      SearchTarget target = ((SymbolSearchTargetFactory)entry.instance()).searchTarget(project, symbol);
      if (target != null) return target;
    }
    return null;
  }

  static boolean isFor(@NotNull ExtensionEntry entry, @NotNull Object object) {
    String forClass = entry.attribute("forClass");
    try {
      return forClass == null || Class.forName(forClass, false, entry.loadClass().getClassLoader()).isInstance(object);
    }
    catch (ClassNotFoundException e) {
      return false;
    }
  }
}
