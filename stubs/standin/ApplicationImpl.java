// Stand-in IDE: the application: services, the "event dispatch thread" queue and pooled threads.
package standin;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.ThrowableComputable;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The thread that runs a command is the event dispatch thread: {@code invokeLater} queues work for it, and
 * {@link #dispatchPendingEvents()} runs the queue until it and the pooled tasks are done. Read and write actions just run
 * (writes one at a time).
 */
public final class ApplicationImpl extends ComponentManagerImpl implements Application {
  /**
   * Unlike the platform's application, no AWT event thread runs here: the dispatch thread is the
   * thread that set up this class or last called setDispatchThread, and queued work runs only
   * while that thread is inside dispatchPendingEvents or runSuspending.
   */
  private static final ApplicationImpl INSTANCE = new ApplicationImpl();
  private final BlockingQueue<Runnable> myQueue = new LinkedBlockingQueue<>();
  private final List<Future<?>> myPooled = new ArrayList<>();
  private final ExecutorService myPool = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "ApplicationImpl pooled thread");
    thread.setDaemon(true);
    return thread;
  });
  private volatile Thread myDispatchThread = Thread.currentThread();
  private final Object myWriteLock = new Object();

  private ApplicationImpl() {
    super(null);
  }

  public static @NotNull ApplicationImpl getInstance() {
    return INSTANCE;
  }

  @Override
  protected @NotNull String serviceEp() {
    return "com.intellij.applicationService";
  }

  @Override
  protected @NotNull Service.Level level() {
    return Service.Level.APP;
  }

  /** Makes the calling thread the dispatch thread. */
  public void setDispatchThread() {
    myDispatchThread = Thread.currentThread();
  }

  /**
   * Runs queued work until the queue is empty, no pooled task runs and the coroutines of the services' scopes are done or
   * have all been suspended (none started, finished or ran) for 200 ms (e.g. collectors of endless flows, long delays).
   */
  public void dispatchPendingEvents() {
    Set<Job> lastActive = Set.of();
    long quietSince = System.currentTimeMillis();
    while (true) {
      Runnable next = myQueue.poll();
      if (next != null) {
        next.run();
        quietSince = System.currentTimeMillis();
        continue;
      }
      boolean pooled;
      synchronized (myPooled) {
        myPooled.removeIf(Future::isDone);
        pooled = !myPooled.isEmpty();
      }
      Set<Job> active = activeCoroutines();
      if (!active.equals(lastActive) || ComponentManagerImpl.hasRunningCoroutines()) {
        lastActive = active;
        quietSince = System.currentTimeMillis();
      }
      if (!pooled && (active.isEmpty() || System.currentTimeMillis() - quietSince > 200)) return;
      pumpOnce(10);
    }
  }

  private void pumpOnce(long millis) {
    try {
      Runnable next = myQueue.poll(millis, TimeUnit.MILLISECONDS);
      if (next != null) next.run();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IllegalStateException("Interrupted", e);
    }
  }

  private static @NotNull Set<Job> activeCoroutines() {
    Set<Job> active = new HashSet<>();
    for (CoroutineScope scope : ComponentManagerImpl.scopes()) {
      Job job = scope.getCoroutineContext().get(Job.Key);
      if (job != null) job.getChildren().iterator().forEachRemaining(child -> {
        if (child.isActive()) active.add(child);
      });
    }
    return active;
  }

  /** Runs a suspending block on a pooled thread while this (dispatch) thread runs queued work; returns its result. */
  @SuppressWarnings("unchecked")
  public <T> T runSuspending(@NotNull Function2<? super CoroutineScope, ? super Continuation<? super T>, ?> block) {
    Deferred<T> deferred = BuildersKt.async(coroutineScope(), Dispatchers.getDefault(), CoroutineStart.DEFAULT,
                                            (Function2<CoroutineScope, Continuation<? super T>, Object>)block);
    while (!deferred.isCompleted()) pumpOnce(5);
    Throwable error = deferred.getCompletionExceptionOrNull();
    if (error instanceof RuntimeException re) throw re;
    if (error != null) throw new IllegalStateException(error);
    return deferred.getCompleted();
  }

  @Override
  public boolean isUnitTestMode() {
    return Boolean.getBoolean("standin.unitTestMode");
  }

  @Override
  public boolean isHeadlessEnvironment() {
    // Always true here, whereas the platform reports whether it really runs without a GUI.
    return true;
  }

  @Override
  public boolean isDispatchThread() {
    return Thread.currentThread() == myDispatchThread;
  }

  /**
   * This and isWriteAccessAllowed always give true here, whereas the platform grants access only
   * on the dispatch thread or inside read or write actions.
   */
  @Override
  public boolean isReadAccessAllowed() {
    return true;
  }

  @Override
  public boolean isWriteAccessAllowed() {
    return true;
  }

  @Override
  public void invokeLater(@NotNull Runnable runnable) {
    myQueue.add(runnable);
  }

  @Override
  public void invokeLater(@NotNull Runnable runnable, @NotNull ModalityState state) {
    // The modality state is ignored: every runnable joins the one queue in order.
    invokeLater(runnable);
  }

  @Override
  public void invokeAndWait(@NotNull Runnable runnable) {
    if (isDispatchThread()) {
      runnable.run();
      return;
    }
    CompletableFuture<Void> done = new CompletableFuture<>();
    myQueue.add(() -> {
      try {
        runnable.run();
        done.complete(null);
      }
      catch (Throwable t) {
        done.completeExceptionally(t);
      }
    });
    done.join();
  }

  @Override
  public void invokeLaterOnWriteThread(@NotNull Runnable runnable) {
    invokeLater(runnable);
  }

  @Override
  public void runReadAction(@NotNull Runnable action) {
    // Runs at once with no read lock, so unlike the platform nothing keeps reads apart from a
    // running write action.
    action.run();
  }

  @Override
  public <T> T runReadAction(@NotNull Computable<T> computation) {
    return computation.compute();
  }

  @Override
  public <T, E extends Throwable> T runReadAction(@NotNull ThrowableComputable<T, E> computation) throws E {
    return computation.compute();
  }

  @Override
  public void runWriteAction(@NotNull Runnable action) {
    synchronized (myWriteLock) {
      action.run();
    }
  }

  @Override
  public <T> T runWriteAction(@NotNull Computable<T> computation) {
    synchronized (myWriteLock) {
      return computation.compute();
    }
  }

  @Override
  public <T, E extends Throwable> T runWriteAction(@NotNull ThrowableComputable<T, E> computation) throws E {
    synchronized (myWriteLock) {
      return computation.compute();
    }
  }

  @Override
  public @NotNull Future<?> executeOnPooledThread(@NotNull Runnable action) {
    Future<?> future = myPool.submit(action);
    synchronized (myPooled) {
      myPooled.add(future);
    }
    return future;
  }

  @Override
  public void assertIsDispatchThread() {
    if (!isDispatchThread()) throw new IllegalStateException("Access is allowed from the event dispatch thread only");
  }

  /**
   * Both assertions below have empty bodies and never throw, unlike the platform's, which fail
   * without read or write access.
   */
  @Override
  public void assertReadAccessAllowed() {
  }

  @Override
  public void assertWriteAccessAllowed() {
  }
}
