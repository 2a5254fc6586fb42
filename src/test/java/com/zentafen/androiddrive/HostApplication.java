package com.zentafen.androiddrive;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;

import com.zentafen.androiddrive.backend.BackendServer;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.env.ServerEnv;
import com.zentafen.androiddrive.optional.dev.crash.CrashMailConfig;
import com.zentafen.androiddrive.optional.dev.server.DebugServerConfig;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app as the host (Robolectric, robolectric.properties) installs it: before ZentafenApplication
 * starts in a fresh process, the package gets the signing certificate an installed app has, the device a GPS fix, the
 * media player the length of the app's sounds, and the app's server setting the backend stand-in
 * on 127.0.0.1, started once per run unless the setting already names a server.
 */
public class HostApplication extends ZentafenApplication {

    /** The fix the device reports: the Bund, Shanghai (a run or test may move it). */
    public static double latitude = 31.2400, longitude = 121.4900;

    private static final String CERTIFICATE = "MIIBRzCB7qADAgECAgkA59kkUCD5b+AwCgYIKoZIzj0EAwIwFzEVMBMGA1UEAxMMYW5kcm9pZGRyaXZlMCAXDTI2MTIxNTIxNDEzOVoYDzIxMjYxMTIxMjE0MTM5WjAXMRUwEwYDVQQDEwxhbmRyb2lkZHJpdmUwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQkFkWB2uW1EXUz2Gqag3dLBikZ8N+knZ003NnZGBE3E1u7UJseYrDdVIdUrlcRzV/Tk//vWZKrJoZjliqhPMLAoyEwHzAdBgNVHQ4EFgQUDAldPqoWO7XVv9c+wmhvU8n/qI0wCgYIKoZIzj0EAwIDSAAwRQIgCaS7ppwNxKZhRmmQobX5YgTc2ZrfAKr3ZHrv/hnmUM0CIQCTNWX3QO/RZu0r45IBXuJBTeShmgjGtwJsDPRmHTfDmA==";

    @Override
    public void onCreate() {
        // Each test starts the app anew, as a new process would: the singletons that keep the
        // first context they get forget the previous test's application, and ClassFlagManager the
        // screen a card binding of the previous test was to return to.
        for (Class<?> singleton : new Class<?>[] {DebugServerConfig.class, CrashMailConfig.class,
                ClassFlagManager.class}) {
            try {
                java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature(Base64.decode(CERTIFICATE, Base64.DEFAULT))};
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowPausedAsyncTask.overrideExecutor(Host.BACKGROUND);
        if (System.getProperty(ServerEnv.API_URL_PROPERTY) == null) {
            try {
                System.setProperty(ServerEnv.API_URL_PROPERTY, BackendServer.start(0));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
