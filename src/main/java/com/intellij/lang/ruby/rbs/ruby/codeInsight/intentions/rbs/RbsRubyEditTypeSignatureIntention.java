/*
 * Offers an editor intention on a Ruby declaration that finds its RBS type signature declarations
 * in the project and opens one for in-place editing. isAvailable, generatePreview and invoke each
 * resolve the declaration enclosing the caret element. They then ask RbsRubyTypeSignatureProvider
 * for its signature symbols inside dumb-mode index access and pass the result to the static
 * helpers. The static invoke turns symbols into PSI declarations and then does nothing, opens the
 * single match, or shows a chooser. openAndEditTypeSignature opens the declaring file, gathers
 * editable type elements with MyVisitor and runs an inline template over them, returning to the
 * Ruby file when the template completes.
 */
package com.intellij.lang.ruby.rbs.ruby.codeInsight.intentions.rbs;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateBuilderFactory;
import com.intellij.codeInsight.template.TemplateBuilderImpl;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.lang.ruby.rbs.codeInsight.intentions.preview.RbsIntentionPreviewInfoUtil;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerVariableSymbol;
import com.intellij.lang.ruby.rbs.model.api.RbsSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsAttributeSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsConstantSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsGlobalVariableSymbol;
import com.intellij.lang.ruby.rbs.model.impl.RbsMethodSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsSearchScope;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclaration;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.ruby.navigation.RbsRubyTypeSignatureProvider;
import com.intellij.model.Symbol;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiEditorUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.psi.RbsPsiVisitor;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasMember;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsConstDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsGlobalDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.api.RbsTypeDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsVarTypeMember;
import com.intellij.ui.list.TargetPopup;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.DumbModeAccessType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.ruby.navigation.RubyTypeSignatureProvider;
import org.jetbrains.plugins.ruby.util.StreamUtil;

/**
 * Implements DumbAware so it can run while indexes are being built; each instance method wraps its
 * signature lookup in RELIABLE_DATA_ONLY access for that reason.
 */
public final class RbsRubyEditTypeSignatureIntention extends BaseElementAtCaretIntentionAction implements DumbAware, LowPriorityAction {

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    // The preview receives a file and editor rather than an element, so it locates the caret
    // element itself.
    int offset = editor.getCaretModel().getOffset();
    PsiElement element = psiFile.findElementAt(offset);
    // Retries one character to the left when nothing usable is under the caret, as when the caret
    // sits just past the end of an identifier; at offset 0 there is no previous character, so the
    // element becomes null.
    if (element == null || !isAvailable(project, editor, element)) {
      element = offset > 0 ? psiFile.findElementAt(offset - 1) : null;
    }

    if (element == null) {
      return IntentionPreviewInfo.EMPTY;
    }

    // Project files intersected with the RBS collection scope of the element; isAvailable and
    // invoke build the same scope, so all three see the same declarations.
    SearchScope searchScope = GlobalSearchScope.projectScope(project).intersectWith(RbsSearchScope.collectionScope(element));
    Symbol declaration = RubyTypeSignatureProvider.getParentDeclaration(element, true);
    if (declaration == null) {
      return IntentionPreviewInfo.EMPTY;
    }

