package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/** Device checks: network state, installed packages, and the app's storage folder. */
public class ConnectivityChecker {

    private static final String STORAGE_FOLDER = "Nivo";

    /** The installation id handed over by the app on start. */
    public static String installationId;

    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    /**
     * The app's folder on shared storage, ending with a separator: Documents/Nivo/ above
     * Android Q, Nivo/ at the external storage root otherwise.
     */
    public static String getStoragePath(Context context) {
        File root = (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                : Environment.getExternalStorageDirectory();
        return new File(root, STORAGE_FOLDER).getPath() + File.separator;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }
}
