package com.pritatra;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches the app from its launcher entry under Robolectric, follows it to
 * the first screen a user sees and writes a picture of that screen to target/start.png, then
 * leaves the tutorial for the booking screen and writes target/start-main.png.
 * Run it with: mvn test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Activity splash = launch();
        Activity first = follow(DemoPager.class);
        File out = picture(first, "target/start.png");
        first.onBackPressed();
        follow(HomeAct.class);
        File main = picture(follow(BookTaxiAct.class), "target/start-main.png");
        System.out.println("Started " + splash.getLocalClassName() + ", first screen "
                + first.getLocalClassName() + ": " + out.getAbsolutePath() + ", then the booking screen: "
                + main.getAbsolutePath());
    }

    private static File picture(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        waitFor(() -> screen.getWidth() > 0);
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File out = new File(path);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }
}
