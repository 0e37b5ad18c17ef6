package com.selvador.user;

import android.content.Intent;

import com.selvador.user.business.welcome.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start command (README): starts the stand-in server, launches the app from its launcher
 * activity (WelcomeActivity) with its Application, lets the splash run out, then saves a screenshot
 * of the screen it reaches (target/start-screen.png) and prints that screen's texts.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void start() throws Exception {
        app = new AppDriver();
        System.out.println("Stand-in server: " + app.server.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        app.launch(WelcomeActivity.class, launcher);
        app.pass(Duration.ofSeconds(6));
        File shot = app.screenshot(new File("target/start-screen.png"));
        System.out.println("Screen reached: " + app.current().getClass().getName());
        System.out.println("Screenshot: " + shot.getAbsolutePath());
        System.out.println("Texts on screen:");
        for (String text : app.texts()) {
            System.out.println("  " + text);
        }
    }
}
