package app.main

// Checks a target against the info of a bridge method.
interface MethodChecker<T> {
    /**
     * Returns true when the target passes the check for this method.
     */
    fun check(target: T, methodInfo: BridgeMethodInfo): Boolean
}
