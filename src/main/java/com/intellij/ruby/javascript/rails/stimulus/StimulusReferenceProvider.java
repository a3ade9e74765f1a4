/*
 * Attaches references to plain Ruby string literals that name Stimulus controllers, their actions,
 * targets and values. getReferencesByElement sends a literal whose parent is an RAssocKey or
 * RAssocList to getValueReferences, and any other literal to getActionOrTargetReferences. Each of
 * these splits the literal text into a controller range and an optional second range. From those
 * it builds a controller reference plus, when present, an action, target or value reference. Each
 * reference class resolves and completes through StimulusControllerUtil lookups keyed by the
 * underscored controller name, and on rename replaces the whole literal with one built by
 * RubyElementFactoryCore.
 */
package com.intellij.ruby.javascript.rails.stimulus;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.lang.javascript.psi.JSArrayLiteralExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.PsiReferenceWithCompletion;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RDStringLiteralImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.baseString.RStringLiteralImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.util.StreamUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class StimulusReferenceProvider extends PsiReferenceProvider {
  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    // The cast throws ClassCastException for any element that is not an RStringLiteral.
    RStringLiteral stringLiteral = (RStringLiteral)element;
    // Only the two concrete literal kinds without interpolation are handled; anything else, such
    // as a literal with a substitution, gets an empty array.
    if (!stringLiteral.hasExpressionSubstitutions() &&
        (stringLiteral instanceof RStringLiteralImpl || stringLiteral instanceof RDStringLiteralImpl)) {
      // A literal used as a hash key or placed in an assoc list is read as a value attribute name,
      // e.g. "hello-name-value"; any other literal is read as a controller, "controller#action" or
      // "controller.target".
      if (element.getParent() instanceof RAssocKey || element.getParent() instanceof RAssocList) {
        return getValueReferences(stringLiteral);
      }
      else {
        return getActionOrTargetReferences(stringLiteral);
      }
    }
    return PsiReference.EMPTY_ARRAY;
  }

  /**
   * Offsets count the surrounding quote characters in getText(), so content runs from 1 to length
   * - 1. Example: "hello#greet" (length 13) under key action has '#' at 6, giving controller range
   * [1,6) = hello and action range [7,12) = greet.
   */
  private static PsiReference @NotNull [] getActionOrTargetReferences(@NotNull RStringLiteral stringLiteral) {
    Module module = ModuleUtilCore.findModuleForPsiElement(stringLiteral);
    if (module == null) return PsiReference.EMPTY_ARRAY;

    String elementText = stringLiteral.getText();
    // A '#' or '.' only splits the text when the parent is an RAssoc whose key text is "action" or
    // "target" respectively; otherwise the whole content becomes one controller reference. When
    // both flags hold, the action split wins.
    boolean hasAction = elementText.contains("#") && stringLiteral.getParent() instanceof RAssoc && ((RAssoc)stringLiteral.getParent())
      .getKeyText().equals("action");
    boolean hasTarget = elementText.contains(".") && stringLiteral.getParent() instanceof RAssoc && ((RAssoc)stringLiteral.getParent())
      .getKeyText().equals("target");
    int controllerNameRangeEnd;
    if (hasAction) {
      controllerNameRangeEnd = elementText.indexOf("#");
    }
    else if (hasTarget) {
      controllerNameRangeEnd = elementText.indexOf(".");
    }
    else {
      // Length - 1 drops the closing quote, so the controller range covers the whole content.
      controllerNameRangeEnd = elementText.length() - 1;
    }
    TextRange controllerNameRange = TextRange.create(1, controllerNameRangeEnd);
    // The underscored name is captured once here and used for every later lookup and rename by
    // both references.
    String controllerName = NamingConventions.toUnderscoreCase(controllerNameRange.substring(elementText));
    MyControllerReference controllerReference = new MyControllerReference(stringLiteral, stringLiteral, controllerNameRange, controllerName);
    if (!hasAction && !hasTarget) {
      return new PsiReference[]{controllerReference};
    }

    // Starts just after the separator and stops before the closing quote; with text "hello#" this
    // range is empty.
    TextRange actionOrTargetRange = TextRange.create(controllerNameRangeEnd + 1, elementText.length() - 1);
    StimulusReference actionOrTargetReference = hasAction
                                                ? new MyControllerActionReference(stringLiteral,
                                                                                  stringLiteral,
                                                                                  Objects.requireNonNull(actionOrTargetRange),
                                                                                  controllerName)
                                                : new MyControllerTargetReference(stringLiteral,
                                                                                  stringLiteral,
                                                                                  Objects.requireNonNull(actionOrTargetRange),
                                                                                  controllerName);
    return new PsiReference[]{controllerReference, actionOrTargetReference};
  }

  /**
   * Value names are split by looking for the shortest dash-separated prefix that matches a known
   * controller. Example: "hello-name-value" (length 18) with a controller hello: '-' at 6 matches,
   * lastIndexOf("-value") is 11, 11 + 6 == 17 == length - 1, so the value range is [7,11) = name.
   */
  private static PsiReference @NotNull [] getValueReferences(@NotNull RStringLiteral stringLiteral) {
    Module module = ModuleUtilCore.findModuleForPsiElement(stringLiteral);
    if (module == null) return PsiReference.EMPTY_ARRAY;

    String elementText = stringLiteral.getText();
    int controllerNameRangeEnd = -1;
    // The loop stops when indexOf returns -1. Controller names are fetched again on each
    // iteration. Because of the break, a shorter matching prefix wins over a longer one.
    for (int i = elementText.indexOf('-'); i > 0; i = elementText.indexOf('-', i + 1)) {
      // Both the prefix and each candidate are underscored before comparing, so dashes and
      // underscores in the controller part are treated alike.
      String current = NamingConventions.toUnderscoreCase(elementText.substring(1, i));
      if (!ContainerUtil.filter(StimulusControllerUtil.getControllerNames(module, stringLiteral.getResolveScope()),
                                name -> NamingConventions.toUnderscoreCase(name).equals(current))
        .isEmpty()) {
        controllerNameRangeEnd = i;
        break;
      }
    }
    // No dash prefix matched a controller, so the controller range falls back to the whole
    // content.
    if (controllerNameRangeEnd == -1) {
      controllerNameRangeEnd = elementText.length() - 1;
    }
    TextRange controllerNameRange = TextRange.create(1, controllerNameRangeEnd);
    String controllerName = NamingConventions.toUnderscoreCase(controllerNameRange.substring(elementText));
    MyControllerReference controllerReference = new MyControllerReference(stringLiteral, stringLiteral, controllerNameRange, controllerName);

    int valueNameRangeEnd = elementText.lastIndexOf("-value");
    // No references when "-value" occurs inside the controller name
    if (valueNameRangeEnd > 0 && valueNameRangeEnd < controllerNameRangeEnd) {
      return PsiReference.EMPTY_ARRAY;
    }
    // Just controller reference in case:
    // * no known controller prefix and no "-value" in it
    // * "-value" directly follows the controller name
    // * "-value" is not at the end of the string
    if (controllerNameRangeEnd == elementText.length() - 1 && valueNameRangeEnd == -1
        || controllerNameRangeEnd == valueNameRangeEnd
        || valueNameRangeEnd != -1 && valueNameRangeEnd + "-value".length() != elementText.length() - 1) {
      return new PsiReference[]{controllerReference};
    }

    // Reached without "-value" only when a controller prefix matched. Example: "hello-name"
    // (length 12) has controller end 6, and the value range becomes [7,11) = name.
    if (valueNameRangeEnd < 0) valueNameRangeEnd = elementText.length() - 1;
    TextRange valueNameRange = TextRange.create(controllerNameRangeEnd + 1, valueNameRangeEnd);
    // Just controller reference when the value name is empty
    if (valueNameRange.isEmpty()) {
      return new PsiReference[]{controllerReference};
    }

    // Ranges were checked to be non-empty and ordered, so the value reference covers only the text
    // between the controller dash and the "-value" suffix or closing quote.
    MyControllerValueReference controllerValueReference = new MyControllerValueReference(stringLiteral, stringLiteral, valueNameRange, controllerName);
    return new PsiReference[]{controllerReference, controllerValueReference};
  }

  /**
   * Reference over the controller part of a literal; it resolves to the files that hold the
   * matching controller classes.
   */
  private static class MyControllerReference extends StimulusReference implements PsiReferenceWithCompletion {
    /**
     * Offsets inside the literal text including its quotes, as computed by the enclosing provider.
     */
    private final TextRange myRange;
    /**
     * Underscored controller name fixed at construction; resolve and completion use it rather than
     * re-reading the text.
     */
    private final String myController;

    MyControllerReference(@NotNull PsiElement referenceElement,
                          @NotNull PsiElement stringOrSymbol,
                          @NotNull TextRange range,
                          @NotNull String controller) {
      super(referenceElement, stringOrSymbol);
      myRange = range;
      myController = controller;
    }

    @Override
    public @NotNull TextRange getRangeInElement() {
      return myRange;
    }

    @Override
    protected ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
      Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
      if (module == null) return ResolveResult.EMPTY_ARRAY;
      // Each matching class maps to its containing file, so navigation opens the controller file
      // rather than the class.
      return StimulusControllerUtil
        .getControllerClassByName(myController, module, myElement.getResolveScope())
        .stream()
        .map((jsClass) -> jsClass.getContainingFile())
        .map(PsiElementResolveResult::new)
        .toList().toArray(ResolveResult.EMPTY_ARRAY);
    }

    @Override
    public @NotNull String getCanonicalText() {
      return myRange.substring(myElement.getText());
    }

    @Override
    public @Nullable PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
      // The new name is a file name; getControllerNameFromFile turns it into a controller name,
      // and a null result leaves the literal untouched.
      String controllerName = StimulusControllerUtil.getControllerNameFromFile(newElementName);
      if (controllerName == null) return null;

      // Keeps everything from the end of the controller range, so a suffix such as "#greet" and
      // the closing quote survive. Example: "hello#greet" renamed to a file yielding greeting
      // becomes "greeting#greet".
      String newElementText = "\"" + controllerName + myElement.getText().substring(getRangeInElement().getEndOffset());
      RPsiElement newElement = RubyElementFactoryCore.createElementFromText(myElement, newElementText);
      // The created literal replaces the old one in the tree and is returned as the renamed
      // element.
      myElement.replace(newElement);
      return newElement;
    }

    @Override
    public void addCompletions(@NotNull CompletionParameters parameters,
                               @NotNull ProcessingContext context,
                               @NotNull CompletionResultSet result) {
      Module module = ModuleUtilCore.findModuleForFile(parameters.getOriginalFile());
      if (module == null) return;

      // Suggests every controller name in the module scope, underscored to match the form used in
      // lookups.
      StimulusControllerUtil.getControllerNames(module, myElement.getResolveScope()).stream()
        .map(NamingConventions::toUnderscoreCase)
        .map((it) -> LookupElementBuilder.create(it).withIcon(AllIcons.Nodes.Class))
        .forEach(result::addElement);
    }
  }

  /**
   * Reference over the action part of "controller#action"; it resolves to the functions with that
   * name in each matching controller class.
   */
  private static class MyControllerActionReference extends StimulusReference implements PsiReferenceWithCompletion {
    private final TextRange myRange;
    private final String myController;

    MyControllerActionReference(@NotNull PsiElement referenceElement,
                                @NotNull PsiElement stringOrSymbol,
                                @NotNull TextRange range,
                                @NotNull String controller) {
      super(referenceElement, stringOrSymbol);
      myRange = range;
      myController = controller;
    }

    @Override
    protected ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
      Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
      if (module == null) return ResolveResult.EMPTY_ARRAY;
      // Classes lacking the function give null from findFunctionByName and are filtered out, so an
      // unknown action resolves to nothing.
      return StimulusControllerUtil
        .getControllerClassByName(myController, module, myElement.getResolveScope())
        .stream()
        .map((controller) -> controller.findFunctionByName(getCanonicalText()))
        .filter(Objects::nonNull)
        .map(PsiElementResolveResult::new)
        .toList().toArray(ResolveResult.EMPTY_ARRAY);
    }

    @Override
    public @NotNull String getCanonicalText() {
      return myRange.substring(myElement.getText());
    }

    @Override
    public @NotNull TextRange getRangeInElement() {
      return myRange;
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
      // The whole literal is rebuilt from the stored underscored controller name, '#' and the new
      // name, so the controller part is written in underscore form.
      String newElementText = StringUtil.wrapWithDoubleQuote(myController + "#" + newElementName);
      PsiElement newElement = RubyElementFactoryCore.createElementFromText(myElement, newElementText);
      myElement.replace(newElement);
      return newElement;
    }

    @Override
    public void addCompletions(@NotNull CompletionParameters parameters,
                               @NotNull ProcessingContext context,
                               @NotNull CompletionResultSet result) {
      Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
      if (module == null) return;

      // Lists every function name from all matching controller classes, with the controller name
      // shown as type text.
      StimulusControllerUtil.getControllerClassByName(myController, module, myElement.getResolveScope()).stream()
        .flatMap((controller) -> Arrays.stream(controller.getFunctions()))
        .map(NavigationItem::getName)
        .filter(Objects::nonNull)
        .map((func) -> LookupElementBuilder.create(func).withTypeText(myController).withIcon(RubyIcons.Rails.ActionMethod))
        .forEach(result::addElement);
    }
  }

  /**
   * Reference over the target part of "controller.target"; it resolves to string entries in a
   * controller's static targets array.
   */
  private static class MyControllerTargetReference extends StimulusReference implements PsiReferenceWithCompletion {
    private final TextRange myRange;
    private final String myController;

    MyControllerTargetReference(@NotNull PsiElement referenceElement,
                                @NotNull PsiElement stringOrSymbol,
                                @NotNull TextRange range,
                                @NotNull String controller) {
      super(referenceElement, stringOrSymbol);
      myRange = range;
      myController = controller;
    }

    @Override
    public @NotNull TextRange getRangeInElement() {
      return myRange;
    }

    @Override
    protected ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
      // Only literal entries whose string value equals the referenced text resolve; other array
      // elements are skipped by the class filter.
      return getTargetsArrays()
        .stream()
        .flatMap(JSArrayLiteralExpression::getExpressionStream)
        .mapMulti(StreamUtil.select(JSLiteralExpression.class))
        .filter((it) -> getCanonicalText().equals(it.getStringValue()))
        .map(PsiElementResolveResult::new)
        .toList().toArray(ResolveResult.EMPTY_ARRAY);
    }

    @Override
    public @NotNull String getCanonicalText() {
      return myRange.substring(myElement.getText());
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
      // Like the action rename, the literal is rebuilt from the stored controller name, '.' and
      // the new name.
      String newElementText = StringUtil.wrapWithDoubleQuote(myController + "." + newElementName);
      PsiElement newElement = RubyElementFactoryCore.createElementFromText(myElement, newElementText);
      myElement.replace(newElement);
      return newElement;
    }

    @Override
    public void addCompletions(@NotNull CompletionParameters parameters,
                               @NotNull ProcessingContext context,
                               @NotNull CompletionResultSet result) {
      // Offers each string entry of the targets arrays; entries whose string value is null are
      // dropped.
      getTargetsArrays()
        .stream()
        .flatMap(JSArrayLiteralExpression::getExpressionStream)
        .mapMulti(StreamUtil.select(JSLiteralExpression.class))
        .map(JSLiteralExpression::getStringValue)
        .filter(Objects::nonNull)
        .map((target) -> LookupElementBuilder.create(target)
          .withTypeText(myController)
          .withIcon(AllIcons.Nodes.Field)
        )
        .forEach(result::addElement);
    }

    /**
     * Collects the initializers of static fields named targets across all matching controller
     * classes. Non-static fields and initializers that are not array literals are left out, so
     * such controllers contribute no targets.
     */
    private @NotNull List<JSArrayLiteralExpression> getTargetsArrays() {
      Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
      if (module == null) return Collections.emptyList();

      return StimulusControllerUtil
        .getControllerClassByName(myController, module, myElement.getResolveScope())
        .stream()
        .map((controller) -> controller.findFieldByName("targets"))
        .filter(Objects::nonNull)
        .filter((it) -> it.hasModifier(JSAttributeList.ModifierType.STATIC))
        .map(JSField::getInitializer)
        .mapMulti(StreamUtil.select(JSArrayLiteralExpression.class))
        .toList();
    }
  }

  /**
   * Reference over the value name in "controller-name-value"; it resolves to properties of the
   * controller's values objects.
   */
  private static class MyControllerValueReference extends StimulusReference implements PsiReferenceWithCompletion {
    private final TextRange myRange;
    private final String myController;

    private MyControllerValueReference(@NotNull PsiElement referenceElement,
                                       @NotNull PsiElement stringOrSymbol,
                                       @NotNull TextRange range,
                                       @NotNull String controller) {
      super(referenceElement, stringOrSymbol);
      myRange = range;
      myController = controller;
    }

    @Override
    protected ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
      // The dashed text is converted with camelizeValueName before comparing it with property
      // names of the values objects.
      String valueName = StimulusControllerUtil.camelizeValueName(getCanonicalText());
      Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
      if (module == null) return ResolveResult.EMPTY_ARRAY;
      return StimulusControllerUtil
        .getControllerValuesObjects(myController, module, myElement.getResolveScope())
        .stream()
        .flatMap((it) -> Arrays.stream(it.getProperties()))
        .filter((it) -> valueName.equals(it.getName()))
        .map(PsiElementResolveResult::new)
        .toList()
        .toArray(ResolveResult.EMPTY_ARRAY);
    }

    @Override
    public @NotNull TextRange getRangeInElement() {
      return myRange;
    }

    @Override
    public @NotNull String getCanonicalText() {
      return myRange.substring(myElement.getText());
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
      // The new name is dasherized and spliced into the value range, keeping the controller
      // prefix, the "-value" suffix and the quotes around it.
      String newValueName = StimulusControllerUtil.dasherize(newElementName);
      String newElementText =
        myElement.getText().substring(0, getRangeInElement().getStartOffset()) + newValueName +
        myElement.getText().substring(getRangeInElement().getEndOffset());
      RPsiElement newElement = RubyElementFactoryCore.createElementFromText(myElement, newElementText);
      myElement.replace(newElement);
      return newElement;
    }

    @Override
    public void addCompletions(@NotNull CompletionParameters parameters,
                               @NotNull ProcessingContext context,
                               @NotNull CompletionResultSet result) {
      Module module = ModuleUtilCore.findModuleForPsiElement(myElement);
      if (module == null) return;

      // Property names are dasherized for display, and the insert handler adds the "-value" suffix
      // the provider expects.
      StimulusControllerUtil
        .getControllerValuesObjects(myController, module, myElement.getResolveScope())
        .stream()
        .flatMap((it) -> Arrays.stream(it.getProperties()))
        .map(NavigationItem::getName)
        .filter(Objects::nonNull)
        .map(StimulusControllerUtil::dasherize)
        .map((it) -> LookupElementBuilder.create(it).withTypeText(myController).withIcon(AllIcons.Nodes.Property).withInsertHandler(new InsertHandler<LookupElement>() {
          @Override
          public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
            // Covers the six characters right after the inserted name, where an existing "-value"
            // suffix would sit.
            TextRange suffixRange = TextRange.create(context.getTailOffset(), context.getTailOffset() + "-value".length());
            Document document = context.getDocument();
            // Append "-value" at the end of lookup insert only if it is not already there
            if (!(suffixRange.getEndOffset() < document.getTextLength() &&
                  document.getText(suffixRange).equals("-value"))
            ) {
              context.getDocument().insertString(context.getTailOffset(), "-value");
              // The caret moves to the tail offset as read after the insertion.
              context.getEditor().getCaretModel().moveToOffset(context.getTailOffset());
            }
          }
        }))
        .forEach(result::addElement);
    }
  }
}
