/*
 * Singleton authorization manager over string keys and ConfigResult values, created lazily through
 * a holder class.
 */
package app.main;

/**
 * @Description 鉴权管理类
 **/
public class AuthManager extends BaseAuthManager<String, ConfigResult> {
    private AuthManager(AuthChecker<String, ConfigResult> o) {
        super(o);
    }

    static class Holder {
        /**
         * The registry is read once, when Holder is first loaded; a checker registered after the
         * first getInstance is not used.
         */
        public static AuthManager INSTANCE = new AuthManager(BridgeAuthRegistry.INSTANCE.getAuthChecker() == null ? new RuleAuthChecker() : BridgeAuthRegistry.INSTANCE.getAuthChecker());

        private Holder() {}
    }

    public static AuthManager getInstance() {
        return Holder.INSTANCE;
    }
}
