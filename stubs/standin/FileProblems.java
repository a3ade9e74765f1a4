// Stand-in IDE: what the registered local inspections and annotators (and the parser) report in a file, with the fixes.
package standin;

import com.intellij.codeInsight.daemon.impl.AnnotationHolderImpl;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class FileProblems {
  private FileProblems() {
  }

  record Problem(@NotNull TextRange range, @NotNull String severity, @NotNull String tool, @NotNull String message,
                 @NotNull List<Action> fixes) {
  }

  /** A quick fix with the problem it fixes, or an intention. */
  record Action(@NotNull String kind, @NotNull String name, @Nullable LocalQuickFix fix, @Nullable ProblemDescriptor descriptor,
                @Nullable IntentionAction intention) {
    static @NotNull Action of(@NotNull String kind, @NotNull IntentionAction intention) {
      return new Action(kind, intention.getText(), null, null, intention);
    }

    void apply(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
      boolean write = fix != null ? fix.startInWriteAction() : intention.startInWriteAction();
      Runnable run = () -> {
        if (fix != null) fix.applyFix(project, descriptor);
        else intention.invoke(project, editor, file);
      };
      // A fix or intention that does not start in a write action runs outside any command here,
      // whereas the platform wraps every quick fix and intention in a command and adds a write
      // action only when it asks for one.
      if (write) WriteCommandAction.runWriteCommandAction(project, run);
      else run.run();
      PsiDocumentManager.getInstance(project).commitAllDocuments();
    }
  }

  /**
   * Parse errors, then the problems of every enabled {@code com.intellij.localInspection} (with the settings of the project's
   * inspection profile) and every {@code com.intellij.annotator} of the file's language (or of no language), sorted by position.
   */
  static @NotNull List<Problem> collect(@NotNull PsiFile file) throws Exception {
    List<PsiElement> elements = new ArrayList<>();
    addTree(file, elements);
    List<Problem> result = new ArrayList<>();
    for (PsiElement element : elements) {
      if (element instanceof PsiErrorElement error) {
        result.add(new Problem(error.getTextRange(), "ERROR", "syntax", error.getErrorDescription(), List.of()));
      }
    }
    Map<String, Element> profile = profile(file.getProject());
    for (ExtensionEntry entry : entries("com.intellij.localInspection", file)) {
      LocalInspectionTool tool = (LocalInspectionTool)ExtensionEntry.create(entry.loadClass(), null);
      String name = entry.attribute("shortName") != null ? entry.attribute("shortName") : tool.getShortName();
      Element settings = profile.get(name);
      // Without a profile entry, a missing enabledByDefault attribute counts as enabled here,
      // since only the text "false" skips the tool; the platform's inspection registration
      // defaults enabledByDefault to false, so such a tool is off there.
      String enabled = settings != null ? settings.getAttributeValue("enabled") : entry.attribute("enabledByDefault");
      if ("false".equals(enabled)) continue;
      if (settings != null) tool.readSettings(settings);
      ProblemsHolder holder = new ProblemsHolder(file, true);
      // No LocalInspectionToolSession is passed, and inspectionStarted and inspectionFinished are
      // never called, unlike the platform's highlighting pass, which calls both around the
      // visitor; tools that keep state in the session see none here.
      PsiElementVisitor visitor = tool.buildVisitor(holder, true);
      for (PsiElement element : elements) element.accept(visitor);
      String level = settings != null && settings.getAttributeValue("level") != null ? settings.getAttributeValue("level")
                     : entry.attribute("level") != null ? entry.attribute("level") : "WARNING";
      for (ProblemDescriptor problem : holder.getResults()) {
        ProblemHighlightType type = problem.getHighlightType();
        TextRange range = ((ProblemDescriptorBase)problem).getTextRange();
        if (range == null) continue;
        List<Action> fixes = new ArrayList<>();
        for (LocalQuickFix fix : problem.getFixes()) fixes.add(new Action("fix", fix.getName(), fix, problem, null));
        result.add(new Problem(range, type == ProblemHighlightType.GENERIC_ERROR_OR_WARNING ? level : level + "/" + type, name,
                               problem.getDescriptionTemplate(), fixes));
      }
    }
    for (ExtensionEntry entry : entries("com.intellij.annotator", file)) {
      Annotator annotator = (Annotator)entry.instance();
      AnnotationHolderImpl holder = new AnnotationHolderImpl();
      for (PsiElement element : elements) {
        holder.setCurrentElement(element);
        annotator.annotate(element, holder);
      }
      for (Annotation annotation : holder.getAnnotations()) {
        if (annotation.message() == null && annotation.fixes().isEmpty()) continue;
        List<Action> fixes = new ArrayList<>();
        for (Annotation.Fix fix : annotation.fixes()) {
          fixes.add(fix.intention() != null ? Action.of("fix", fix.intention())
                                            : new Action("fix", fix.quickFix().getName(), fix.quickFix(), fix.descriptor(), null));
        }
        result.add(new Problem(annotation.range(), annotation.severity().getName(), annotator.getClass().getSimpleName(),
                               String.valueOf(annotation.message()), fixes));
      }
    }
    result.sort(Comparator.comparingInt((Problem p) -> p.range().getStartOffset()).thenComparingInt(p -> p.range().getEndOffset()));
    return result;
  }

  /** The fixes of the problems at the offset, then the available {@code com.intellij.intentionAction}s of the file's language. */
  static @NotNull List<Action> actionsAt(@NotNull PsiFile file, @NotNull Editor editor, int offset) throws Exception {
    List<Action> result = new ArrayList<>();
    for (Problem problem : collect(file)) {
      if (problem.range().getStartOffset() <= offset && offset <= problem.range().getEndOffset()) {
        for (Action action : problem.fixes()) {
          if (action.intention() == null || action.intention().isAvailable(file.getProject(), editor, file)) result.add(action);
        }
      }
    }
    for (ExtensionEntry entry : entries("com.intellij.intentionAction", file)) {
      IntentionAction intention = (IntentionAction)entry.instance();
      if (intention.isAvailable(file.getProject(), editor, file)) result.add(Action.of("intention", intention));
    }
    return result;
  }

  /** The {@code inspection_tool} elements of the project's {@code .idea/inspectionProfiles/Project_Default.xml}, by class. */
  private static @NotNull Map<String, Element> profile(@NotNull Project project) throws IOException, JDOMException {
    Map<String, Element> result = new HashMap<>();
    Path path = Path.of(project.getBasePath(), Project.DIRECTORY_STORE_FOLDER, "inspectionProfiles", "Project_Default.xml");
    if (!Files.exists(path)) return result;
    Element profile = new SAXBuilder().build(path.toFile()).getRootElement().getChild("profile");
    for (Object tool : profile.getChildren("inspection_tool")) {
      result.put(((Element)tool).getAttributeValue("class"), (Element)tool);
    }
    return result;
  }

  private static void addTree(@NotNull PsiElement element, @NotNull List<PsiElement> result) {
    result.add(element);
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) addTree(child, result);
  }

  private static @NotNull List<ExtensionEntry> entries(@NotNull String epName, @NotNull PsiFile file) {
    String language = file.getLanguage().getID();
    // The language attribute must equal the file's own language ID, so registrations for a base
    // language or for "any" are left out; the platform also applies them to dialects and
    // base-language matches.
    return Extensions.entries(epName).stream()
      .filter(e -> e.attribute("language") == null || language.equals(e.attribute("language"))).toList();
  }
}
