// Stand-in for the Ruby plugin's SymbolUtil: only what this plugin calls.
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.RubySymbolProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.TypeSet;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.ResolveAncestor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SingletonClassSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.TopLevelSymbolImpl;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RClassVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/** Symbols of the Ruby sources of the project: found by scanning the parsed Ruby files (no Ruby stub index). */
public final class SymbolUtil {
  private static final TypeSet CLASS_TYPES = TypeSet.of(Type.CLASS);
  private static final TypeSet MODULE_TYPES = TypeSet.of(Type.MODULE);

  private SymbolUtil() {
  }

  public static @NotNull TypeSet getClassTypes() {
    return CLASS_TYPES;
  }

  public static @NotNull TypeSet getModuleTypes() {
    return MODULE_TYPES;
  }

  /** The class, module, {@code class << self} or file the element is in. */
  public static @Nullable RContainer getContextContainer(@Nullable PsiElement element) {
    return PsiTreeUtil.getParentOfType(element, RContainer.class, true);
  }

  /** The symbol of the class or module (the top level in files) the element is in. */
  public static @Nullable Symbol getScopeContextWithCaching(@Nullable PsiElement element) {
    RContainer container = getContextContainer(element);
    if (container == null) return null;
    return containerSymbol(container);
  }

  static @NotNull Symbol containerSymbol(@NotNull RContainer container) {
    Project project = container.getProject();
    if (container instanceof RFile) return new TopLevelSymbolImpl(project);
    if (container instanceof RObjectClass) {
      RContainer outer = getContextContainer(container);
      return (outer == null ? new TopLevelSymbolImpl(project) : containerSymbol(outer)).getSingletonClassSymbol();
    }
    return new ClassModuleSymbol(project, container.getFQNWithNesting(), container instanceof RModule ? Type.MODULE : Type.CLASS,
                                 container, null);
  }

  public static @Nullable Symbol findConstantByFQN(@NotNull Project project, @NotNull Type type, @NotNull FQN fqn,
                                                   @Nullable PsiElement invocationPoint) {
    return findConstantByFQN(project, type.asSet(), fqn, invocationPoint);
  }

  /** A class, module or constant of one of the types by its FQN: from the Ruby sources, else from the symbol providers. */
  public static @Nullable Symbol findConstantByFQN(@NotNull Project project, @NotNull TypeSet types, @NotNull FQN fqn,
                                                   @Nullable PsiElement invocationPoint) {
    if (fqn == FQN.INVALID) return null;
    for (PsiElement declaration : declarations(project).getOrDefault(fqn, List.of())) {
      Symbol symbol = symbolOf(declaration);
      if (symbol != null && types.contains(symbol.getType())) return symbol;
    }
    Symbol anchor = new TopLevelSymbolImpl(project);
    for (RubySymbolProvider provider : RubySymbolProvider.EP_NAME.getExtensionList()) {
      Symbol symbol = provider.findSymbol(anchor, fqn, types, invocationPoint);
      if (symbol != null) return symbol;
    }
    return null;
  }

  /**
   * The FQNs a name used in a nesting may stand for: its written path (the FQN less the nesting it starts with) under
   * the nesting, then under each enclosing one outwards.
   */
  public static @NotNull List<FQN> getFQNsInNesting(@NotNull FQN fqn, @NotNull FQN nesting) {
    List<String> names = fqn.asList(), outer = nesting.asList();
    List<String> written = names.size() > outer.size() && names.subList(0, outer.size()).equals(outer)
                           ? names.subList(outer.size(), names.size()) : names;
    List<FQN> result = new ArrayList<>();
    for (int k = outer.size(); k >= 0; k--) {
      List<String> candidate = new ArrayList<>(outer.subList(0, k));
      candidate.addAll(written);
      result.add(FQN.of(candidate));
    }
    return result;
  }

