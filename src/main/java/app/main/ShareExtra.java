package app.main;

/** Extra parameters of a channel (the TikTok parameters), carried with the content. */
public class ShareExtra {
    private Object modelInfo;

    /**
     * Replaces any earlier model info; null clears it.
     */
    public void apply(Object modelInfo) {
        this.modelInfo = modelInfo;
    }

    public Object getModelInfo() {
        return modelInfo;
    }
}
