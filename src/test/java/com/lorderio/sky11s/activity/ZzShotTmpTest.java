package com.lorderio.sky11s.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import java.io.FileOutputStream;
import app.model.UserSession;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class ZzShotTmpTest {
    @Test
    public void shot() throws Exception {
        AppRun.backend();
        UserSession.getInstance().setUserId("1001");
        UserSession.getInstance().setName("Player One");
        MainActivity main = AppRun.launch(MainActivity.class, new Intent());
        AppRun.until(() -> AppRun.texts(main.getWindow().getDecorView()).contains("IND"), 10000);
        AppRun.advance(1500);
        View root = main.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(b));
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/work/h2/home.png"));
        main.getSharedPreferences("NOTIFICATION_COUNT", 0).edit().putInt("notificationCount", 3).commit();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("pushNotification"));
        ((android.view.ViewGroup) main.findViewById(com.lorderio.sky11s.R.id.bottom_navigation_view)).getChildAt(1).performClick();
        AppRun.advance(1000);
        AppRun.until(() -> true, 3000);
        b.eraseColor(0);
        root.draw(new android.graphics.Canvas(b));
        b.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("/tmp/work/h2/contests.png"));
    }
}
