/*
 * Strategy for the idle state. It always reports IDLE and ignores start, stop, attach, app-state
 * and disconnect calls. Its only action is waking its StrategyManager.
 */
package app.main;

public class IdleStrategy implements ConnectionStrategy {
    private StrategyManager owner;

    public IdleStrategy(StrategyManager owner) {
        this.owner = owner;
    }

    /**
     * Every event, whatever its kind, calls owner.wakeUp; the event itself is not inspected.
     */
    @Override
    public void onEvent(ChannelEvent event) {
        owner.wakeUp();
    }

    @Override
    public ConnectionState3 getState() {
        return ConnectionState3.IDLE;
    }

    @Override
    public void onAppStateChanged(AppState appState) {

    }

    @Override
    public void onAttach() {
        // do nothing
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void stop() {
        // do nothing
    }

    @Override
    public void onDisconnected() {

    }
}