  /** The first child of the container or of its ancestors with the name and one of the types. */
  public static @Nullable Symbol findSymbolInHierarchy(@NotNull Symbol container, @NotNull String name, @NotNull TypeSet types,
                                                       @Nullable PsiElement invocationPoint) {
    List<ResolveAncestor> ancestors = new ArrayList<>(SymbolHierarchy.getAncestorsCaching(container, invocationPoint));
    java.util.Collections.reverse(ancestors);
    for (ResolveAncestor ancestor : ancestors) {
      Symbol found = Symbol.getSymbolByFilter(ancestor.getSymbol(), s -> name.equals(s.getName()) && types.contains(s.getType()),
                                             invocationPoint);
      if (found != null) return found;
    }
    return null;
  }

  /** The class/module declarations and constant assignments of the project's Ruby files with the FQN and type. */
  static @NotNull List<PsiElement> findDeclarations(@NotNull Project project, @NotNull FQN fqn, @NotNull Type type) {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement declaration : declarations(project).getOrDefault(fqn, List.of())) {
      Symbol symbol = symbolOf(declaration);
      if (symbol != null && symbol.getType() == type) result.add(declaration);
    }
    return result;
  }

  /** FQN to the Ruby elements declaring it (classes, modules, constants) in the project's Ruby files. */
  public static @NotNull Map<FQN, List<PsiElement>> declarations(@NotNull Project project) {
    return CachedValuesManager.getManager(project).getCachedValue(project, () -> {
      Map<FQN, List<PsiElement>> map = new LinkedHashMap<>();
      for (VirtualFile file : FileTypeIndex.getFiles(RubyFileType.RUBY, GlobalSearchScope.projectScope(project))) {
        PsiFile psi = PsiManager.getInstance(project).findFile(file);
        if (psi == null) continue;
        for (RPsiElement element : PsiTreeUtil.findChildrenOfAnyType(psi, RClass.class, RModule.class, RConstant.class)) {
          if (element instanceof RConstant constant && !constant.isDeclaration()) continue;
          FQN fqn = element instanceof RContainer c ? c.getFQNWithNesting() : ((RConstant)element).getFQNWithNesting();
          map.computeIfAbsent(fqn, k -> new ArrayList<>()).add(element);
        }
      }
      return CachedValueProvider.Result.create(map, PsiModificationTracker.MODIFICATION_COUNT);
    });
  }

  private static @Nullable Symbol symbolOf(@NotNull PsiElement declaration) {
    if (declaration instanceof RClass || declaration instanceof RModule) return containerSymbol((RContainer)declaration);
    if (declaration instanceof RConstant constant) {
      return new DeclarationSymbol(constant.getProject(), constant.getName(), Type.CONSTANT, null, constant, constant.getFQNWithNesting());
    }
    return null;
  }

  /** The children the Ruby sources declare in the symbol's declarations (all declarations of reopened classes). */
  static @NotNull List<Symbol> declaredChildren(@NotNull Symbol symbol) {
    Project project = symbol.getProject();
    boolean singleton = symbol instanceof SingletonClassSymbol;
    List<PsiElement> bodies = new ArrayList<>();
    if (symbol instanceof TopLevelSymbolImpl) {
      for (VirtualFile file : FileTypeIndex.getFiles(RubyFileType.RUBY, GlobalSearchScope.projectScope(project))) {
        PsiFile psi = PsiManager.getInstance(project).findFile(file);
        if (psi instanceof RFile rFile) bodies.add(rFile.getCompoundStatement());
      }
    }
    else if (symbol.getType() == Type.CLASS || symbol.getType() == Type.MODULE) {
      for (PsiElement declaration : findDeclarations(project, symbol.getFQNWithNesting(), symbol.getType())) {
        bodies.add(((RContainer)declaration).getCompoundStatement());
        if (singleton) {
          for (RObjectClass objectClass : PsiTreeUtil.getChildrenOfTypeAsList(((RContainer)declaration).getCompoundStatement(), RObjectClass.class)) {
            bodies.add(objectClass.getCompoundStatement());
          }
        }
      }
    }
    Map<String, Symbol> children = new LinkedHashMap<>();
    for (PsiElement body : bodies) {
      boolean objectClassBody = body.getParent() instanceof RObjectClass;
      for (PsiElement statement = body.getFirstChild(); statement != null; statement = statement.getNextSibling()) {
        addChild(symbol, statement, singleton, objectClassBody, children);
      }
    }
    return List.copyOf(children.values());
  }

  private static void addChild(@NotNull Symbol parent, @NotNull PsiElement statement, boolean singleton, boolean objectClassBody,
                               @NotNull Map<String, Symbol> children) {
    Project project = parent.getProject();
    if (statement instanceof RMethod method) {
      boolean classMethod = method instanceof RSingletonMethod || objectClassBody;
      if (classMethod == singleton) {
        children.putIfAbsent("def " + method.getName(), new RMethodSymbolImpl(method, parent));
      }
      if (!singleton) {
        for (RField field : PsiTreeUtil.findChildrenOfType(method, RField.class)) {
          if (RubyPsiUtilCore.isDeclaration(field)) addField(parent, field, children);
        }
      }
    }
    else if (singleton) {
      return;
    }
    else if (statement instanceof RClass || statement instanceof RModule) {
      children.putIfAbsent("const " + ((RContainer)statement).getFQNWithNesting(), containerSymbol((RContainer)statement));
    }
    else if (statement instanceof RAssignmentExpression assignment && assignment.getObject() instanceof RConstant constant) {
      children.putIfAbsent("const " + constant.getName(),
                           new DeclarationSymbol(project, constant.getName(), Type.CONSTANT, parent, constant, null));
    }
    else if (statement instanceof RAssignmentExpression assignment && assignment.getObject() instanceof RClassVariable field) {
      addField(parent, field, children);
    }
    else if (statement instanceof RAliasStatement alias && alias.isMethodAlias() && alias.getNewName() != null) {
      children.putIfAbsent("def " + alias.getNewName(), new DeclarationSymbol(project, alias.getNewName(), Type.ALIAS, parent, alias, null));
    }
    else if (statement instanceof RCall call) {
      Type type = call.getCallType() == RubyCallTypes.ATTR_READER_CALL ? Type.ATTR_READER
                  : call.getCallType() == RubyCallTypes.ATTR_WRITER_CALL ? Type.ATTR_WRITER
                  : call.getCallType() == RubyCallTypes.ATTR_ACCESSOR_CALL ? Type.ATTR_ACCESSOR : null;
      if (type == null) return;
      List<String> names = RubyCallTypes.ATTR_READER_CALL.getCallData(call);
      for (int i = 0; i < names.size(); i++) {
        children.putIfAbsent("attr " + names.get(i), new DeclarationSymbol(project, names.get(i), type, parent, call.getArguments().get(i), null));
      }
    }
  }

  private static void addField(@NotNull Symbol parent, @NotNull RField field, @NotNull Map<String, Symbol> children) {
    Type type = field instanceof RClassVariable ? Type.CLASS_FIELD : Type.INSTANCE_FIELD;
    children.putIfAbsent(field.getPrefix() + field.getName(), new DeclarationSymbol(parent.getProject(), field.getName(), type, parent, field, null));
  }

  /** A symbol declared by one PSI element (a constant, variable, attribute or alias). */
  static final class DeclarationSymbol extends SymbolImpl {
    private final @Nullable FQN myFqn;

    DeclarationSymbol(@NotNull Project project, @NotNull String name, @NotNull Type type, @Nullable Symbol parent,
                      @NotNull PsiElement element, @Nullable FQN fqn) {
      super(project, name, type, parent, element);
      myFqn = fqn;
    }

    @Override
    public @NotNull FQN getFQNWithNesting() {
      return myFqn != null ? myFqn : super.getFQNWithNesting();
    }

    @Override
    public boolean processChildren(@NotNull org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.SymbolPsiProcessor processor,
                                   @Nullable PsiElement invocationPoint) {
      return true;
    }
  }
}
