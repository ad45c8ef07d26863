package app.optional.rn;

import com.bytedance.ttgame.rn.model.Scene;

import java.util.List;

/**
 * Callback that delivers a list of Scene.SceneActivity entries to its caller.
 */
public interface RnSceneListCallback {
    void onSceneList(List<Scene.SceneActivity> sceneList);
}
