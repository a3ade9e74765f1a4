/*
 * Offers the importmap commands of a Rails project in the Run Anything popup, but only when
 * bin/importmap exists in the project root. getValues supplies either the fixed command list or
 * nothing. findMatchingValue picks the first command that the typed text starts with and attaches
 * the remainder as arguments. getMatcher and getHelpItem build on those same checks, so
 * availability is rechecked on every call rather than cached.
 */
package com.intellij.ruby.javascript.rails.importmap.actions.providers;

import com.intellij.ide.actions.runAnything.RunAnythingUtil;
import com.intellij.ide.actions.runAnything.activity.RunAnythingAnActionProvider;
import com.intellij.ide.actions.runAnything.items.RunAnythingHelpItem;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.ruby.javascript.rails.importmap.RailsImportMapUtil;
import com.intellij.ruby.javascript.rails.importmap.actions.RailsImportMapAction;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.Matcher;

import icons.RubyIcons;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

public final class RailsImportMapRunAnythingProvider extends RunAnythingAnActionProvider<RailsImportMapAction> {

  /**
   * Matching takes the first command whose text is a prefix of the input, so order could matter,
   * but no command here is a prefix of another.
   */
  private static final List<RailsImportMapAction> ACTIONS = List.of(
    new RailsImportMapAction("importmap audit",
                             RBundle.messagePointer("run.anything.importmap.audit.description")),
    new RailsImportMapAction("importmap help",
                             RBundle.messagePointer("run.anything.importmap.help.description")),
    new RailsImportMapAction("importmap json",
                             RBundle.messagePointer("run.anything.importmap.json.description")),
    new RailsImportMapAction("importmap outdated",
                             RBundle.messagePointer("run.anything.importmap.outdated.description")),
    new RailsImportMapAction("importmap pin",
                             RBundle.messagePointer("run.anything.importmap.pin.description")),
    new RailsImportMapAction("importmap unpin",
                             RBundle.messagePointer("run.anything.importmap.unpin.description"))
  );

  @Override
  public @Nullable RailsImportMapAction findMatchingValue(@NotNull DataContext dataContext, @NotNull String pattern) {
    // Whatever follows the matched command is passed on as its arguments
    final var action = ContainerUtil.find(getValues(dataContext, pattern), it -> pattern.startsWith(it.getCommand()));
    // Example: "importmap pin react --download" matches "importmap pin", and stripping that prefix
    // and trimming leaves "react --download"; an input of just "importmap" matches nothing and
    // yields null.
    return action == null ? null : action.withArguments(StringUtil.trimStart(pattern, action.getCommand()).trim());
  }

  @Override
  public @NotNull String getCommand(@NotNull RailsImportMapAction action) {
    return action.getCommand();
  }

  @Override
  public @NotNull String getCompletionGroupTitle() {
    return RBundle.message("run.anything.importmap.title");
  }

  @Override
  public @NotNull String getHelpCommand() {
    return "importmap";
  }

  @Override
  public @NotNull String getHelpCommandPlaceholder() {
    return "importmap <command>";
  }

  @Override
  public @Nullable @Nls(capitalization = Nls.Capitalization.Title) String getHelpGroupTitle() {
    return RBundle.message("run.anything.ruby.help.group.title");
  }

  @Override
  public @NotNull Icon getHelpIcon() {
    return RubyIcons.Ruby.Ruby;
  }

  @Override
  public @Nullable RunAnythingHelpItem getHelpItem(@NotNull DataContext dataContext) {
    // The help entry is hidden in projects without bin/importmap, consistent with the empty value
    // list.
    return isImportMapAvailable(dataContext) ? super.getHelpItem(dataContext) : null;
  }

  @Override
  public @Nullable Matcher getMatcher(@NotNull DataContext dataContext, @NotNull String pattern) {
    final var action = findMatchingValue(dataContext, pattern);
    // A matcher exists only when the input already starts with a known command; it is built from
    // that command wrapped in wildcards, and otherwise null is returned.
    return action == null ? null : NameUtil.buildMatcher("*%s*".formatted(action.getCommand())).build();
  }

  @Override
  public @NotNull Collection<RailsImportMapAction> getValues(@NotNull DataContext dataContext, @NotNull String pattern) {
    // The pattern is not used here; the same list comes back for any input.
    return isImportMapAvailable(dataContext) ? ACTIONS : Collections.emptyList();
  }

  /**
   * Resolves the project from the popup's data context and checks the file system on each call
   * instead of remembering the answer.
   */
  private static boolean isImportMapAvailable(@NotNull DataContext dataContext) {
    return RailsImportMapUtil.isImportMapAvailable(RunAnythingUtil.fetchProject(dataContext));
  }
}
