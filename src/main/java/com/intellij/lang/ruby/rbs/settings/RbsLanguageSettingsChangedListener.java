/*
 * Project-level message bus topic that delivers the new collection-management flag to subscribers
 * whenever it changes.
 */
package com.intellij.lang.ruby.rbs.settings;

import com.intellij.util.messages.Topic;

@FunctionalInterface
public interface RbsLanguageSettingsChangedListener {
    @Topic.ProjectLevel
    Topic<RbsLanguageSettingsChangedListener> TOPIC = new Topic<>(RbsLanguageSettingsChangedListener.class);

    void onCollectionManagementChanged(boolean isEnabled);
}
