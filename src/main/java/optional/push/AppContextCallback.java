package optional.push;

import app.main.AppContextHolder;

/** The push process's answer to AppContextHolder; it asks nothing of it. */
public class AppContextCallback implements AppContextHolder.Callback {
}
