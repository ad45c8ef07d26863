package optional.im;

/** The result callback of a task, under the name the profile and upsert tasks take. */
public interface TaskCallback<T> extends ResultCallback2<T> {
}
