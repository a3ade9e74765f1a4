/*
 * Quick fix that adds a missing RBS type signature for a Ruby definition: methods, singleton
 * methods on pseudo-constant receivers, aliases, attr_accessor/reader/writer calls, class,
 * instance and global variables, and constants. Both entry points limit lookups to the project
 * scope intersected with the scope RbsSearchScope.collectionScope builds for the element, then
 * pass the element to a RubySystemCallVisitor that dispatches on its kind. MyPreviewVisitor only
 * builds the declaration text and a guessed target path for a diff preview. MyVisitor finds the
 * owning RBS class or module in scope, lets the user pick when there are several, or creates a
 * file from a template through a dialog. It then inserts the member inside a write command,
 * unblocks the document and opens the new declaration for editing.
 */
package com.intellij.lang.ruby.rbs.ruby.inspections.dataFlow;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.ide.fileTemplates.actions.CreateFromTemplateActionBase;
import com.intellij.lang.ruby.rbs.actions.RbsCreateClassFileAction;
import com.intellij.lang.ruby.rbs.model.api.RbsContainerSymbol;
import com.intellij.lang.ruby.rbs.model.psi.RbsSearchScope;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclaration;
import com.intellij.lang.ruby.rbs.model.psi.declaration.RbsPsiSymbolDeclarationSearcher;
import com.intellij.lang.ruby.rbs.psi.util.RbsPsiEditUtil;
import com.intellij.lang.ruby.rbs.psi.util.RbsPsiElementFactory;
import com.intellij.lang.ruby.rbs.ruby.codeInsight.intentions.rbs.RbsRubyEditTypeSignatureIntention;
import com.intellij.model.Pointer;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.util.PsiEditorUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.ruby.rbs.common.RbsBundle;
import com.intellij.ruby.rbs.common.RbsFileType;
import com.intellij.ruby.rbs.common.RbsIcons;
import com.intellij.ruby.rbs.common.psi.RbsPsiFile;
import com.intellij.ruby.rbs.common.psi.api.RbsAliasMember;
import com.intellij.ruby.rbs.common.psi.api.RbsAttributeMember;
import com.intellij.ruby.rbs.common.psi.api.RbsClassDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsConstDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsDeclarationMembers;
import com.intellij.ruby.rbs.common.psi.api.RbsDeclarationMembersOwner;
import com.intellij.ruby.rbs.common.psi.api.RbsGlobalDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsMethodMember;
import com.intellij.ruby.rbs.common.psi.api.RbsModuleDecl;
import com.intellij.ruby.rbs.common.psi.api.RbsStatementElement;
import com.intellij.ruby.rbs.common.psi.api.RbsVarTypeMember;
import com.intellij.ruby.rbs.common.psi.data.RbsAttributeType;
import com.intellij.ruby.rbs.common.psi.data.RbsDeclarationType;
import com.intellij.ruby.rbs.common.psi.data.RbsVisibility;
import com.intellij.ruby.rbs.common.psi.util.RbsPsiUtil;
import com.intellij.ruby.rbs.common.util.Fqn;
import com.intellij.ui.list.TargetPopup;
import com.intellij.util.ObjectUtils;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresWriteLock;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.navigation.TargetPresentationUtil;
import org.jetbrains.plugins.ruby.model.psi.declaration.PsiSymbolDeclarationService;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RElementWithFQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.Access;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ContextImpl;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.VisibilityUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubySystemCallVisitor;
import org.jetbrains.plugins.ruby.ruby.templates.CreateFileFromTemplateInDirectoryDialog;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Holds no state of its own; every applyFix and generatePreview call builds a fresh visitor, so
 * nothing carries over between invocations. DumbAware lets it be offered while indexing is in
 * progress.
 */
final class RbsAddTypeSignatureQuickFix implements LocalQuickFix, DumbAware {

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // Container and declaration searches use project files that also lie in the element's RBS
    // collection scope, so signatures outside the project scope are never offered as insertion
    // targets.
    var element = descriptor.getPsiElement();
    var searchScope = GlobalSearchScope.projectScope(project)
      .intersectWith(RbsSearchScope.collectionScope(element));

