/*
 * Finds Stimulus controllers in the app/javascript/controllers directories of a Rails module and
 * derives controller names from them. Every lookup starts from getControllerDirectories, which
 * yields nothing when the module is not a Rails app. Names and classes are read first from the
 * registrations in each directory's index.js, through the register-call pattern or
 * StimulusControllerNameIndex data. When that gives an empty result, they fall back to files
 * carrying one of the controller suffixes. The public patterns let callers recognise Ruby data
 * hashes, template files and register calls.
 */
package com.intellij.ruby.javascript.rails.stimulus;

import com.intellij.lang.javascript.JSStringUtil;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScopesCore;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.util.StreamUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public final class StimulusControllerUtil {
  /**
   * Matches a Ruby association whose key text is exactly "data" and whose value is itself an
   * association list, such as a data: { ... } option in a template helper call.
   */
  public static final ElementPattern<? extends PsiElement> DATA_PATTERN = PlatformPatterns.psiElement(RAssoc.class)
    .with(new PatternCondition<>("dataAssoc") {
      @Override
      public boolean accepts(@NotNull RAssoc assoc, @Nullable ProcessingContext context) {
        return assoc.getKeyText().equals("data") && assoc.getValue() instanceof RAssocList;
      }
    });

  /**
   * Accepts any file whose view provider is a template-language provider, so it covers
   * mixed-language files whatever their template language is.
   */
  public static final ElementPattern<? extends PsiFile> TEMPLATE_FILE_PATTERN = PlatformPatterns.psiFile().with(new PatternCondition<>("templateFile") {
    @Override
    public boolean accepts(@NotNull PsiFile psiFile, @Nullable ProcessingContext context) {
      return psiFile.getViewProvider() instanceof TemplateLanguageFileViewProvider;
    }
  });

  /**
   * The name test is a substring match, so application.register(...) and any other callee whose
   * name merely contains "register" both count as registrations.
   */
  public static final ElementPattern<? extends PsiElement> JS_REGISTER_CALL_PATTERN = PlatformPatterns.psiElement(JSCallExpression.class)
    .with(new PatternCondition<>("registerCall") {
      @Override
      public boolean accepts(@NotNull JSCallExpression expression, @Nullable ProcessingContext context) {
        return expression.getMethodExpression() instanceof JSReferenceExpression referenceExpression &&
               referenceExpression.getReferenceName() != null &&
               referenceExpression.getReferenceName().contains("register");
      }
    });

  private StimulusControllerUtil() { }

  @NotNull
  public static List<JSClass> getControllerClassByName(@NotNull final String name, @NotNull final Module module, @NotNull GlobalSearchScope searchScope) {
    final Project project = module.getProject();
    List<VirtualFile> directories = getControllerDirectories(module);

    List<JSClass> controllersFromIndex = getControllerIndexFiles(module)
      .stream()
      .flatMap(file ->
                 FileBasedIndex.getInstance().getFileData(StimulusControllerNameIndex.KEY, file, project).entrySet().stream())
      .flatMap(k -> k.getValue().entrySet().stream())
      .filter(e -> e.getKey().equals(name))
      .map(Map.Entry::getValue)
      .flatMap(filename -> directories.stream().map(dir -> dir.findChild(filename)))
      .filter(Objects::nonNull)
      .filter(searchScope::contains)
      .map(file -> PsiManager.getInstance(project).findFile(file))
      .flatMap(psiFile -> PsiTreeUtil.findChildrenOfType(psiFile, JSClass.class).stream())
      .toList();

    // A non-empty index result wins outright, so the filename fallback below runs only when no
    // indexed registration matched.
    if (!controllersFromIndex.isEmpty()) {
      return controllersFromIndex;
    }

    // Fallback in case index is not complete
    GlobalSearchScope controllersScope =
      GlobalSearchScopesCore.directoriesScope(project, true, directories.toArray(VirtualFile.EMPTY_ARRAY));

    // Tries name plus each suffix anywhere below the controller directories, recursively. For
    // example, "hello" is looked up as hello_controller.js, hello-controller.js,
    // hello_controller.ts and hello-controller.ts.
    return CONTROLLER_FILE_SUFFIXES.stream()
      .flatMap(suffix -> FilenameIndex.getVirtualFilesByName(name + suffix, controllersScope).stream())
      .flatMap(file -> PsiTreeUtil.findChildrenOfType(PsiManager.getInstance(project).findFile(file), JSClass.class).stream())
      .toList();
  }

  private static final Set<String> CONTROLLER_FILE_SUFFIXES = Set.of("_controller.js", "-controller.js", "_controller.ts", "-controller.ts");

  @Nullable
  public static String getControllerNameFromFile(@NotNull String fileName) {
    // The four suffixes cannot both end the same name, so at most one matches. For
    // "user_profile_controller.js" the suffix "_controller.js" is found, and "user_profile" is
    // passed to dasherize. Names without a suffix give null.
    String suffix = ContainerUtil.find(CONTROLLER_FILE_SUFFIXES, it -> fileName.endsWith(it));
    return suffix != null
           ? dasherize(fileName.substring(0, fileName.indexOf(suffix)))
           : null;
  }

  @NotNull
  public static String dasherize(@NotNull String name) {
    // Kebab-case conversion is delegated entirely to JSStringUtil with fixed option flags, so
    // changing those flags changes every name this class derives.
    return JSStringUtil.toKebabCase(name, true, true, false);
  }

  @NotNull
  public static String camelizeValueName(@NotNull String dasherizedValueName) {
    // Hyphens are first turned into underscores so that the underscore-based camel-case conversion
    // can split the words. The first letter is then lowercased, so a dasherized value name ends up
    // in lower camel case.
    return StringUtil.decapitalize(NamingConventions.toCamelCase(dasherizedValueName.replaceAll("-", "_")));
  }

  @NotNull
  public static List<JSObjectLiteralExpression> getControllerValuesObjects(@NotNull String controllerName, @NotNull Module module, @NotNull GlobalSearchScope scope) {
    return getControllerClassByName(controllerName, module, scope).stream()
      .map(controller -> controller.findFieldByName("values"))
      .filter(Objects::nonNull)
      .filter(it -> it.hasModifier(JSAttributeList.ModifierType.STATIC))
      .map(JSField::getInitializer)
      .mapMulti(StreamUtil.select(JSObjectLiteralExpression.class))
      .toList();
  }

  /**
   * Holds only for a literal inside a controller file whose nearest enclosing array literal sits
   * in a static field named "targets", such as the string in static targets = ["output"]. A
   * literal outside an array, or in an array of any other field, gives false.
   */
  public static boolean isStimulusTarget(@NotNull PsiElement element) {
    if (!(element instanceof JSLiteralExpression literal)) return false;

    if (!isInStimulusControllerFiles(element.getContainingFile())) return false;

    var array = PsiTreeUtil.getParentOfType(literal, JSArrayLiteralExpression.class);
    if (array == null) return false;

    var field = PsiTreeUtil.getParentOfType(array, JSField.class);
    if (field != null && "targets".equals(field.getName()) && field.hasModifier(JSAttributeList.ModifierType.STATIC)) {
      return true;
    }
    return false;

  }


  @NotNull
  public static List<String> getControllerNames(@NotNull Module module, @NotNull GlobalSearchScope searchScope) {
    List<String> controllersFromIndex = getControllerIdentifiers(module).stream()
      .filter(it -> searchScope.contains(it.getContainingFile().getVirtualFile()))
      .map(JSLiteralExpression::getStringValue)
      .filter(Objects::nonNull)
      .toList();

    if (!controllersFromIndex.isEmpty()) {
      return controllersFromIndex;
    }

    // Fallback if indexes are incomplete
    return getControllerDirectories(module).stream()
      .flatMap(file -> Arrays.stream(file.getChildren()))
      .map(VirtualFile::getName)
      .map(filename -> {
        String suffix = ContainerUtil.find(CONTROLLER_FILE_SUFFIXES, it -> filename.endsWith(it));
        return suffix != null ? filename.substring(0, filename.lastIndexOf(suffix)) : null;
      })
      .filter(Objects::nonNull)
      .toList();
  }

  private static final String CONTROLLERS_PATH = "javascript/controllers";

  /**
   * The cheap path-substring test runs before the module lookup. The final check then requires the
   * file to lie under an actual controller directory of its module, which rejects matching paths
   * elsewhere.
   */
  public static boolean isInStimulusControllerFiles(@NotNull PsiFile file) {
    VirtualFile virtualFile = PsiUtilCore.getVirtualFile(file);
    if (virtualFile == null || !virtualFile.getPath().contains(CONTROLLERS_PATH + "/")) {
      return false;
    }

    Module module = ModuleUtilCore.findModuleForFile(file);
    if (module == null) {
      return false;
    }

    return VfsUtilCore.isUnderFiles(virtualFile, getControllerDirectories(module));
  }

  @NotNull
  private static List<VirtualFile> getControllerDirectories(@NotNull Module module) {
    // The directories are resolved as app/javascript/controllers through the Rails app's paths.
    // The result is an empty list when the module has no Rails app or the lookup returns null.
    RailsApp app = RailsApp.fromModule(module);
    return ObjectUtils.coalesce(
      ObjectUtils.doIfNotNull(app, it -> it.getPaths().findFiles("app", CONTROLLERS_PATH)),
      Collections.emptyList());
  }

  @NotNull
  private static List<VirtualFile> getControllerIndexFiles(@NotNull Module module) {
    // Only a file named exactly "index.js" directly inside a controller directory qualifies;
    // nested or TypeScript index files are not read.
    return getControllerDirectories(module).stream()
      .flatMap(it -> Arrays.stream(it.getChildren()))
      .filter(file -> file.getName().equals("index.js"))
      .toList();
  }

  @NotNull
  private static List<JSLiteralExpression> getControllerIdentifiers(@NotNull Module module) {
    // Takes the first argument of each register call in the index files and keeps it only when it
    // is a literal expression, so calls with no arguments or with computed names contribute
    // nothing.
    return getControllerIndexFiles(module).stream()
      .map(file -> PsiManager.getInstance(module.getProject()).findFile(file))
      .filter(Objects::nonNull)
      .flatMap(psiFile -> PsiTreeUtil.findChildrenOfType(psiFile, JSCallExpression.class).stream())
      .filter(JS_REGISTER_CALL_PATTERN::accepts)
      .map(call -> ContainerUtil.getFirstItem(Arrays.asList(call.getArguments())))
      .mapMulti(StreamUtil.select(JSLiteralExpression.class))
      .toList();
  }
}
