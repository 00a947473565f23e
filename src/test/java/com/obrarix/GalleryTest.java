/*
 * Tests the media gallery. Each test writes JPEG snapshots and .mp4 files into Config's image and
 * video folders, opens the gallery either from the More page or as a page of the main screen, and
 * waits until the grid has an adapter. The items are read back through the static
 * ImageListFragment.mediaList, which keeps each file's bitmap, name, description and video flag.
 * Taps are judged by the intent they start, and the viewer or player is then built from that
 * intent. Every activity built through open is recorded so tearDown can close it.
 */
package com.obrarix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrarix.entity.Config;
import com.obrarix.fragment.ImageListFragment;
import com.umeye.Wixmeye.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Holds the controllers of every activity built through open, in build order, so tearDown can
	 * pause, stop and destroy each one.
	 */
	List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	/**
	 * The activity that hosts the grid under test: AcMain, or AcImageList when the gallery is
	 * opened from More. tap and delete act on it.
	 */
	Activity shown;

	@Before
	public void setUp() {
		Ui.begin();
		Ui.nextScreen(Ui.logIn("alice", "alice123", false, false));
	}

	@After
	public void tearDown() {
		for (ActivityController<?> screen : opened) {
			screen.pause().stop().destroy();
		}
	}

	/**
	 * Writes a black RGB image of the given size as a JPEG, creating the folder first. Later
	 * assertions tell the images apart by bitmap width.
	 */
	static File jpeg(String dir, String name, int width, int height) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/**
	 * Writes 64 zero bytes under the given name. It is not a playable clip, only a file for the
	 * listing to pick up.
	 */
	static File recording(String dir, String name) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[64]);
		out.close();
		return file;
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	/** Opens the gallery from "More", or as the main screen's page, and waits for the files. */
	GridView gallery(boolean fromMore) throws Exception {
		AcMain main = open(AcMain.class, null);
		Ui.idle();
		main.findViewById(R.id.menu_btn).performClick();
		// Picks the More entry or the Image entry from the sliding menu by its text.
		DeviceListTest.clickText(main.slidingMenu.getChildAt(1), main.getString(fromMore ? R.string.title_more : R.string.title_image));
		Ui.idle();
		shown = main;
		// From More, the image row starts AcImageList. That activity is built from the started
		// intent and becomes the screen under test.
		if (fromMore) {
			main.findViewById(R.id.rl_image).performClick();
			shown = open(AcImageList.class, shadowOf(main).getNextStartedActivity());
		}
		return loaded();
	}

	/**
	 * Polls up to 200 times, 10 ms apart, running the looper each time, until the grid has an
	 * adapter, then waits 100 ms more. A grid still without an adapter after about 2 s is returned
	 * as it is.
	 */
	GridView loaded() throws Exception {
		GridView grid = (GridView) shown.findViewById(R.id.menu_gridView);
		for (int i = 0; i < 200 && grid.getAdapter() == null; i++) {
			Thread.sleep(10);
			Ui.idle();
		}
		Ui.wait(100);
		return grid;
	}

	/**
	 * Precondition: the grid has laid out a child at that position, since getChildAt covers only
	 * attached rows.
	 */
	void check(GridView grid, int position) {
		grid.getChildAt(position).findViewById(R.id.gp_ck).performClick();
	}

	/**
	 * Returns the intent that the click started, or null if it started none.
	 */
	Intent tap(GridView grid, int position) {
		shadowOf(grid).performItemClick(position);
		return shadowOf(shown).getNextStartedActivity();
	}

	void delete() {
		shown.findViewById(R.id.menu_btn1).performClick();
		Ui.wait(100);
	}

	@Test
	public void galleryShowsSnapshotsAndRecordingThenViewerPagesAndPlayerPausesAndSeeks() throws Exception {
		// The two snapshots are items 0 and 1 and the recording is item 2. The recording's
		// thumbnail is the record drawable, and only item 2 shows the video mark.
		jpeg(Config.UserImageDir, "20261216100000.jpeg", 40, 30);
		jpeg(Config.UserImageDir, "20261216100100.jpeg", 20, 10);
		File clip = recording(Config.UserVideoDir, "20261216100200.mp4");
		GridView grid = gallery(true);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(3, grid.getChildCount());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.video_img).getVisibility());
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.video_img).getVisibility());
		assertEquals(40, ImageListFragment.mediaList.get(0).bmp.getWidth());
		assertTrue(ImageListFragment.mediaList.get(2).bmp.sameAs(BitmapFactory.decodeResource(shown.getResources(), R.drawable.main_category_record)));

		// The viewer opens at the tapped position. Page 1 shows the 20-pixel-wide image and page 2
		// reuses the video's thumbnail instance. Opened at position 2 and paged back, page 0 shows
		// the 40-pixel image.
		Intent intent = tap(grid, 0);
		assertEquals(AcImageViewer.class.getName(), intent.getComponent().getClassName());
		AcImageViewer viewer = open(AcImageViewer.class, intent);
		assertEquals(0, viewer.pager.getCurrentItem());
		viewer.pager.setCurrentItem(1);
		Ui.idle();
		assertEquals(20, ((BitmapDrawable) viewer.views[1].getDrawable()).getBitmap().getWidth());
		viewer.pager.setCurrentItem(2);
		assertSame(ImageListFragment.mediaList.get(2).bmp, ((BitmapDrawable) viewer.views[2].getDrawable()).getBitmap());
		viewer = open(AcImageViewer.class, new Intent(intent).putExtra("position", 2));
		viewer.pager.setCurrentItem(1);
		viewer.pager.setCurrentItem(0);
		assertEquals(40, ((BitmapDrawable) viewer.views[0].getDrawable()).getBitmap().getWidth());

		intent = tap(grid, 2);
		assertEquals(AcVideoPlayback.class.getName(), intent.getComponent().getClassName());
		// The media player shadow is told the clip lasts 10000 ms. The surface callbacks are
		// called by hand so the player's surfaceCreated work runs.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		AcVideoPlayback player = open(AcVideoPlayback.class, intent);
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.sv_main_surface);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		Ui.idle();
		ImageButton play = (ImageButton) player.findViewById(R.id.iv_play);
		// One click on play shows the play icon, so playback was running and is now paused.
		// Dragging to 5000 of 10000 ms then reads 00:05/00:10.
		play.performClick();
		assertEquals(android.R.drawable.ic_media_play, shadowOf(play.getDrawable()).getCreatedFromResId());
		SeekBar bar = (SeekBar) player.findViewById(R.id.seekBar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(5000);
		drag.onStopTrackingTouch(bar);
		Ui.idle();
		Thread.sleep(250);
		Ui.idle();
		assertEquals("00:05/00:10", ((TextView) player.findViewById(R.id.tv_time)).getText().toString());
	}

	@Test
	public void selectedItemsAreDeletedFromFolderAndGridAndNoSelectionShowsTips() throws Exception {
		File first = jpeg(Config.UserImageDir, "a.jpeg", 20, 10);
		File kept = jpeg(Config.UserImageDir, "b.jpeg", 20, 10);
		File clip = recording(Config.UserVideoDir, "c.mp4");
		GridView grid = gallery(true);
		check(grid, 0);
		check(grid, 2);
		delete();
		assertFalse(first.exists());
		assertFalse(clip.exists());
		assertTrue(kept.exists());
		assertEquals(shown.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		grid = loaded();
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(kept.getPath(), ImageListFragment.mediaList.get(0).fileName);

		delete();
		assertEquals(shown.getString(R.string.tips_select), ShadowToast.getTextOfLatestToast());
		assertTrue(kept.exists());
	}

	@Test
	public void listingTakesFilesOfBothFoldersAndTellsVideosByMp4() throws Exception {
		jpeg(Config.UserImageDir, "snap.jpeg", 20, 10);
		recording(Config.UserImageDir, "clip.mp4");
		new File(Config.UserImageDir, "sub").mkdirs();
		recording(Config.UserVideoDir, "rec_new.mp4");
		GridView grid = gallery(false);
		List<Boolean> videos = new ArrayList<Boolean>();
		for (int i = 0; i < ImageListFragment.mediaList.size(); i++) {
			videos.add(ImageListFragment.mediaList.get(i).isVideo);
		}
		assertEquals(Arrays.asList(true, false, true), videos);
		assertEquals("clip.mp4", ImageListFragment.mediaList.get(0).description);
		assertEquals(AcVideoPlayback2.class.getName(), tap(grid, 2).getComponent().getClassName());
		assertEquals(AcVideoPlayback.class.getName(), tap(grid, 0).getComponent().getClassName());
	}

	@Test
	public void unreadableStorageShowsTheErrorAndEmptyFoldersNoneFiles() throws Exception {
		// With empty folders the none_files toast shows. With an empty image-folder path the fixed
		// storage-error text shows, and delete with nothing listed gives the tips toast.
		gallery(true);
		assertEquals(shown.getString(R.string.none_files), ShadowToast.getTextOfLatestToast());
		Config.UserImageDir = "";
		gallery(true);
		assertEquals("无法创建访问SD卡内容", ShadowToast.getTextOfLatestToast());
		delete();
		assertEquals(shown.getString(R.string.tips_select), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Runs the queued tasks in order until none are left, including any a task queues while it
	 * runs.
	 */
	static void runAll(List<Runnable> tasks) {
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
		}
	}

	@Test
	public void itemsCheckedWhileThumbnailsLoadStaySelected() throws Exception {
		final List<Runnable> later = new ArrayList<Runnable>();
		// Async tasks are queued instead of run, so the grid shows before any thumbnail is
		// decoded. Checks made at that point must survive the thumbnails arriving.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				later.add(command);
			}
		});
		File first = jpeg(Config.UserImageDir, "a.jpeg", 20, 10);
		File second = jpeg(Config.UserImageDir, "b.jpeg", 20, 10);
		File kept = jpeg(Config.UserImageDir, "c.jpeg", 20, 10);
		GridView grid = gallery(true);
		assertNull(ImageListFragment.mediaList.get(0).bmp);
		check(grid, 0);
		check(grid, 1);
		// The first run decodes the thumbnails. Delete queues work of its own, which the second
		// run carries out before the files are checked.
		runAll(later);
		Ui.wait(100);
		assertNotNull(ImageListFragment.mediaList.get(2).bmp);
		delete();
		runAll(later);
		Ui.idle();
		assertFalse(first.exists());
		assertFalse(second.exists());
		assertTrue(kept.exists());
	}
}
