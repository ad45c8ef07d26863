package app.main;

import android.content.Intent;

/** A channel's handler of the activity result its share comes back with. */
public interface ActivityResultListener {
    /**
     * requestCode tells which share started the activity; data may be null when the activity
     * returns no intent.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
