/*
 * A marker interface that fixes MethodChecker's type parameter to String.
 */
package app.main

interface StringMessageBridge: MethodChecker<String> {
}
