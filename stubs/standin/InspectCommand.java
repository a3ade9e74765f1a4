// Stand-in IDE: command "inspect FILE": the problems the registered inspections and annotators report, with their fixes.
package standin;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** Prints {@code LINE:COL-LINE:COL SEVERITY TOOL: MESSAGE} and a {@code   fix: NAME} line per fix; {@code No problems} when clean. */
final class InspectCommand implements Command {
  @Override
  public void run(@NotNull CommandContext context, @NotNull List<String> args) throws Exception {
    if (args.size() != 1) throw new IllegalArgumentException("usage: inspect FILE");
    PsiFile file = context.psiFile(args.get(0));
    Document document = context.document(file.getVirtualFile());
    List<FileProblems.Problem> problems = FileProblems.collect(file);
    for (FileProblems.Problem problem : problems) {
      context.out().println(context.position(document, problem.range().getStartOffset()) + "-" +
                            context.position(document, problem.range().getEndOffset()) + " " + problem.severity() + " " +
                            problem.tool() + ": " + problem.message());
      for (FileProblems.Action fix : problem.fixes()) context.out().println("  fix: " + fix.name());
    }
    if (problems.isEmpty()) context.out().println("No problems");
  }
}
