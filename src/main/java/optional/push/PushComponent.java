package optional.push;

/** A part of the push library (its logger, launcher, stores …). */
public interface PushComponent {
}
