package ru.bp.vp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;

import ru.bp.vp.R;
import ru.bp.vp.old_version.UtilsOldVersion;
import ru.bp.vp.tables.Player;

/**
 * Helpers of the older version's screens.
 */
public class DevUtils {

    /**
     * The signed-in player of the older version, kept in the MY_PREFS preferences (email "" when
     * nobody is signed in).
     */
    public static Player loadPlayer(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("MY_PREFS", Context.MODE_PRIVATE);
        Player player = new Player();
        player.id_player = preferences.getInt("id_player", 0);
        player.email_player = UtilsOldVersion.loadEmail(context);
        return player;
    }

    /**
     * A toast with the normal look and the message in the given colour.
     */
    public static void createToast(String message, Context context, int color) {
        View view = LayoutInflater.from(context).inflate(R.layout.toast_normal, null);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(message);
        textView.setTextColor(color);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }

    /**
     * Saves the bitmap as a JPEG in the app's files directory, where the photo loaders look first.
     */
    public static void saveImage(String fileName, Bitmap bitmap, Context context) {
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bitmap cut to the circle that fits in it.
     */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getAndroidId(Context context) {
        return Utils.getAndroidId(context);
    }
}
