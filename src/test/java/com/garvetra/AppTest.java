package com.garvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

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
        MainActivity.adCount = 0;
        host = WallpaperHost.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        host.stop(0);
    }

    /** Serves a small image as images/<category>/thumbs/<name>. */
    private void thumb(String category, String name) throws Exception {
        File file = new File(folder.getRoot(), "images/" + category + "/thumbs/" + name);
        file.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/res/drawable/iphone15.png"), file.toPath());
    }

    /** Runs the main looper until done holds or the time is up. */
    private static void pump(long millis, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private static GridView gridWhenShown(Activity activity, int id, int cells) throws InterruptedException {
        GridView grid = activity.findViewById(id);
        pump(10000, () -> grid.getChildCount() == cells && grid.getChildAt(cells - 1).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(cells, grid.getChildCount());
        return grid;
    }

    @Test
    public void startsOnCategoriesAndSwitchesScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CategoryFragment);
        tap(main, R.id.btn_favorite);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FavoriteFragment);
        tap(main, R.id.btn_category);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CategoryFragment);
    }

    @Test
    public void categoryGridShowsTwentyTwoLabelledTiles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gv_category);
        assertEquals(22, grid.getAdapter().getCount());
        assertEquals(2, grid.getNumColumns());
        View first = grid.getAdapter().getView(0, null, grid);
        ImageView image = first.findViewById(R.id.app_icon);
        assertEquals(R.drawable.iphone15, shadowOf(image.getDrawable()).getCreatedFromResId());
        // 320 px wide, 3 gaps of 20 px, 2 columns.
        assertEquals(130, image.getLayoutParams().width);
        assertEquals("iPhone 15", ((TextView) first.findViewById(R.id.tv_cateName)).getText().toString().trim());
        assertEquals("iPad", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_cateName)).getText().toString().trim());
    }

    @Test
    public void categoryTapOpensItsWallpapersAndShowsTheAdEveryThirdTap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gv_category);
        int[] shownAfterTap = {1, 1, 1, 2};
        for (int tap = 0; tap < 4; tap++) {
            grid.performItemClick(null, 5, 5);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(5, intent.getIntExtra("position", -1));
            assertEquals(shownAfterTap[tap], ShadowLog.getLogsForTag("InterstitialAd").size());
        }
    }

    @Test
    public void adOfAnAppNotInstalledShowsAndOpensItsStorePage() throws Exception {
        thumb("ads", "com.example.game.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView ad = main.findViewById(R.id.ad_apna);
        pump(10000, () -> ad.getDrawable() != null);
        assertNotNull(ad.getDrawable());
        assertEquals(View.VISIBLE, ad.getVisibility());
        ad.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", intent.getDataString());
    }

    @Test
    public void adStaysHiddenWithoutAdsOrForAnInstalledApp() throws Exception {
        for (String file : new String[]{null, "com.garvetra.jpg"}) {
            if (file != null) {
                thumb("ads", file);
            }
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            pump(1000, () -> false);
            assertEquals(View.GONE, main.findViewById(R.id.ad_apna).getVisibility());
        }
    }

    @Test
    public void categoryShowsItsThumbsAndOpensTheTappedOne() throws Exception {
        thumb("iphone15", "a.jpg");
        thumb("iphone15", "b.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.gv_category)).performItemClick(null, 0, 0);
        HomeActivity home = next(main, HomeActivity.class);
        GridView grid = gridWhenShown(home, R.id.gv_home, 2);
        for (int i = 0; i < 2; i++) {
            // Only images/iphone15/thumbs/ holds the files: a drawable means that path was read.
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.app_icon)).getDrawable());
            assertEquals(View.GONE, grid.getChildAt(i).findViewById(R.id.progressBar).getVisibility());
        }
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("iphone15", intent.getStringExtra("cat_name"));
        assertEquals("b.jpg", intent.getStringExtra("image_name"));
    }

    @Test
    public void categoryWithoutFilesGivesAnEmptyGrid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.gv_category)).performItemClick(null, 1, 1);
        HomeActivity home = next(main, HomeActivity.class);
        pump(1000, () -> false);
        assertEquals(0, ((GridView) home.findViewById(R.id.gv_home)).getChildCount());
    }

    @Test
    public void fullScreenButtonSavesAndRemovesTheFavourite() throws Exception {
        thumb("iphone15", "a.jpg");
        // b's thumb is listed but not served (a folder), its full image is: a drawable means the
        // full image's path was read.
        new File(folder.getRoot(), "images/iphone15/thumbs/b.jpg").mkdirs();
        Files.copy(Paths.get("src/main/res/drawable/iphone15.png"), new File(folder.getRoot(), "images/iphone15/b.jpg").toPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.gv_category)).performItemClick(null, 0, 0);
        HomeActivity home = next(main, HomeActivity.class);
        GridView wallpapers = gridWhenShown(home, R.id.gv_home, 2);
        Button button = openAndTap(home, wallpapers, 1);
        ImageView wallpaper = ((View) button.getParent()).findViewById(R.id.iv_wallpaper);
        pump(10000, () -> wallpaper.getDrawable() != null);
        assertNotNull(wallpaper.getDrawable());
        assertEquals(home.getString(R.string.remove_favorite), button.getText().toString());

        tap(main, R.id.btn_favorite);
        GridView favourites = gridWhenShown(main, R.id.rv_wallpaper, 1);
        // Already saved: the button offers to remove it, so the pair is never saved twice.
        button = openAndTap(main, favourites, 0);
        assertEquals(home.getString(R.string.add_favorite), button.getText().toString());
        tap(main, R.id.btn_favorite);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_favorite).getVisibility());

        openAndTap(home, wallpapers, 0);
        openAndTap(home, wallpapers, 1);
        tap(main, R.id.btn_favorite);
        gridWhenShown(main, R.id.rv_wallpaper, 2);
    }

    /** Taps cell i of the grid and then the full screen's button that it opens. */
    private static Button openAndTap(Activity from, GridView grid, int i) {
        grid.performItemClick(grid.getChildAt(i), i, i);
        Button button = next(from, FullScreenActivity.class).findViewById(R.id.btn_favorite);
        button.performClick();
        return button;
    }

    @Test
    public void favouritesShowEmptyTextOrSavedCells() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.btn_favorite);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_favorite).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rv_wallpaper).getVisibility());

        for (String name : new String[]{"a.jpg", " b.jpg "}) {
            FavoriteTable favorite = new FavoriteTable();
            favorite.name = name;
            favorite.category = " ios17 ";
            favorite.save();
        }
        tap(main, R.id.btn_favorite);
        assertEquals(View.GONE, main.findViewById(R.id.tv_favorite).getVisibility());
        GridView grid = main.findViewById(R.id.rv_wallpaper);
        pump(10000, () -> grid.getChildCount() == 2);
        assertEquals(2, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("ios17", intent.getStringExtra("cat_name"));
        assertEquals("b.jpg", intent.getStringExtra("image_name"));
    }
}
