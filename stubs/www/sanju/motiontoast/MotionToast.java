/* Small working replacement for MotionToast (not served here): shows the title and the message in an Android Toast. */
package www.sanju.motiontoast;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Toast;

public class MotionToast {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public void createToast(Activity context, String title, String message, String style,
                                int position, long duration, Typeface font) {
            Toast toast = Toast.makeText(context, title + "\n" + message,
                    duration > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setGravity(position, 0, 0);
            toast.show();
        }
    }
}
