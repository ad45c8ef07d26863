/*
 * Keeps, for each thread, a stack of Span objects and a stack of link names, and sends tag and log
 * calls to the span on top. A trace can begin only once the name stack exists, which pushName,
 * restoreSnapshot or an earlier call creates; startSpan ignores calls while both stacks are
 * absent. A snapshot captures the top span and top name, so restoreSnapshot can later reseed a
 * thread's stacks with them. A finished span stays on top until the next startSpan or finishSpan
 * pops it.
 */
package app.main;

import android.support.annotation.Nullable;

import java.util.LinkedList;
import java.util.Map;

/**
 * Keeps per-thread stacks of spans and link names used to build traces.
 */
@Deprecated
public final class Tracer {

    private static final String TAG = "test_trace";
    /**
     * Top of each stack is the current entry; ThreadLocal lets every thread build its own chain
     * without locking.
     */
    private static final ThreadLocal<LinkedList<Span>> spanStack = new ThreadLocal<>();
    private static final ThreadLocal<LinkedList<String>> nameStack = new ThreadLocal<>();

    /**
     * 入栈
     */
    public static void pushName(String linkTag) {
        // Creates this thread's name stack on first use; its existence is what lets startSpan
        // create the span stack.
        LinkedList<String> nameStack = Tracer.nameStack.get();
        if (nameStack == null) {
            nameStack = new LinkedList<>();
            Tracer.nameStack.set(nameStack);
        }
        nameStack.push(linkTag);
    }

    public static void popName() {
        LinkedList<String> nameStack = Tracer.nameStack.get();
        // Popping an empty or absent stack is ignored, since LinkedList.pop would throw on an
        // empty list.
        if (CollectionUtils.isEmpty(nameStack)) {
            return;
        }
        nameStack.pop();
    }

    @Nullable
    public static TraceSnapshot currentSnapshot() {
        LinkedList<Span> spanStack = Tracer.spanStack.get();
        LinkedList<String> nameStack = Tracer.nameStack.get();
        // Returns null unless both stacks exist and are non-empty, so callers must check for null
        // before passing the result to restoreSnapshot.
        if (CollectionUtils.isEmpty(spanStack)
                || CollectionUtils.isEmpty(nameStack)) {
            return null;
        }
        return new TraceSnapshot(spanStack.peek(), nameStack.peek());
    }

    /**
     * 恢复状态
     *
     * @param traceSnapshot {@link TraceSnapshot}
     */
    public static void restoreSnapshot(TraceSnapshot traceSnapshot) {
        // Leaves exactly one entry in each stack, the snapshot's span and name, after clearing
        // existing contents or creating absent stacks. A null snapshot throws NullPointerException
        // at the first push.
        LinkedList<Span> spanStack = Tracer.spanStack.get();
        LinkedList<String> nameStack = Tracer.nameStack.get();
        if (!CollectionUtils.isEmpty(spanStack)) {
            spanStack.clear();
        } else if (spanStack == null){
            spanStack = new LinkedList<>();
            Tracer.spanStack.set(spanStack);
        }
        if (!CollectionUtils.isEmpty(nameStack)) {
            nameStack.clear();
        } else if (nameStack == null){
            nameStack = new LinkedList<>();
            Tracer.nameStack.set(nameStack);
        }
        spanStack.push(traceSnapshot.span);
        nameStack.push(traceSnapshot.name);
    }

    /**
     * Empties the stacks but keeps the list objects. startSpan therefore still works afterwards
     * and starts a new root span whose link name is null.
     */
    public static void clearStacks() {
        final LinkedList<Span> spanStack = Tracer.spanStack.get();
        final LinkedList<String> nameStack = Tracer.nameStack.get();
        if (!CollectionUtils.isEmpty(spanStack)) {
            spanStack.clear();
        }
        if (!CollectionUtils.isEmpty(nameStack)) {
            nameStack.clear();
        }
    }

