/*
 * Drives MainActivity under Robolectric. Each test builds a fresh, set-up activity, reads its
 * private fields by reflection, clicks views by id, and checks texts, backgrounds, dialogs and
 * media state. Card cells are found through the activity's view_id grid, and marks through its
 * active grid. Timer tests sleep in real time and then idle the main looper, so that the queued
 * ticks reach the views.
 */
package com.dalrerex.jackpotbingo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest{
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	
	@Before
	public void setUp(){
		// the host has to be told that the app's sounds exist
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}
	
	@After
	public void tearDown(){
		controller.pause().stop().destroy();
	}
	
	/**
	 * T is inferred from the caller's target type, so a wrong type fails there with a
	 * ClassCastException.
	 */
	private <T> T field(String name){
		return ReflectionHelpers.getField(activity, name);
	}
	
	private String text(int id){
		return ((TextView)activity.findViewById(id)).getText().toString();
	}
	
	/**
	 * The letter and number together, for example "B" and "7" give "B7", tell one drawn ball from
	 * the next.
	 */
	private String ball(){
		return text(R.id.char_view) + text(R.id.current_ball);
	}
	
	private void tap(int id){
		activity.findViewById(id).performClick();
	}
	
	// lets the game's timer tick, then hands its messages to the screen
	private void runFor(long millis) throws InterruptedException{
		// Real time passes first; idle() then runs what is queued on the main looper.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	// the card's numbers, row by row
	private String card(){
		String card = "";
		for(int[] row : (int[][])field("view_id")){
			for(int id : row){
				// Each cell is followed by a comma, so the empty centre shows as ",," and split
				// keeps it as an empty entry.
				card += text(id) + ",";
			}
		}
		return card;
	}
	
	private int background(int id){
		// Compares views by the drawable resource their background came from.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}
	
	@Test
	public void startShowsTheBannerAndPlaysTheMusic(){
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		MediaPlayer mp = field("mp");
		assertTrue(mp.isPlaying() && mp.isLooping());
	}
	
	@Test
	public void dealFillsEachColumnFromItsRangeAndShowsTheFirstBall(){
		String[] card = card().split(",");
		// 25 distinct entries means 24 different numbers plus the empty centre.
		assertEquals(25, new HashSet<>(Arrays.asList(card)).size());
		assertEquals("", card[12]);
		for(int k=0;k<25;k++){
			// Cells are read row by row, so k%5 is the column; for example, k=7 lies in column 2,
			// which holds 31 to 45, and (31-1)/15 = 2.
			if(k != 12)	assertEquals(k%5, (Integer.parseInt(card[k])-1)/15);
		}
		// A ball such as 47 gives 46/15 = 3, which is "G".
		int column = (Integer.parseInt(text(R.id.current_ball))-1)/15;
		assertEquals("BINGO".substring(column, column+1), text(R.id.char_view));
		int[] images = {R.drawable.b_ball, R.drawable.i_ball, R.drawable.n_ball, R.drawable.g_ball, R.drawable.o_ball};
		assertEquals(images[column], background(R.id.current));
	}
	
	@Test
	public void timerCountsDownAndDrawsABallEveryFiveTicks() throws Exception{
		String first = ball();
		// 5.5 seconds covers five one-second ticks with slack, enough for one draw.
		runFor(5500);
		int time = field("time");
		assertTrue(time <= 85);
		// The time view shows the number followed by two spaces.
		assertEquals(time + "  ", text(R.id.time));
		assertNotEquals(first, ball());
		assertTrue(shadowOf((SoundPool)field("sp")).wasResourcePlayed(R.raw.low));
	}
	
	// taps next ball and lets one tick pass: has another ball come?
	private boolean nextBallComes() throws InterruptedException{
		String first = ball();
		tap(R.id.next_ball_bt);
		// 1.2 seconds lets about one tick pass.
		runFor(1200);
		return !first.equals(ball());
	}
	
	@Test
	public void nextBallComesAtTheNextTick() throws Exception{
		assertTrue(nextBallComes());
	}
	
	@Test
	public void onlyTheCellOfTheCurrentBallIsMarked(){
		int[][] ids = field("view_id");
		boolean[][] active = field("active");
		int column = "BINGO".indexOf(text(R.id.char_view));
		// another cell of the column, one that does not hold the ball already
		int other = text(ids[1][column]).equals(text(R.id.current_ball)) ? 3 : 1;
		((TextView)activity.findViewById(ids[0][column])).setText(text(R.id.current_ball));
		// The column's top cell now holds the ball's number. Clicking it should mark it and give
		// it the current ball's image, while clicking the other cell leaves that cell unmarked.
		tap(ids[other][column]);
		tap(ids[0][column]);
		assertTrue(active[0][column]);
		assertEquals(background(R.id.current), background(ids[0][column]));
		assertFalse(active[other][column]);
	}
	
	// marks the cells given as rows of 0 and 1 on a new card, then calls bingo
	private boolean bingo(String... rows){
		// Reloading first means each call starts from a new card.
		tap(R.id.reload_btn);
		boolean[][] active = field("active");
		for(int i=0;i<rows.length;i++){
			for(int j=0;j<5;j++){
				// |= only adds marks, so a cell already active after the reload stays active.
				active[i][j] |= rows[i].charAt(j) == '1';
			}
		}
		tap(R.id.bingo_btn);
		Dialog win = field("win");
		// A win needs both the win dialog showing and the stop flag set.
		boolean won = win.isShowing() && (boolean)field("stop");
		// Dismissed so the next call in the same test starts with no dialog showing.
		win.dismiss();
		return won;
	}
	
	@Test
	public void bingoTakesTheCornersARowOrTheFullCard(){
		// Four corners, a full row or the full card win. Three corners or a full column do not.
		assertFalse(bingo());
		assertTrue(bingo("10001", "00000", "00000", "00000", "10001"));
		assertFalse(bingo("10001", "00000", "00000", "00000", "10000"));
		assertTrue(bingo("00000", "00000", "00000", "11111"));
		assertFalse(bingo("01000", "01000", "01000", "01000", "01000"));
		assertTrue(bingo("11111", "11111", "11111", "11111", "11111"));
	}
	
	@Test
	public void timeRunningOutShowsTheLoseDialogAndStopsTheDraw() throws Exception{
		// With one second left, the next tick runs the clock out.
		ReflectionHelpers.setField(activity, "time", 1);
		runFor(1200);
		assertTrue(((Dialog)field("lose")).isShowing());
		assertFalse(nextBallComes());
	}
	
	@Test
	public void reloadDealsANewCardAndResetsClockAndMarks(){
		String card = card();
		boolean[][] active = field("active");
		active[0][0] = true;
		ReflectionHelpers.setField(activity, "time", 50);
		tap(R.id.reload_btn);
		assertNotEquals(card, card());
		// At least 89 allows one tick between the reload and this read.
		assertTrue((int)field("time") >= 89);
		// The array read before the reload is now cleared, so the reload resets that same array.
		assertFalse(active[0][0]);
	}
	
	@Test
	public void soundButtonStopsAndRestartsTheMusic(){
		tap(R.id.sound_btn);
		assertFalse(((MediaPlayer)field("mp")).isPlaying());
		tap(R.id.sound_btn);
		assertTrue(((MediaPlayer)field("mp")).isPlaying());
	}
	
	@Test
	public void leavingTheScreenStopsTheMusicAndTheTimerUntilItComesBack() throws Exception{
		// While paused and stopped, the clock must not move and the music must stop. Restarting
		// and resuming brings both back.
		controller.pause().stop();
		int time = field("time");
		Thread.sleep(1200);
		assertEquals(time, (int)field("time"));
		assertFalse(((MediaPlayer)field("mp")).isPlaying());
		controller.restart().resume();
		runFor(1200);
		assertTrue((int)field("time") < time);
		assertTrue(((MediaPlayer)field("mp")).isPlaying());
	}
}
