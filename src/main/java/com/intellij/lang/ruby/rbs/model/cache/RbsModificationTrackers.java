/*
 * Project service that supplies one modification tracker for caches built from RBS stubs. The
 * tracker is built on first request. It combines the stub index counter for RBS files with the
 * project's dumb-mode counter, so values cached against it are recomputed after either changes.
 */
package com.intellij.lang.ruby.rbs.model.cache;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.stubs.StubIndex;
import com.intellij.ruby.rbs.common.psi.tree.RbsElementTypes;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

@Service(Service.Level.PROJECT)
public final class RbsModificationTrackers {
    private final Project myProject;

    private final NotNullLazyValue<ModificationTracker> myPerFileElementTypeModificationTrackerValue;

    public RbsModificationTrackers(@NotNull Project project) {
        myProject = project;

        // The lazy value defers querying StubIndex and DumbService until the tracker is first
        // requested rather than doing so at service construction.
        myPerFileElementTypeModificationTrackerValue = NotNullLazyValue.lazy(new Supplier<>() {
            @Override
            public ModificationTracker get() {
                ModificationTracker tracker = StubIndex.getInstance().
                    getPerFileElementTypeModificationTracker(RbsElementTypes.RBS_FILE);
                ModificationTracker dumbTracker = DumbService.getInstance(myProject).getModificationTracker();
                // changes whenever RBS stubs change or dumb mode is entered/left
                return () -> tracker.getModificationCount() + dumbTracker.getModificationCount();
            }
        });
    }

    public @NotNull ModificationTracker getPerFileElementTypeModificationTracker() {
        return myPerFileElementTypeModificationTrackerValue.get();
    }

    /**
     * One instance per project, created and held by the project's service container.
     */
    public static @NotNull RbsModificationTrackers getInstance(@NotNull Project project) {
        return project.getService(RbsModificationTrackers.class);
    }
}