    // The editor anchors the popup shown when a container has several declarations; without an
    // editor the fix does nothing at all.
    Editor editor = PsiEditorUtil.findEditor(element);
    if (editor == null) {
      return;
    }
    // The descriptor range is relative to the element; attribute calls use it to tell which of
    // several symbol arguments the problem was reported for.
    element.accept(new MyVisitor(project, searchScope, editor, descriptor.getTextRangeInElement()));
  }

  @Override
  public boolean availableInBatchMode() {
    // Off because applying needs an editor and may show a file dialog, a choice popup and an
    // editor, none of which fit a batch run.
    return false;
  }

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // Same scope as applyFix, but the preview visitor only records text and a file name and never
    // inserts anything into a file.
    var element = descriptor.getPsiElement();
    var searchScope = GlobalSearchScope.projectScope(project)
      .intersectWith(RbsSearchScope.collectionScope(element));

    var visitor = new MyPreviewVisitor(project, searchScope, descriptor.getTextRangeInElement());
    element.accept(visitor);
    var previewInfo = visitor.getPreviewInfo();
    // No info is recorded when the element kind is not handled or an early check rejects it
    // (invalid FQN, missing name, no matching argument), and then the preview is empty.
    if (previewInfo == null) {
      return IntentionPreviewInfo.EMPTY;
    }
    // The diff compares an empty original with the declaration text, labelled with the file it
    // would go to; that path is only a guess, since the real fix may let the user choose or create
    // another file.
    return new IntentionPreviewInfo.CustomDiff(
      RbsFileType.INSTANCE,
      previewInfo.filename(),
      "",
      previewInfo.text());
  }

  @Override
  public @NotNull String getFamilyName() {
    return RbsBundle.message("rbs.inspection.missing.type.signature.add.family.name");
  }

  @Override
  public boolean startInWriteAction() {
    // Not started inside a write action because dialogs and popups come first; each change is
    // wrapped in its own WriteCommandAction instead.
    return false;
  }

  /**
   * Result of the preview visitor: a project-relative path or a default under sig/, plus the
   * generated declaration text.
   */
  private record MyPreviewInfo(@Nullable String filename, @NotNull String text) { }

  /**
   * Mirrors the checks of MyVisitor but only computes what would be inserted; the visit method
   * matching the element stores its result in myPreviewInfo.
   */
  private static final class MyPreviewVisitor extends RubySystemCallVisitor {

    private final Project myProject;

    private final SearchScope mySearchScope;

    private final TextRange myRangeInElement;

    private @Nullable MyPreviewInfo myPreviewInfo;

    private MyPreviewVisitor(@NotNull Project project,
                             @NotNull SearchScope searchScope,
                             @Nullable TextRange rangeInElement) {
      myProject = project;
      mySearchScope = searchScope;
      // A null descriptor range becomes an empty range, so the argument lookup can always call
      // intersects on it.
      myRangeInElement = ObjectUtils.coalesce(rangeInElement, TextRange.EMPTY_RANGE);
    }

    public @Nullable MyPreviewInfo getPreviewInfo() {
      return myPreviewInfo;
    }

    @Override
    public void visitRAliasStatement(@NotNull RAliasStatement aliasStatement) {
      // The context container's FQN with nesting is split into name segments; INVALID means no RBS
      // container name can be formed, so nothing is previewed.
      var context = SymbolUtil.getContextContainer(aliasStatement);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      // An alias written inside a class << self body (an RObjectClass context) becomes a singleton
      // alias; anywhere else it is an instance alias.
      var declarationType =
        context instanceof RObjectClass
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      var name = aliasStatement.getNewName();
      var targetName = aliasStatement.getOldName();
      // Both the new and the old name are required for an alias member, so a partly written alias
      // yields no preview.
      if (name == null || targetName == null) {
        return;
      }
      // Method aliases go to the owning container's file; other aliases are global-variable
      // aliases and go to the shared global variables file.
      if (aliasStatement.isMethodAlias()) {
        var filename = findContainerFilename(fqn);
        var declaration = RbsPsiElementFactory.createAliasMember(myProject, declarationType, name, targetName);
        myPreviewInfo = new MyPreviewInfo(filename, declaration.getText());
      }
      else {
        var filename = "sig/global_variables.rbs";
        // The leading "$" is stripped from the new global name before it is given to the factory.
        var declaration = RbsPsiElementFactory.createGlobalVariableDeclaration(myProject, StringUtil.trimStart(name, "$"));
        myPreviewInfo = new MyPreviewInfo(filename, declaration.getText());
      }
    }

    @Override
    public void visitAttrAccessorCall(@NotNull RCall call) {
      var context = SymbolUtil.getContextContainer(call);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      // Visibility in effect at the call site, mapped to the RBS enum; a null result falls back to
      // public.
      var visibility = RbsVisibility.valueOf(
        ObjectUtils.coalesce(VisibilityUtil.getCurrentPointVisibility(call), Visibility.PUBLIC));
      var declarationType =
        context instanceof RObjectClass
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      // Picks the argument whose range, moved from absolute offsets to offsets relative to the
      // call's text offset, overlaps the reported range. Example: call text offset 100 and an
      // argument at 112..117 give 12..17, which matches a descriptor range of 12..17 while the
      // other arguments do not.
      var argument = ContainerUtil.find(call.getArguments(), element ->
        element.getTextRange()
          .shiftLeft(call.getTextOffset())
          .intersects(myRangeInElement));
      if (argument == null) {
        return;
      }
      // Only literal strings or symbols give a name; a computed argument returns null and nothing
      // is previewed.
      var name = RubyInterpretUtil.evaluateStringOrSymbolElement(argument);
      if (name == null) {
        return;
      }
      // Lookup only happens once all checks pass, since it searches declarations in the whole
      // scope.
      var filename = findContainerFilename(fqn);
      var declaration = RbsPsiElementFactory.createAttributeMember(
        myProject,
        visibility,
        RbsAttributeType.ATTRIBUTE_ACCESSOR,
        declarationType,
        name);
      myPreviewInfo = new MyPreviewInfo(filename, declaration.getText());
    }

    @Override
    public void visitAttrReaderCall(@NotNull RCall call) {
      var context = SymbolUtil.getContextContainer(call);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var visibility = RbsVisibility.valueOf(
        ObjectUtils.coalesce(VisibilityUtil.getCurrentPointVisibility(call), Visibility.PUBLIC));
      var declarationType =
        context instanceof RObjectClass
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      var argument = ContainerUtil.find(call.getArguments(), element ->
        element.getTextRange()
          .shiftLeft(call.getTextOffset())
          .intersects(myRangeInElement));
      if (argument == null) {
        return;
      }
      var name = RubyInterpretUtil.evaluateStringOrSymbolElement(argument);
      if (name == null) {
        return;
      }
      var filename = findContainerFilename(fqn);
      // Same steps as the accessor case; only the attribute type differs, giving a reader member.
      var declaration = RbsPsiElementFactory.createAttributeMember(
        myProject,
        visibility,
        RbsAttributeType.ATTRIBUTE_READER,
        declarationType,
        name);
      myPreviewInfo = new MyPreviewInfo(filename, declaration.getText());
    }

    @Override
    public void visitAttrWriterCall(@NotNull RCall call) {
      var context = SymbolUtil.getContextContainer(call);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var visibility = RbsVisibility.valueOf(
        ObjectUtils.coalesce(VisibilityUtil.getCurrentPointVisibility(call), Visibility.PUBLIC));
      var declarationType =
        context instanceof RObjectClass
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      var argument = ContainerUtil.find(call.getArguments(), element ->
        element.getTextRange()
          .shiftLeft(call.getTextOffset())
          .intersects(myRangeInElement));
      if (argument == null) {
        return;
      }
      var name = RubyInterpretUtil.evaluateStringOrSymbolElement(argument);
      if (name == null) {
        return;
      }
      var filename = findContainerFilename(fqn);
      // Same steps again with the writer attribute type.
      var declaration = RbsPsiElementFactory.createAttributeMember(
        myProject,
        visibility,
        RbsAttributeType.ATTRIBUTE_WRITER,
        declarationType,
        name);
      myPreviewInfo = new MyPreviewInfo(filename, declaration.getText());
    }

    @Override
    public void visitRClassVariable(@NotNull RClassVariable classVariable) {
      var context = SymbolUtil.getContextContainer(classVariable);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var name = classVariable.getName();
      if (name == null) {
        return;
      }
      var filename = findContainerFilename(fqn);
      // The factory takes only the name, so neither declaration type nor visibility is computed
      // for class variables.
      var declaration = RbsPsiElementFactory.createClassVariableMember(myProject, name);
      myPreviewInfo = new MyPreviewInfo(filename, declaration.getText());
    }

    @Override
    public void visitRConstant(@NotNull RConstant constant) {
      // Constants use their own FQN: the parent segments name the container and the last one the
      // constant. Example: Foo::LIMIT targets the file declaring Foo, while a top-level constant
      // has an INVALID parent and gets its own sig/ file named after the underscore-cased constant
      // name.
      var fqn = Fqn.of(constant.getFQNWithNesting()).split();
      var parentFqn = fqn.getParent();
      var name = fqn.getName();
      var filename =
        parentFqn != Fqn.INVALID
          ? findContainerFilename(parentFqn)
          : "sig/%s.rbs".formatted(NamingConventions.toUnderscoreCase(name));
      var declaration = RbsPsiElementFactory.createConstantDeclaration(myProject, name);
      myPreviewInfo = new MyPreviewInfo(filename, declaration.getText());
    }

    @Override
    public void visitRGlobalVariable(@NotNull RGlobalVariable globalVariable) {
      var name = globalVariable.getName();
      // Global variables always target sig/global_variables.rbs; the name goes to the factory as
      // getName returns it.
      var filename = "sig/global_variables.rbs";
      var declaration = RbsPsiElementFactory.createGlobalVariableDeclaration(myProject, name);
      myPreviewInfo = new MyPreviewInfo(filename, declaration.getText());
    }

    @Override
    public void visitRInstanceVariable(@NotNull RInstanceVariable instanceVariable) {
      var context = SymbolUtil.getContextContainer(instanceVariable);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      // Singleton when inside class << self or when the variable's context has class-level access
      // (Access.CLASS); otherwise an instance variable member.
      var declarationType =
        context instanceof RObjectClass || ContextImpl.getContext(instanceVariable).getAccess() == Access.CLASS
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      var name = instanceVariable.getName();
      if (name == null) {
        return;
      }
      var filename = findContainerFilename(fqn);
      var declaration = RbsPsiElementFactory.createInstanceVariableMember(myProject, declarationType, name);
      myPreviewInfo = new MyPreviewInfo(filename, declaration.getText());
    }

    @Override
    public void visitRMethod(@NotNull RMethod method) {
      // The lookup starts at the method's parent so that the enclosing container, not the method
      // itself, supplies the FQN.
      var context = SymbolUtil.getContextContainer(method.getParent());
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var visibility = RbsVisibility.valueOf(method.getVisibility());
      var declarationType =
        context instanceof RObjectClass
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      var name = method.getName();
      var filename = findContainerFilename(fqn);
      var declaration = RbsPsiElementFactory.createMethodMember(myProject, visibility, declarationType, name);
      myPreviewInfo = new MyPreviewInfo(filename, declaration.getText());
    }

    @Override
    public void visitRSingletonMethod(@NotNull RSingletonMethod method) {
      var context = SymbolUtil.getContextContainer(method.getParent());
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var visibility = RbsVisibility.valueOf(method.getVisibility());
      // Only pseudo-constant receivers, as in def self.name, are handled; a method defined on any
      // other receiver yields no preview. The member is then always a singleton declaration,
      // whatever the context.
      if (!(ObjectUtils.doIfNotNull(method.getClassObject(), RClassObject::getExpression)
              instanceof RPseudoConstant)) {
        return;
      }
      var name = method.getName();
      var filename = findContainerFilename(fqn);
      var declaration = RbsPsiElementFactory.createMethodMember(
        myProject,
        visibility,
        RbsDeclarationType.SINGLETON_DECLARATION,
        name);
      myPreviewInfo = new MyPreviewInfo(filename, declaration.getText());
    }

    /**
     * Returns the project-relative path of a file that already declares a container with this FQN,
     * or a default sig/ path built from the underscore-cased joined FQN. A container contributes
     * no path when its declaration has no virtual file or no relative path, and findFirst takes
     * the first path any container yields.
     */
    private @NotNull String findContainerFilename(@NotNull Fqn fqn) {
      // Only the first declaration of each container is considered.
      return RbsContainerSymbol.find(myProject, mySearchScope, fqn).<String>mapMulti((container, consumer) ->
          RbsPsiSymbolDeclarationSearcher.processDeclarations(myProject, mySearchScope, container, declaration -> {
              var file = PsiUtilCore.getVirtualFile(declaration.getDeclaringElement());
              if (file == null) {
                return false;
              }
              var relativePath = TargetPresentationUtil.getRelativePath(myProject, file);
              if (relativePath != null) {
                consumer.accept(relativePath);
              }
              return false;
            }))
        .findFirst()
        .orElse("sig/%s.rbs".formatted(NamingConventions.toUnderscoreCase(fqn.join())));
    }
  }

  /**
   * Applying visitor: each visit method validates the element the same way MyPreviewVisitor does,
   * then passes a callback to findOrCreateContainer or createFile. The callback runs later, inside
   * a write command, inserts the member and opens it for editing.
   */
  private static final class MyVisitor extends RubySystemCallVisitor {

    private final Project myProject;

    private final SearchScope mySearchScope;

    /**
     * Used only to position the popup when a container has several declarations.
     */
    private final Editor myEditor;

    private final TextRange myRangeInElement;

    private MyVisitor(@NotNull Project project,
                      @NotNull SearchScope searchScope,
                      @NotNull Editor editor,
                      @Nullable TextRange rangeInElement) {
      myProject = project;
      mySearchScope = searchScope;
      myEditor = editor;
      myRangeInElement = ObjectUtils.coalesce(rangeInElement, TextRange.EMPTY_RANGE);
    }

    @Override
    public void visitRAliasStatement(@NotNull RAliasStatement aliasStatement) {
      var context = SymbolUtil.getContextContainer(aliasStatement);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var declarationType =
        context instanceof RObjectClass
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      var name = aliasStatement.getNewName();
      var targetName = aliasStatement.getOldName();
      if (name == null || targetName == null) {
        return;
      }
      if (aliasStatement.isMethodAlias()) {
        // The callback may run after a popup choice or a file dialog; a null result from
        // insertStatement (no members list, or not exactly one declaration found) skips opening
        // the editor.
        findOrCreateContainer(fqn, aliasStatement, container -> {
            var statement = insertStatement(
              container,
              RbsPsiElementFactory.createAliasMember(myProject, declarationType, name, targetName));
            if (statement != null) {
              RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, aliasStatement);
            }
          }
        );
      }
      else {
        // Non-method aliases go through the file dialog with global_variables.rbs as the default
        // name in sig/; createFile always shows the creation dialog and does not look for an
        // existing file.
        createFile("global_variables.rbs", aliasStatement, file -> {
            var statement = insertStatement(file,
                                            RbsPsiElementFactory.createGlobalVariableDeclaration(myProject, StringUtil.trimStart(name, "$")));
            if (statement != null) {
              RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, aliasStatement);
            }
          }
        );
      }
    }

    @Override
    public void visitAttrAccessorCall(@NotNull RCall call) {
      var context = SymbolUtil.getContextContainer(call);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var visibility = RbsVisibility.valueOf(
        ObjectUtils.coalesce(VisibilityUtil.getCurrentPointVisibility(call), Visibility.PUBLIC));
      var declarationType =
        context instanceof RObjectClass
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      var argument = ContainerUtil.find(call.getArguments(), element ->
        element.getTextRange()
          .shiftLeft(call.getTextOffset())
          .intersects(myRangeInElement));
      if (argument == null) {
        return;
      }
      var name = RubyInterpretUtil.evaluateStringOrSymbolElement(argument);
      if (name == null) {
        return;
      }
      // The call serves both as the dialog's invocation point, which picks the content root, and
      // as the Ruby element the opened signature is edited against.
      findOrCreateContainer(fqn, call, container -> {
          var statement = insertStatement(
            container,
            RbsPsiElementFactory.createAttributeMember(myProject, visibility, RbsAttributeType.ATTRIBUTE_ACCESSOR, declarationType, name));
          if (statement != null) {
            RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, call);
          }
        }
      );
    }

    @Override
    public void visitAttrReaderCall(@NotNull RCall call) {
      var context = SymbolUtil.getContextContainer(call);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var visibility = RbsVisibility.valueOf(
        ObjectUtils.coalesce(VisibilityUtil.getCurrentPointVisibility(call), Visibility.PUBLIC));
      var declarationType =
        context instanceof RObjectClass
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      var argument = ContainerUtil.find(call.getArguments(), element ->
        element.getTextRange()
          .shiftLeft(call.getTextOffset())
          .intersects(myRangeInElement));
      if (argument == null) {
        return;
      }
      var name = RubyInterpretUtil.evaluateStringOrSymbolElement(argument);
      if (name == null) {
        return;
      }
      // Same flow as the accessor case with a reader member.
      findOrCreateContainer(fqn, call, container -> {
          var statement = insertStatement(
            container,
            RbsPsiElementFactory.createAttributeMember(myProject, visibility, RbsAttributeType.ATTRIBUTE_READER, declarationType, name));
          if (statement != null) {
            RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, call);
          }
        }
      );
    }

    @Override
    public void visitAttrWriterCall(@NotNull RCall call) {
      var context = SymbolUtil.getContextContainer(call);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var visibility = RbsVisibility.valueOf(
        ObjectUtils.coalesce(VisibilityUtil.getCurrentPointVisibility(call), Visibility.PUBLIC));
      var declarationType =
        context instanceof RObjectClass
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      var argument = ContainerUtil.find(call.getArguments(), element ->
        element.getTextRange()
          .shiftLeft(call.getTextOffset())
          .intersects(myRangeInElement));
      if (argument == null) {
        return;
      }
      var name = RubyInterpretUtil.evaluateStringOrSymbolElement(argument);
      if (name == null) {
        return;
      }
      // Same flow with a writer member.
      findOrCreateContainer(fqn, call, container -> {
          var statement = insertStatement(
            container,
            RbsPsiElementFactory.createAttributeMember(myProject, visibility, RbsAttributeType.ATTRIBUTE_WRITER, declarationType, name));
          if (statement != null) {
            RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, call);
          }
        }
      );
    }

    @Override
    public void visitRClassVariable(@NotNull RClassVariable classVariable) {
      var context = SymbolUtil.getContextContainer(classVariable);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var name = classVariable.getName();
      if (name == null) {
        return;
      }
      // Class variables only need the container and their name; the member factory decides the
      // rest.
      findOrCreateContainer(fqn, classVariable, container -> {
          var statement = insertStatement(container, RbsPsiElementFactory.createClassVariableMember(myProject, name));
          if (statement != null) {
            RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, classVariable);
          }
        }
      );
    }

    @Override
    public void visitRConstant(@NotNull RConstant constant) {
      var fqn = Fqn.of(constant.getFQNWithNesting()).split();
      var parentFqn = fqn.getParent();
      var name = fqn.getName();
      // Constants nested in a class or module go into that container; a top-level constant needs a
      // new file in sig/ named after the constant.
      if (parentFqn != Fqn.INVALID) {
        findOrCreateContainer(parentFqn, constant, container -> {
            var statement = insertStatement(container,
                                            RbsPsiElementFactory.createConstantDeclaration(myProject, name));
            if (statement != null) {
              RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, constant);
            }
          }
        );
      }
      else {
        var filename = "%s.rbs".formatted(NamingConventions.toUnderscoreCase(name));
        createFile(filename, constant, file -> {
            var statement = insertStatement(file,
                                            RbsPsiElementFactory.createConstantDeclaration(myProject, name));
            if (statement != null) {
              RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, constant);
            }
          }
        );
      }
    }

    @Override
    public void visitRGlobalVariable(@NotNull RGlobalVariable globalVariable) {
      var name = globalVariable.getName();
      // Global variables always go through the file dialog with global_variables.rbs as the
      // suggested name.
      createFile("global_variables.rbs", globalVariable, file -> {
          var statement = insertStatement(file,
                                          RbsPsiElementFactory.createGlobalVariableDeclaration(myProject, name));
          if (statement != null) {
            RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, globalVariable);
          }
        }
      );
    }

    @Override
    public void visitRInstanceVariable(@NotNull RInstanceVariable instanceVariable) {
      var context = SymbolUtil.getContextContainer(instanceVariable);
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      // Same singleton rule as in the preview, so preview and inserted text agree on the
      // declaration type.
      var declarationType =
        context instanceof RObjectClass || ContextImpl.getContext(instanceVariable).getAccess() == Access.CLASS
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      var name = instanceVariable.getName();
      if (name == null) {
        return;
      }
      findOrCreateContainer(fqn, instanceVariable, container -> {
          var statement = insertStatement(container,
                                          RbsPsiElementFactory.createInstanceVariableMember(myProject, declarationType, name));
          if (statement != null) {
            RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, instanceVariable);
          }
        }
      );
    }

    @Override
    public void visitRMethod(@NotNull RMethod method) {
      // The parent is used so that the enclosing container, not the method, gives the FQN.
      var context = SymbolUtil.getContextContainer(method.getParent());
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var visibility = RbsVisibility.valueOf(method.getVisibility());
      var declarationType =
        context instanceof RObjectClass
          ? RbsDeclarationType.SINGLETON_DECLARATION
          : RbsDeclarationType.INSTANCE_DECLARATION;
      var name = method.getName();
      findOrCreateContainer(fqn, method, container -> {
          var statement = insertStatement(container,
                                          RbsPsiElementFactory.createMethodMember(myProject, visibility, declarationType, name));
          if (statement != null) {
            RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, method);
          }
        }
      );
    }

    @Override
    public void visitRSingletonMethod(@NotNull RSingletonMethod method) {
      var context = SymbolUtil.getContextContainer(method.getParent());
      var fqn = Fqn.of(context.getFQNWithNesting(), context).split();
      if (fqn == Fqn.INVALID) {
        return;
      }
      var visibility = RbsVisibility.valueOf(method.getVisibility());
      // Methods on receivers other than pseudo-constants are left untouched; the inserted member
      // is always a singleton declaration.
      if (!(ObjectUtils.doIfNotNull(method.getClassObject(), RClassObject::getExpression)
              instanceof RPseudoConstant)) {
        return;
      }
      var name = method.getName();
      findOrCreateContainer(fqn, method, container -> {
          var statement = insertStatement(container,
                                          RbsPsiElementFactory.createMethodMember(myProject, visibility, RbsDeclarationType.SINGLETON_DECLARATION, name));
          if (statement != null) {
            RbsRubyEditTypeSignatureIntention.openAndEditTypeSignature(myProject, statement, method);
          }
        }
      );
    }

    /**
     * Builds the file creation dialog. The root is the content root holding the invoking file, or
     * the guessed project directory when there is none; requireNonNull throws if neither exists.
     * Directory and name are only defaults, and the RBS validator checks what the user types.
     */
    private @NotNull CreateFileFromTemplateInDirectoryDialog.Builder createBuilder(@NotNull String name,
                                                                                   @NotNull String directory,
                                                                                   @NotNull PsiElement invocationPoint) {
      var root = Objects.requireNonNull(
        ObjectUtils.coalesce(
          ObjectUtils.doIfNotNull(
            PsiUtilCore.getVirtualFile(invocationPoint),
            ProjectFileIndex.getInstance(myProject)::getContentRootForFile),
          ProjectUtil.guessProjectDir(myProject)));
      return CreateFileFromTemplateInDirectoryDialog.builder(myProject)
        .setRoot(root)
        .setTitle(RbsBundle.message("rbs.inspection.missing.type.signature.add.create.file.title"))
        .setKind(
          RbsBundle.message("rbs.actions.create.class.file.dialog.file"),
          RbsIcons.RBS_FILE_ICON,
          "RBS File")
        .setValidator(RbsCreateClassFileAction.RBS_FILE_VALIDATOR)
        .setDefaultDirectory(directory)
        .setDefaultName(name);
    }

    /**
     * Creates a class file from the "RBS Class" template: the default file name comes from the
     * underscore-cased last FQN segment and the directory from the underscore-cased parent
     * segments under sig/.
     */
    private void createClass(@NotNull Fqn fqn,
                             @NotNull PsiElement invocationPoint,
                             @NotNull Consumer<? super RbsClassDecl> callback) {
      var name = fqn.getName();
      var filename = "%s.rbs".formatted(NamingConventions.toUnderscoreCase(name));
      var directory = "sig/%s".formatted(NamingConventions.toUnderscoreCase(fqn.getParent().join()));
      createBuilder(filename, directory, invocationPoint)
        .show(new MyFileCreator(myProject, "RBS Class", fqn), file -> {
            var commandName = RbsBundle.message("rbs.inspection.missing.type.signature.add.command.name");
            WriteCommandAction.runWriteCommandAction(myProject, commandName, null, () -> {
              // Documents are committed so the PSI of the new file matches the template output
              // before it is searched.
              PsiDocumentManager.getInstance(myProject).commitAllDocuments();
              // The first class declaration whose FQN equals the target receives the callback; if
              // none matches, nothing is inserted and no editor opens.
              RbsPsiUtil.findChildrenOfTypeMatching(file, RbsClassDecl.class, it -> it.getFqn().equals(fqn)).stream().findFirst()
                .ifPresent(callback);
            });
          }
        );
    }

    /**
     * Creates a plain file in the default sig/ directory from the "RBS File" template and hands
     * the file itself to the callback inside a write command, after committing documents so the
     * callback sees current PSI.
     */
    private void createFile(@NotNull String filename,
                            @NotNull PsiElement invocationPoint,
                            @NotNull Consumer<? super RbsPsiFile> callback) {
      createBuilder(filename, "sig", invocationPoint)
        .show(new MyFileCreator(myProject), file -> {
            var commandName = RbsBundle.message("rbs.inspection.missing.type.signature.add.command.name");
            WriteCommandAction.runWriteCommandAction(myProject, commandName, null, () -> {
              PsiDocumentManager.getInstance(myProject).commitAllDocuments();
              callback.accept(file);
            });
          }
        );
    }

    private void createContainer(@NotNull Fqn fqn,
                                 @NotNull PsiElement invocationPoint,
                                 @NotNull Consumer<? super RbsDeclarationMembersOwner> callback) {
      // Asks the Ruby symbol index whether a class-type constant exists under the same FQN.
      // Example: if a Ruby class Foo::Bar is known the new file declares a class; a name not found
      // as a class, including one not found at all, yields a module.
      if (SymbolUtil.findConstantByFQN(myProject, SymbolUtil.getClassTypes(), FQN.of(fqn.join()), null) != null) {
        createClass(fqn, invocationPoint, callback);
      }
      else {
        createModule(fqn, invocationPoint, callback);
      }
    }

    /**
     * Module counterpart of createClass, using the "RBS Module" template and searching the new
     * file for a module declaration with the target FQN.
     */
    private void createModule(@NotNull Fqn fqn,
                              @NotNull PsiElement invocationPoint,
                              @NotNull Consumer<? super RbsModuleDecl> callback) {
      var name = fqn.getName();
      var filename = "%s.rbs".formatted(NamingConventions.toUnderscoreCase(name));
      var directory = "sig/%s".formatted(NamingConventions.toUnderscoreCase(fqn.getParent().join()));
      createBuilder(filename, directory, invocationPoint)
        .show(new MyFileCreator(myProject, "RBS Module", fqn), file -> {
            var commandName = RbsBundle.message("rbs.inspection.missing.type.signature.add.command.name");
            WriteCommandAction.runWriteCommandAction(myProject, commandName, null, () -> {
              PsiDocumentManager.getInstance(myProject).commitAllDocuments();
              RbsPsiUtil.findChildrenOfTypeMatching(file, RbsModuleDecl.class, it -> it.getFqn().equals(fqn)).stream().findFirst()
                .ifPresent(callback);
            });
          }
        );
    }

    /**
     * Handles a container symbol that already exists: with no declarations in scope nothing
     * happens, with one the insertion runs at once, and with several the user picks the target
     * from a popup.
     */
    private void findContainer(@NotNull RbsContainerSymbol container, @NotNull Consumer<? super RbsDeclarationMembersOwner> callback) {
      var declarations = RbsPsiSymbolDeclarationSearcher.getDeclarations(myProject, mySearchScope, container);
      switch (declarations.size()) {
        case 0 -> {
        }
        case 1 -> {
          var declaration = ContainerUtil.getOnlyItem(declarations);
          // Only a declaration with a members body can take the new statement; any other declaring
          // element makes the fix do nothing.
          if (declaration.getDeclaringElement() instanceof RbsDeclarationMembersOwner membersOwner) {
            var commandName = RbsBundle.message("rbs.inspection.missing.type.signature.add.command.name");
            WriteCommandAction.runWriteCommandAction(myProject, commandName, null, () -> callback.accept(membersOwner));
          }
        }
        default -> {
          // Several declarations: let the user choose where to insert
          var title = RbsBundle.message("rbs.inspection.missing.type.signature.add.disambiguate.title");
          // The selection callback runs once the user picks an item, after findContainer has
          // returned, and wraps the insertion in its own write command.
          var popup = TargetPopup.createTargetPopup(title, declarations, TargetPresentationUtil::createTargetPresentation, declaration -> {
            var element = declaration.getDeclaringElement();
            if (element instanceof RbsDeclarationMembersOwner membersOwner) {
              var commandName = RbsBundle.message("rbs.inspection.missing.type.signature.add.command.name");
              WriteCommandAction.runWriteCommandAction(myProject, commandName, null, () -> callback.accept(membersOwner));
            }
          });
          // Placed relative to the editor found in applyFix, which is why that method gives up
          // without one.
          popup.showInBestPositionFor(myEditor);
        }
      }
    }

    private void findOrCreateContainer(@NotNull Fqn fqn,
                                       @NotNull PsiElement invocationPoint,
                                       @NotNull Consumer<? super RbsDeclarationMembersOwner> callback) {
      // findAny means any one symbol is used when several exist for the FQN; a new class or module
      // file is only created when none is found.
      var containerSymbol =
        RbsContainerSymbol.find(myProject, mySearchScope, fqn)
          .findAny()
          .orElse(null);
      if (containerSymbol != null) {
        findContainer(containerSymbol, callback);
      }
      else {
        createContainer(fqn, invocationPoint, callback);
      }
    }

    /**
     * Must run under the write lock, which callers provide through WriteCommandAction. Returns the
     * single RBS symbol declaration of the inserted element, or null when there is no members
     * list, insertion fails, the element is lost after unblocking, or it does not yield exactly
     * one declaration.
     */
    @RequiresWriteLock
    private <T extends RbsStatementElement> @Nullable RbsPsiSymbolDeclaration insertStatement(@NotNull PsiElement parent,
                                                                                              @NotNull T statement) {
      ThreadingAssertions.assertWriteAccess();
      T newElement;
      if (parent instanceof RbsDeclarationMembersOwner membersOwner) {
        var members = membersOwner.getDeclarationMembers();
        // A members owner without a members list has nowhere to put the statement, so the result
        // is null.
        newElement = members != null ? RbsPsiEditUtil.insertStatement(members, statement) : null;
      }
      else {
        // For a file the statement is inserted at top level.
        newElement = RbsPsiEditUtil.insertStatement(parent, statement);
      }
      if (newElement == null) {
        return null;
      }

      // The element may be invalidated while the document is unblocked, so keep a pointer to it
      var pointer = SmartPointerManager.createPointer(newElement);
      // Postponed PSI operations are flushed and the document unblocked so the editor opened right
      // after this can change the document.
      var manager = PsiDocumentManager.getInstance(myProject);
      var document = manager.getDocument(parent.getContainingFile());
      if (document != null) {
        manager.doPostponedOperationsAndUnblockDocument(document);
      }

      T dereferenced = pointer.dereference();
      if (dereferenced == null) {
        return null;
      }

      // getOnlyItem gives null unless exactly one declaration is found, which makes the caller
      // skip opening the editor.
      return ContainerUtil.getOnlyItem(PsiSymbolDeclarationService.getInstance()
        .getDeclarations(dereferenced, RbsPsiSymbolDeclaration.class));
    }
  }

  /**
   * Creates the file for the dialog from an internal template; class and module creation pass
   * their template name and an FQN, which fills the NAME property.
   */
  private static final class MyFileCreator implements CreateFileFromTemplateInDirectoryDialog.FileCreator<RbsPsiFile> {

    private final Project myProject;

    private final String myTemplateName;

    private final Fqn myFqn;

    private MyFileCreator(@NotNull Project project) {
      // The plain "RBS File" template needs no name, so INVALID stands in for the FQN and is never
      // read on that path.
      this(project, "RBS File", Fqn.INVALID);
    }

    private MyFileCreator(@NotNull Project project, @NotNull String templateName, @NotNull Fqn fqn) {
      myProject = project;
      myTemplateName = templateName;
      myFqn = fqn;
    }

    @Override
    public @Nullable RbsPsiFile createFile(@NotNull PsiDirectory directory, @NotNull String name) throws Exception {
      var template = FileTemplateManager.getInstance(myProject).getInternalTemplate(myTemplateName);
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        // In unit test mode reformatting is turned off so the created text stays exactly as the
        // template writes it.
        template.setReformatCode(false);
      }
      // The plain template is created with the generic helper and needs no NAME property; the cast
      // assumes the template yields an RBS file.
      if (myTemplateName.equals("RBS File")) {
        return (RbsPsiFile)CreateFileFromTemplateAction.createFileFromTemplate(name, template, directory, null, true);
      }
      var properties = FileTemplateManager.getInstance(myProject).getDefaultProperties();
      // NAME receives the joined FQN, so the generated header declares the full name that
      // createClass and createModule then search for.
      properties.setProperty("NAME", myFqn.join());
      var file = (RbsPsiFile)FileTemplateUtil.createFromTemplate(template, name, properties, directory).getContainingFile();
      // When the template enables live templates, a template session is started on the new file.
      if (template.isLiveTemplateEnabled()) {
        CreateFromTemplateActionBase.startLiveTemplate(file);
      }
      return file;
    }

    @Override
    public @NotNull String getActionName(@NotNull String name) {
      // Title text for the creation command, including the name the user entered.
      return RbsBundle.message("rbs.inspection.missing.type.signature.add.create.file.name", name);
    }
  }
}
