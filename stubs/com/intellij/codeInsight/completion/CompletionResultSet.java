// Stand-in for the IntelliJ Platform's CompletionResultSet: only what this plugin calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.patterns.ElementPattern;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Receives items: those matching the prefix go to the consumer. Sets made by {@link #withPrefixMatcher} feed the same
 * consumer and share the stopped flag and the advertisements.
 */
public class CompletionResultSet {
  private final PrefixMatcher myPrefixMatcher;
  private final Consumer<? super LookupElement> myConsumer;
  private final Session mySession;

  private static final class Session {
    private boolean myStopped;
    private final List<String> myAdvertisements = new ArrayList<>();
    private boolean myRestartWhenNothingMatches;
    private ElementPattern<String> myRestartPrefixPattern;
    private final Map<LookupElement, PrefixMatcher> myMatchers = new IdentityHashMap<>();
  }

  public CompletionResultSet(@NotNull PrefixMatcher prefixMatcher, @NotNull Consumer<? super LookupElement> consumer) {
    this(prefixMatcher, consumer, new Session());
  }

  private CompletionResultSet(@NotNull PrefixMatcher prefixMatcher, @NotNull Consumer<? super LookupElement> consumer,
                              @NotNull Session session) {
    myPrefixMatcher = prefixMatcher;
    myConsumer = consumer;
    mySession = session;
  }

  public void addElement(@NotNull LookupElement element) {
    if (!mySession.myStopped && element.isValid() && myPrefixMatcher.prefixMatches(element)) {
      mySession.myMatchers.put(element, myPrefixMatcher);
      myConsumer.accept(element);
    }
  }

  /** The matcher of the set an element was accepted by: its prefix is the text the element replaces. */
  public @NotNull PrefixMatcher getPrefixMatcher(@NotNull LookupElement element) {
    return mySession.myMatchers.getOrDefault(element, myPrefixMatcher);
  }

  public @NotNull PrefixMatcher getPrefixMatcher() {
    return myPrefixMatcher;
  }

  public @NotNull CompletionResultSet withPrefixMatcher(@NotNull PrefixMatcher matcher) {
    return new CompletionResultSet(matcher, myConsumer, mySession);
  }

  public @NotNull CompletionResultSet withPrefixMatcher(@NotNull String prefix) {
    return withPrefixMatcher(myPrefixMatcher.cloneWithPrefix(prefix));
  }

  /** No more items are accepted. */
  public void stopHere() {
    mySession.myStopped = true;
  }

  public boolean isStopped() {
    return mySession.myStopped;
  }

  public void addLookupAdvertisement(@NotNull String text) {
    mySession.myAdvertisements.add(text);
  }

  public @NotNull List<String> getLookupAdvertisements() {
    return Collections.unmodifiableList(mySession.myAdvertisements);
  }

  /** Completion runs again when the prefix changes to one the pattern accepts. */
  public void restartCompletionOnPrefixChange(@NotNull ElementPattern<String> prefixCondition) {
    mySession.myRestartPrefixPattern = prefixCondition;
  }

  public boolean shouldRestartOnPrefix(@NotNull String prefix) {
    return mySession.myRestartPrefixPattern != null && mySession.myRestartPrefixPattern.accepts(prefix);
  }

  /** Completion runs again (with a larger invocation count) when no item matches. */
  public void restartCompletionWhenNothingMatches() {
    mySession.myRestartWhenNothingMatches = true;
  }

  public boolean isRestartWhenNothingMatches() {
    return mySession.myRestartWhenNothingMatches;
  }
}
