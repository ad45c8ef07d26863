/*
 * Contract exposing enabled and ready flags plus item lookup by mode.
 */
package optional.im;

import java.util.List;

public interface ImRepository {
    boolean isEnabled();

    boolean isReady();

    List<ImItem> queryItems(Object mode);
}
