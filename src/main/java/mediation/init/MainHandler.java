package mediation.init;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts the app's callbacks to the main thread.
 */
public class MainHandler {
    public final Handler handler = new Handler(Looper.getMainLooper());
}
