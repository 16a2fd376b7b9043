/*
 * Plays the example game end to end under Robolectric as a scripted player. main gets the server
 * instance and prints its URL, runs play through JUnit, prints any failure traces, and exits with
 * 0 on success or 1 otherwise. play sets up the game activity and walks through login,
 * registration, the pay page and exit. Each screen the game opens is picked up with next, which
 * polls the started-intent queue through waitFor and then sets that activity up itself. find
 * locates a control by its visible text or hint, so every click is made by label.
 */
package cn.evtelix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.Supplier;

import server.StandInServer;

/**
 * Starts the server stand-in, then the example game under Robolectric (its host here), and plays
 * it as a player would: registers an account on the login screen, looks at the pay page and
 * closes it, then leaves the game. The game prints what the SDK hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static void main(String[] args) throws Exception {
        // The server instance is obtained before the test runs, so it already exists when the SDK
        // makes its requests.
        System.out.println("[player] server stand-in at " + StandInServer.getInstance().url());
        Result result = JUnitCore.runClasses(ExampleGame.class);
        result.getFailures().forEach(failure -> System.out.println("[player] " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // setup drives create, start and resume, so the init-then-login chain starts here.
        ActivityController<ExampleActivity> game = Robolectric.buildActivity(ExampleActivity.class).setup();

        Activity login = next(game.get(), "cn.evtelix.core.impl.login.LoginActivity").get();
        find(login.getWindow().getDecorView(), "注册账号").performClick();
        // The decor view is read again after the click because the page link replaces the content
        // with the register page.
        View page = login.getWindow().getDecorView();
        // The name ends with the current millis mod 100000. Millis ending in 12345 give
        // "player12345", so repeated runs usually register different accounts.
        String account = "player" + System.currentTimeMillis() % 100000;
        System.out.println("[player] registers " + account);
        ((EditText) find(page, "请输入账号")).setText(account);
        ((EditText) find(page, "请输入密码")).setText("secret123");
        find(page, "注册并登录").performClick();

        // The pay page is looked for among intents started from the game activity, because the
        // game's activity is the one that asks for the charge.
        ActivityController<? extends Activity> payPage = next(game.get(), "cn.evtelix.core.nat.EvtelixWebWithOutX5Activity");
        Activity pay = payPage.get();
        String url = pay.getIntent().getStringExtra("url");
        System.out.println("[player] pay page for order " + android.net.Uri.parse(url).getQueryParameter("order_id"));
        try (InputStream in = new URL(url).openStream()) {
            // The "\A" delimiter makes Scanner return the whole stream as one token. Tags are then
            // replaced by spaces and runs of whitespace are collapsed before printing.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            System.out.println("[player] the page says: " + html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
        find(pay.getWindow().getDecorView(), "关闭").performClick();
        // The pay activity was built by hand in next, so it is torn down by hand as well.
        payPage.pause().stop().destroy();

        game.get().onBackPressed();
        AlertDialog exit = (AlertDialog) waitFor(ShadowDialog::getLatestDialog);
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The supplier returns null until the game is finishing, because waitFor treats null as
        // "not yet".
        waitFor(() -> game.get().isFinishing() ? true : null);
        game.pause().stop().destroy();
    }

    /** The screen the game opened next, once it is there, started as the system would. */
    private static ActivityController<? extends Activity> next(Activity from, String className) throws Exception {
        Intent intent = waitFor(() -> {
            // getNextStartedActivity takes the intent off the queue, so intents for other classes
            // are dropped while waiting for the wanted one.
            Intent started = shadowOf(from).getNextStartedActivity();
            return started != null && className.equals(started.getComponent().getClassName()) ? started : null;
        });
        return Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup();
    }

    private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        // There are at most 200 checks with 50 ms sleeps, so about 10 seconds pass before the
        // AssertionError. The main looper is idled before each check so posted work and callbacks
        // can run.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the game did not get there");
    }

    private static View find(View view, String text) {
        // Text is matched with contentEquals. The hint goes through String.valueOf, so a view with
        // no hint is compared as "null".
        if (view instanceof TextView && (text.contentEquals(((TextView) view).getText())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
