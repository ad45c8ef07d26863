package app.optional.rating;

/** Local conditions of the praise dialog. */
public interface PraiseDialogLocalConfig {
    boolean isCurDemo();

    boolean isMatchLocalCondition();
}
