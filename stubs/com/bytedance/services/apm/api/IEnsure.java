// A small replacement for the maker's APM library's assertion service, written from the project's callers.
package com.bytedance.services.apm.api;

/** The APM's assertion reporter; no member of it is called here. */
public interface IEnsure {
}
