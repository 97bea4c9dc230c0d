/*
 * Drives the app end to end under Robolectric. Each test starts MainActivity, taps as a user
 * would, follows the started intents into new activities, and checks views, extras and the
 * interstitial log. WallpaperHost serves the test's temporary folder over HTTP, so a test decides
 * what the host holds by copying files in with image before it starts. Network results reach the
 * app as posts to the main looper, which Robolectric runs only when told to, so pump and loaded
 * keep idling it until the views they wait on are filled.
 */
package com.garvetra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvetra.activity.HomeActivity;
import com.garvetra.activity.MainActivity;
import com.garvetra.db.FavoriteTable;
import com.garvetra.fragment.CategoryFragment;
import com.garvetra.fragment.FavoriteFragment;
import com.garvetra.wallpaper.FullScreenActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.WallpaperHost;

/**
 * The app's jobs, each from MainActivity as a user starts it, with the host's stand-in serving a
 * folder that the test fills.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer host;

    @Before
    public void setUp() throws Exception {
        // adCount is static and lasts as long as the test JVM, so it is reset here so that each
        // test's every-third-tap count starts afresh.
        MainActivity.adCount = 0;
        // Each test gets a new server on a free port, serving its own temporary folder.
        host = WallpaperHost.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        host.stop(0);
    }

    /** Serves a small image as images/<path>. */
    private void image(String path) throws Exception {
        File file = new File(folder.getRoot(), "images/" + path);
        file.getParentFile().mkdirs();
        // Every served image is the same app drawable, whatever its name or extension. The
        // relative path needs the module folder as the working directory.
        Files.copy(Paths.get("src/main/res/drawable/iphone15.png"), file.toPath());
    }

    /** Runs the main looper until done holds or the time is up. */
    private static void pump(long millis, BooleanSupplier done) throws InterruptedException {
        // done is checked before the first wait, so a condition already met returns at once. With
        // done always false, it just runs the looper for the whole time.
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The activity that from started last, checked to be of that type, and started. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the shadow's queue, so each started activity is claimed once. If
        // nothing was started, the call fails with a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the captured intent, so the new activity sees its extras.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the view, then lets a second pass. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The transaction committed by showFragment only runs once the looper is idled.
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static HomeActivity openCategory(MainActivity main, int position) {
        ((GridView) main.findViewById(R.id.gv_category)).performItemClick(null, position, position);
        return next(main, HomeActivity.class);
    }

    /** The grid once it holds that many cells, the last one's progress bar hidden. */
    private static GridView loaded(Activity activity, int id, int cells) throws InterruptedException {
        GridView grid = activity.findViewById(id);
        // A hidden progress bar on the last cell is taken as the sign that the cells have finished
        // loading.
        pump(10000, () -> grid.getChildCount() == cells && grid.getChildAt(cells - 1).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(cells, grid.getChildCount());
        return grid;
    }

    /** Taps cell i of the grid, then the button of the full screen that it opens. */
    private static Button openAndTap(Activity from, GridView grid, int i) {
        grid.performItemClick(grid.getChildAt(i), i, i);
        Button button = next(from, FullScreenActivity.class).findViewById(R.id.btn_favorite);
        // One tap toggles the favourite for that cell's image.
        button.performClick();
        return button;
    }

    @Test
    public void startsOnCategoriesAndSwitchesScreens() {
        MainActivity main = start();
        assertEquals(CategoryFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        tap(main, R.id.btn_favorite);
        assertEquals(FavoriteFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        tap(main, R.id.btn_category);
        assertEquals(CategoryFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
    }

    @Test
    public void categoryGridShowsTwentyTwoLabelledTiles() {
        GridView grid = start().findViewById(R.id.gv_category);
        // There are 22 tiles, one for each entry of HomeActivity's folders.
        assertEquals(22, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        ImageView image = first.findViewById(R.id.app_icon);
        assertEquals(R.drawable.iphone15, shadowOf(image.getDrawable()).getCreatedFromResId());
        // 320 px wide, 2 columns and 3 gaps of 20 px.
        assertEquals(130, image.getLayoutParams().width);
        assertEquals("iPhone 15", ((TextView) first.findViewById(R.id.tv_cateName)).getText().toString().trim());
        assertEquals("iPad", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_cateName)).getText().toString().trim());
    }

    @Test
    public void categoryTapOpensItsWallpapersAndShowsTheAdEveryThirdTap() {
        MainActivity main = start();
        // Expected log counts after each of four taps: the ad shows on the first tap and again on
        // the fourth.
        int[] shownAfterTap = {1, 1, 1, 2};
        for (int shown : shownAfterTap) {
            assertEquals(5, openCategory(main, 5).getIntent().getIntExtra("position", -1));
            // The InterstitialAd stub logs one line under this tag each time it shows, and the
            // lines add up over the test.
            assertEquals(shown, ShadowLog.getLogsForTag("InterstitialAd").size());
        }
    }

    @Test
    public void adOfAnAppNotInstalledShowsAndOpensItsStorePage() throws Exception {
        image("ads/thumbs/com.example.game.jpg");
        MainActivity main = start();
        ImageView ad = main.findViewById(R.id.ad_apna);
        pump(10000, () -> ad.getDrawable() != null);
        assertNotNull(ad.getDrawable());
        ad.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store link carries the package taken from the ad thumb's file name.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", intent.getDataString());
    }

    @Test
    public void adStaysHiddenWithoutAdsOrForAnInstalledApp() throws Exception {
        // First with no ads folder at all, then with an ad named after the app's own package,
        // which counts as installed.
        for (String file : new String[]{null, "ads/thumbs/com.garvetra.jpg"}) {
            if (file != null) {
                image(file);
            }
            MainActivity main = start();
            // No condition can mark the ad as settled, so this waits the full second before
            // checking that it stayed hidden.
            pump(1000, () -> false);
            assertEquals(View.GONE, main.findViewById(R.id.ad_apna).getVisibility());
        }
    }

    @Test
    public void categoryShowsItsThumbsAndOpensTheTappedOne() throws Exception {
        image("iphone15/thumbs/a.jpg");
        image("iphone15/thumbs/b.jpg");
        // Position 0 is the iphone15 folder.
        HomeActivity home = openCategory(start(), 0);
        GridView grid = loaded(home, R.id.gv_home, 2);
        // Only images/iphone15/thumbs/ holds the files: a drawable means that path was read.
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.app_icon)).getDrawable());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.app_icon)).getDrawable());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("iphone15", intent.getStringExtra("cat_name"));
        // Cell 1 holds b.jpg because the host lists thumbs in name order.
        assertEquals("b.jpg", intent.getStringExtra("image_name"));
    }

    @Test
    public void categoryWithoutFilesGivesAnEmptyGrid() throws Exception {
        // Position 1 is ios17, whose folder the test leaves empty. The host answers with another
        // message and no files.
        HomeActivity home = openCategory(start(), 1);
        pump(1000, () -> false);
        assertEquals(0, ((GridView) home.findViewById(R.id.gv_home)).getChildCount());
    }

    @Test
    public void fullScreenButtonSavesAndRemovesTheFavourite() throws Exception {
        image("iphone15/thumbs/a.jpg");
        // b's thumb is listed but not served (a folder), its full image is: a drawable means the
        // full image's path was read.
        new File(folder.getRoot(), "images/iphone15/thumbs/b.jpg").mkdirs();
        image("iphone15/b.jpg");
        MainActivity main = start();
        HomeActivity home = openCategory(main, 0);
        GridView wallpapers = loaded(home, R.id.gv_home, 2);
        // b is not saved yet, so the one tap saves it and the button then offers removal.
        Button button = openAndTap(home, wallpapers, 1);
        assertEquals(home.getString(R.string.remove_favorite), button.getText().toString());
        ImageView wallpaper = ((View) button.getParent()).findViewById(R.id.iv_wallpaper);
        pump(10000, () -> wallpaper.getDrawable() != null);
        assertNotNull(wallpaper.getDrawable());

        tap(main, R.id.btn_favorite);
        // Saved: its button removes it, so the pair is never saved twice.
        button = openAndTap(main, loaded(main, R.id.rv_wallpaper, 1), 0);
        assertEquals(home.getString(R.string.add_favorite), button.getText().toString());
        tap(main, R.id.btn_favorite);
        // With no favourites left, the empty text shows again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_favorite).getVisibility());

        // Both cells are unsaved now, so these taps save a and b, and the favourites grid then
        // holds two.
        openAndTap(home, wallpapers, 0);
        openAndTap(home, wallpapers, 1);
        tap(main, R.id.btn_favorite);
        loaded(main, R.id.rv_wallpaper, 2);
    }

    @Test
    public void favouritesShowEmptyTextOrSavedCells() throws Exception {
        MainActivity main = start();
        tap(main, R.id.btn_favorite);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_favorite).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rv_wallpaper).getVisibility());

        // Saved straight into the table, with the names and the category padded with spaces.
        for (String name : new String[]{"a.jpg", " b.jpg "}) {
            FavoriteTable favorite = new FavoriteTable();
            favorite.name = name;
            favorite.category = " ios17 ";
            favorite.save();
        }
        // Tapped again so the favourites screen reloads the table.
        tap(main, R.id.btn_favorite);
        assertEquals(View.GONE, main.findViewById(R.id.tv_favorite).getVisibility());
        GridView grid = loaded(main, R.id.rv_wallpaper, 2);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("ios17", intent.getStringExtra("cat_name"));
        // The extras come out trimmed, so the favourites screen trims both values before opening
        // the image.
        assertEquals("b.jpg", intent.getStringExtra("image_name"));
    }
}