    /**
     * Starts a span and pushes it, chained to the span on top of the stack.
     *
     * @param currentSpanName current span name
     */
    public static void startSpan(String currentSpanName) {
        LinkedList<Span> spanStack = Tracer.spanStack.get();
        LinkedList<String> nameStack = Tracer.nameStack.get();
        // The span stack is created only when a name stack already exists; with neither stack, the
        // call does nothing.
        if (spanStack == null) {
            if (nameStack == null) return;
            spanStack = new LinkedList<>();
            Tracer.spanStack.set(spanStack);
        }
        if (spanStack.isEmpty()) {
            // Empty stack: start a root span labelled with the top link name, which is null if the
            // name stack is empty.
            Span span = new Span(nameStack != null ? nameStack.peek() : null,
                    currentSpanName);
            spanStack.push(span.start());
        } else {
            Span last = spanStack.peek();
            // Example: after pushName("a") and startSpan("x"), the stack is [x]; startSpan("y")
            // pushes child y, giving [y, x]. After finishSpan, startSpan("z") pops the finished y
            // and pushes a child of x referencing y's id, giving [z, x].
            if (last.getFinishTime() > 0) {
                spanStack.pop();
                Span peek = spanStack.peek();
                // No span below the finished one: the new span becomes a child of the finished
                // span instead.
                if (peek == null) {

                    peek = last.createChild(currentSpanName)
                            .start();
                    spanStack.push(peek);
                } else {
                    // Otherwise the new span is a child of the span below and carries the finished
                    // span's id as its reference, which chains consecutive steps.
                    peek = peek.createReferencedChild(currentSpanName, last.getSpanId())
                            .start();
                    spanStack.push(peek);
                }
            } else {
                // Top span still open: nest the new span as its child.
                spanStack.push(last.createChild(currentSpanName)
                        .start());
            }
        }
    }

    /**
     * If the top span has already finished, it is popped and finish is called on it again.
     * Otherwise the top span is finished in place and stays on the stack so the next startSpan can
     * chain from it.
     */
    public static void finishSpan() {
        LinkedList<Span> spanStack = Tracer.spanStack.get();
        if (CollectionUtils.isEmpty(spanStack)) {
            return;
        }
        Span span = spanStack.peek();
        if (span == null) {
            return;
        }
        if (span.getFinishTime() > 0) {
            span = spanStack.pop();
        }
        if (span.getFinishTime() > 0) {
        }

        span.finish();
    }

    /**
     * Sets a tag on the top span, and does nothing when this thread has no span on its stack.
     */
    public static void tag(String key, String value) {
        LinkedList<Span> spanStack = Tracer.spanStack.get();
        Span span;
        if (!CollectionUtils.isEmpty(spanStack)) {
            span = spanStack.peek();
            if (span != null) {
                span.setTag(key, value);
            }
        }
    }

    /**
     * Errors are stored as a tag under the key error on the current top span.
     */
    public static void logError(String errorMsg) {
        tag("error", errorMsg);
    }

    /**
     * Same top-span routing as tag, passing the event name and key-value map to the span's log.
     */
    public static void log(String event, Map<String, String> kv) {
        LinkedList<Span> spanStack = Tracer.spanStack.get();
        Span span;
        if (!CollectionUtils.isEmpty(spanStack)) {
            span = spanStack.peek();
            if (span != null) {
                span.log(event, kv);
            }
        }
    }

    /**
     * Same routing as log, for an event with no extra fields.
     */
    public static void logEvent(String event) {
        LinkedList<Span> spanStack = Tracer.spanStack.get();
        Span span;
        if (!CollectionUtils.isEmpty(spanStack)) {
            span = spanStack.peek();
            if (span != null) {
                span.logEvent(event);
            }
        }
    }

    /**
     * Builds s repeated times times; a times of 0 gives an empty string. A negative times makes
     * the initial capacity negative, which StringBuilder rejects with an exception.
     */
    private static String repeat(String s, int times) {
        StringBuilder stringBuilder = new StringBuilder(s.length() * times);
        for (; times > 0; times--) {
            stringBuilder.append(s);
        }
        return stringBuilder.toString();
    }

    /**
     * Pair of the top span and link name captured by currentSnapshot; the package-private fields
     * let restoreSnapshot read them directly.
     */
    public static final class TraceSnapshot {
        Span span;
        String name;

        TraceSnapshot(Span span, String name) {
            this.span = span;
            this.name = name;
        }
    }
}
