package pelnefen.toutiao;

/** One step of a pay request: it runs on the request's context and hands on to the next step. */
public interface PayState {
    /**
     * Names the step a flow is in, so the manager can pick the step after it.
     */
    PayStateType getCurrentPayState();

    /**
     * Each shown step starts the next one itself, once its own work allows it.
     */
    void execute(PayContext payContext);
}
