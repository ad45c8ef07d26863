package app.main;

/** What a panel item stands for: a share platform. */
public interface ShareTarget2 {
}