    // The cast picks the ignoreDumbMode overload that returns a value.
    return DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode((ThrowableComputable<IntentionPreviewInfo, RuntimeException>)() -> {
      List<? extends Symbol> symbols = new RbsRubyTypeSignatureProvider().getTypeSignatures(project, searchScope, declaration);

      // The first symbol that yields a non-empty preview wins, in the order the provider returned
      // them.
      for (Symbol symbol : symbols) {
        IntentionPreviewInfo previewInfo = RbsIntentionPreviewInfoUtil.generateEditPreview(project, searchScope, symbol);

        // Compared by identity with the shared EMPTY constant, which the util returns when it has
        // nothing to show.
        if (previewInfo != IntentionPreviewInfo.EMPTY) {
          return previewInfo;
        }
      }

      return IntentionPreviewInfo.EMPTY;
    });
  }

  @Override
  public @IntentionFamilyName @NotNull String getFamilyName() {
    return RbsBundle.message("rbs.intention.ruby.edit.typeSignature.text");
  }

  @Override
  public @IntentionName @NotNull String getText() {
    // Same message as the family name, so the menu text does not vary with context.
    return RbsBundle.message("rbs.intention.ruby.edit.typeSignature.text");
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    SearchScope searchScope = GlobalSearchScope.projectScope(project).intersectWith(RbsSearchScope.collectionScope(element));
    Symbol declaration = RubyTypeSignatureProvider.getParentDeclaration(element, true);
    if (declaration == null) {
      return;
    }

    // This lambda returns nothing, so the void overload applies and no cast is needed.
    DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> {
      List<? extends Symbol> symbols = new RbsRubyTypeSignatureProvider().getTypeSignatures(project, searchScope, declaration);
      // Called inside the dumb-mode block because the static invoke searches declarations through
      // indexes too.
      invoke(project, searchScope, editor, symbols, element);
    });
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiElement element) {
    SearchScope searchScope = GlobalSearchScope.projectScope(project).intersectWith(RbsSearchScope.collectionScope(element));
    Symbol declaration = RubyTypeSignatureProvider.getParentDeclaration(element, true);
    if (declaration == null) {
      return false;
    }

    return DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode((ThrowableComputable<Boolean, RuntimeException>)() -> {
      // Only these five RBS symbol kinds count when deciding availability; other symbols the
      // provider returns are dropped here.
      List<? extends RbsSymbol> symbols = new RbsRubyTypeSignatureProvider()
        .getTypeSignatures(project, searchScope, declaration)
        .stream()
        .mapMulti(StreamUtil.select(
          RbsAttributeSymbol.class,
          RbsConstantSymbol.class,
          RbsContainerVariableSymbol.class,
          RbsGlobalVariableSymbol.class,
          RbsMethodSymbol.class))
        .toList();

      return isAvailable(project, searchScope, symbols);
    });
  }

  @Override
  public boolean startInWriteAction() {
    // Runs outside a write action because invoke may show a popup and open editors; the write
    // command is taken later, in openAndEditTypeSignature.
    return false;
  }

  public static void invoke(@NotNull Project project,
                            @NotNull SearchScope searchScope,
                            @NotNull List<? extends Symbol> symbols,
                            @NotNull PsiElement invocationPoint) {
    // Entry point for callers without an editor; when the invocation point is not shown in any
    // editor, nothing happens.
    Editor editor = PsiEditorUtil.findEditor(invocationPoint);
    if (editor != null) {
      invoke(project, searchScope, editor, symbols, invocationPoint);
    }
  }

  public static void invoke(@NotNull Project project,
                            @NotNull SearchScope searchScope,
                            @NotNull Editor editor,
                            @NotNull List<? extends Symbol> symbols,
                            @NotNull PsiElement invocationPoint) {
    // Gathers the declarations of all symbols into one list, with no removal of duplicates.
    List<? extends RbsPsiSymbolDeclaration> declarations =
      ContainerUtil.flatMap(symbols, domain -> RbsPsiSymbolDeclarationSearcher.getDeclarations(project, searchScope, domain));

    // Zero declarations ends silently, one opens directly, and two or more let the user choose.
    switch (declarations.size()) {
      case 0 -> {
      }
      case 1 -> openAndEditTypeSignature(project, ContainerUtil.getOnlyItem(declarations), invocationPoint);
      default -> {
        String title = RbsBundle.message("rbs.intention.ruby.edit.typeSignature.disambiguate.title");
        JBPopup popup =
          TargetPopup.createTargetPopup(
            title,
            declarations,
            TargetPresentationUtil::createTargetPresentation,
            declaration -> openAndEditTypeSignature(project, declaration, invocationPoint));

        // The popup callback opens whichever declaration the user picks, with the same invocation
        // point.
        popup.showInBestPositionFor(editor);
      }
    }
  }

  /**
   * Returns true as soon as any symbol has at least one declaration in scope; an empty symbol list
   * gives false.
   */
  public static boolean isAvailable(@NotNull Project project, @NotNull SearchScope searchScope, @NotNull List<? extends Symbol> symbols) {
    // An AtomicBoolean holds the result because the nested lambdas cannot assign a local variable.
    AtomicBoolean hasDeclaration = new AtomicBoolean();

    // the declaration processor always returns false, so processing stops at the first declaration found
    ContainerUtil.process(symbols, symbol ->
      RbsPsiSymbolDeclarationSearcher.processDeclarations(project, searchScope, symbol, declaration ->
        hasDeclaration.compareAndSet(false, true) && !hasDeclaration.get()));

    return hasDeclaration.get();
  }

  public static void openAndEditTypeSignature(@NotNull Project project,
                                              @NotNull RbsPsiSymbolDeclaration declaration,
                                              @NotNull PsiElement invocationPoint) {
    // The declaring element is the root for the template builder and for the visitor.
    PsiElement element = declaration.getDeclaringElement();

    WriteCommandAction.runWriteCommandAction(
      project,
      RbsBundle.message("rbs.intention.ruby.edit.typeSignature.command.name"),
      null,
      () -> {
        // Opening the editor happens inside the write command; when the element has no virtual
        // file or no editor opens, no template starts.
        Editor editor = openTextEditor(project, element);
        if (editor == null) {
          return;
        }

        // Cast to TemplateBuilderImpl because buildInlineTemplate is called on it below.
        TemplateBuilderImpl builder = (TemplateBuilderImpl)TemplateBuilderFactory.getInstance().createTemplateBuilder(element);

        MyVisitor visitor = new MyVisitor();
        element.accept(visitor);

        // Each collected element becomes a template field prefilled with its current text, so the
        // user tabs through the types in collection order.
        for (PsiElement type : visitor.myTypes) {
          builder.replaceElement(type, type.getText());
        }

        // An inline template edits the declaration's own text in place rather than inserting new
        // text.
        Template template = builder.buildInlineTemplate();
        TemplateManager.getInstance(project).startTemplate(editor, template, new TemplateEditingAdapter() {
          @Override
          public void templateFinished(@SuppressWarnings("NullableProblems") @NotNull Template template, boolean brokenOff) {
            // brokenOff is true when the template was cancelled, so focus returns to the invoking
            // Ruby file only after a completed edit, and never in unit test mode.
            if (!brokenOff && !ApplicationManager.getApplication().isUnitTestMode()) {
              VirtualFile virtualFile = PsiUtilCore.getVirtualFile(invocationPoint);
              if (virtualFile != null) {
                FileEditorManager.getInstance(project).openFile(virtualFile, true, true);
              }
            }
          }
        });
      });
  }

  /**
   * Returns null when the element has no virtual file or the editor cannot be opened; otherwise
   * the caret is placed at the element's text offset.
   */
  private static @Nullable Editor openTextEditor(@NotNull Project project, @NotNull PsiElement element) {
    VirtualFile virtualFile = PsiUtilCore.getVirtualFile(element);
    if (virtualFile == null) {
      return null;
    }

    OpenFileDescriptor descriptor = new OpenFileDescriptor(project, virtualFile, element.getTextOffset());
    return FileEditorManager.getInstance(project).openTextEditor(descriptor, true);
  }

  /**
   * Each visit method adds the editable part of one RBS declaration kind; the template fields come
   * from this list.
   */
  private static final class MyVisitor extends RbsPsiVisitor {
    /**
     * Insertion order fixes the order of the template fields.
     */
    private final List<PsiElement> myTypes = new ArrayList<>();

    @Override
    public void visitAliasMember(@NotNull RbsAliasMember member) {
      // For an alias the editable part is the target method name, not a type.
      myTypes.add(member.getTargetMethodNameIdentifier());
    }

    @Override
    public void visitAttributeMember(@NotNull RbsAttributeMember member) {
      myTypes.add(member.getType());
    }

    @Override
    public void visitConstDecl(@NotNull RbsConstDecl declaration) {
      myTypes.add(declaration.getType());
    }

    @Override
    public void visitGlobalDecl(@NotNull RbsGlobalDecl declaration) {
      myTypes.add(declaration.getType());
    }

    @Override
    public void visitMethodMember(@NotNull RbsMethodMember member) {
      // Adds one entry per method type, so a method with two overloads gives two fields.
      myTypes.addAll(member.getMethodTypeList());
    }

    @Override
    public void visitTypeDecl(@NotNull RbsTypeDecl declaration) {
      myTypes.add(declaration.getType());
    }

    @Override
    public void visitVarTypeMember(@NotNull RbsVarTypeMember member) {
      myTypes.add(member.getType());
    }
  }
}
