/*
 * Runs a timed bingo round on one screen. startGame fills a 5x5 card of TextViews with numbers
 * taken from one BallCollection, leaves the centre free, and draws called balls from a second
 * collection, drawPile. A Timer ticks once a second on a background thread: it counts down 90
 * seconds, draws a ball every 5 seconds, and posts message codes to a Handler, which makes the
 * view changes on the UI thread. Tapping a cell that matches the current ball marks it in active,
 * and the bingo button checks the win patterns. The time, secondsToNextBall, stop, ball and
 * drawPile fields are shared by the timer thread and the UI thread.
 */
package com.dalrerex.jackpotbingo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	private TextView[][] panel = new TextView[5][5];
	/**
	 * Rows are card rows and columns are the letters B to O, so view_id[i][j] lines up with
	 * panel[i][j] and active[i][j].
	 */
	private int[][] view_id =   {
								{R.id.b_one, R.id.i_one, R.id.n_one, R.id.g_one, R.id.o_one},
								{R.id.b_two, R.id.i_two, R.id.n_two, R.id.g_two, R.id.o_two},
								{R.id.b_three, R.id.i_three, R.id.n_three, R.id.g_three, R.id.o_three},
								{R.id.b_four, R.id.i_four, R.id.n_four, R.id.g_four, R.id.o_four},
								{R.id.b_five, R.id.i_five, R.id.n_five, R.id.g_five, R.id.o_five},
								};
	private ImageView bingo, next, reload, sound;
	private RelativeLayout currentBall;
	private Ball ball;
	private BallCollection collect, drawPile;
	private TextView charView, ballView, tvTime;
	private Timer timer;
	private TimerTask task;
	private MediaPlayer mp;
	private boolean[][] active = new boolean[5][5];
	private boolean play = true;
	/**
	 * Seconds left in the round; checkWin sets it to -1, which stops the countdown and keeps the
	 * time==0 loss check from firing.
	 */
	private int time = 90;
	private int low;
	private int melody;
	private SoundPool sp;
	// seconds left until the next ball is drawn
	private int secondsToNextBall = 5;
	private Dialog win, lose;
	private AdView adView;
	private boolean stop = false;
	/**
	 * Created in onCreate, so handleMessage runs on the UI thread. The codes are 0 for the clock,
	 * 1 for the current ball, 2 for the loss dialog and -1 to refill the draw pile.
	 */
	private Handler h; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        charView = (TextView)findViewById(R.id.char_view);
        
        ballView = (TextView)findViewById(R.id.current_ball);
		
        mp = MediaPlayer.create(this, R.raw.music);
        
		mp.setLooping(true);
        
		if(mp != null){
			mp.start();
		}
        
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setView(getLayoutInflater().inflate(R.layout.win_dialog, null));
		win = adb.create();
		
		AlertDialog.Builder adb1 = new AlertDialog.Builder(this);
		adb1.setView(getLayoutInflater().inflate(R.layout.lose_dialog, null));
		lose = adb1.create();
		
		// Up to five sounds can play at once; low is the sample played on each draw.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		low = sp.load(this, R.raw.low, 1);
		sp.play(melody, 1, 1, 0, 0, 1);
		
		reload = (ImageView)findViewById(R.id.reload_btn);
		reload.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The running timer is cancelled first so that the old task does not keep ticking
				// alongside the one startGame schedules.
				timer.cancel();
				timer = new Timer();
				startGame();
			}
		});
        sound = (ImageView)findViewById(R.id.sound_btn);
        sound.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				if(play){
					mp.stop();
					play = false;
				}
				else{
					mp = MediaPlayer.create(MainActivity.this, R.raw.music);
					mp.setLooping(true);
					if(mp != null){
						mp.start();
					}
					play = true;	
				}
			}
        });
        bingo = (ImageView)findViewById(R.id.bingo_btn);
        bingo.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				if(!stop){
					checkWin();
				}
			}
        });
        next = (ImageView)findViewById(R.id.next_ball_bt);
        next.setOnClickListener(new OnClickListener(){
			public void onClick(View arg0) {
				if(!stop){
					// The next tick drops this to -1 (or leaves it at 0 once time is up), which is
					// <=0, so a ball is drawn at once.
					secondsToNextBall = 0;
				}
			}
        });
		currentBall = (RelativeLayout)findViewById(R.id.current);
		tvTime = (TextView)findViewById(R.id.time);
		
		h = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0:
					tvTime.setText(String.valueOf(time)+"  ");
					break;
				case 1:
					currentBall.setBackgroundResource(ball.getImage());
					charView.setText(ball.getColumnChar());
					ballView.setText(String.valueOf(ball.getNumber()));
					break;
				case 2:
					lose.show();
					break;
				case -1:
					drawPile = new BallCollection();
					break;
				}
			}
		};
		startGame();
	}
	
	/**
	 * True if any row has all five cells marked.
	 */
	private boolean getHorizontal(){
		boolean win = false;
		for(int i=0;i<5;i++){
			if(active[i][0] && active[i][1] && active[i][2] && active[i][3] && active[i][4]){
				win = true;
			}
		}
		return win;
	}
	
	/**
	 * True only when all 25 cells are marked; the centre counts because it starts as true.
	 */
	private boolean getAll(){
		int sum = 0;
		for(int i=0;i<5;i++){
			for(int j=0;j<5;j++){
				if(active[i][j])	sum++;
			}
		}
		if(sum == 25)	return true;
		else	return false;
	}
	
	private void checkWin(){
		// A win is all four corners, any full row, or a full card. Setting time to -1 freezes the
		// countdown and the automatic draws.
		if((active[0][0] && active[0][4] && active[4][0] && active[4][4]) 
				| getHorizontal() | getAll()){
			time = -1;
			win.show();
			stop = true;
		}
	}
	
	private void startGame(){
		stop = false;
		
		
		for(int i=0;i<5;i++){
			for(int j=0;j<5;j++){
				// The centre cell (2,2) is skipped here and marked free after the card is filled.
				if(i!=2||j!=2){
					panel[i][j] = (TextView)findViewById(view_id[i][j]);
					panel[i][j].setBackgroundResource(R.drawable.empty);
					panel[i][j].setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							for(int i=0;i<5;i++){
								for(int j=0;j<5;j++){
									// A tap marks a cell only when its column matches the current
									// ball and its text equals the ball's number; ball N-40 marks
									// a column-2 cell showing "40".
									if(v.getId()==view_id[i][j] && ball.getColumn()==j){
										if(Integer.valueOf((String) panel[i][j].getText())==ball.getNumber()){
											active[i][j] = true;	
											v.setBackgroundResource(ball.getImage());
										}
									}
								}
							}
						}
					});
				}
			}
		}

		time = 90;
		collect = new BallCollection();
		drawPile = new BallCollection();
		
		for(int i=0;i<5;i++){
			for(int j=0;j<5;j++){
				if(i!=2||j!=2){
					// Each column gives at most 5 of its 15 balls, so no list empties, index j
					// keeps pointing at letter j, and no number repeats within a column.
					panel[i][j].setText(String.valueOf(collect.getBall(collect.getColumn(j)).getNumber()));
					active[i][j] = false;
				}
			}
		}
		
		active[2][2] = true;
		
		Random random = new Random();
		// First a random non-empty column is chosen, then a random ball in it.
		ArrayList<Ball> column = drawPile.getColumn(random.nextInt(drawPile.size()));
		ball = drawPile.getBall(column);
		
		currentBall.setBackgroundResource(ball.getImage());
		charView.setText(ball.getColumnChar());
		ballView.setText(String.valueOf(ball.getNumber()));
		
		timer = new Timer();
		task = new TimerTask(){
			@Override
			public void run() {
				// The clock message is sent before the decrement, so the first tick shows 90 and
				// then time becomes 89.
				h.sendEmptyMessage(0);
				
				if(time>0){
					time--;
					secondsToNextBall--;
				}
				
				if(secondsToNextBall<=0){
					// The ball is drawn on the timer thread, and the Handler reads it when it
					// handles message 1.
					ball = drawPile.getBall(drawPile.getColumn(random.nextInt(drawPile.size())));
					secondsToNextBall = 5;
					sp.play(low, 1, 1, 0, 0, 1);
					
					h.sendEmptyMessage(1);
				}
				
				// Once the last ball is taken, the Handler replaces drawPile with a full set.
				if(drawPile.size()==0){
					h.sendEmptyMessage(-1);
				}
				
				// stop makes the loss dialog show only once per round.
				if(time == 0 && !stop){
					h.sendEmptyMessage(2);
					stop = true;
				}
			}
		};
        
		// The first run happens at once, then one every 1000 ms.
		timer.schedule(task, 0, 1000);
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		if(mp.isPlaying()){
			mp.stop();
		
		}
		// A cancelled Timer cannot be scheduled again, which is why onRestart creates a new one.
		timer.cancel();
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		if(play){
			mp = MediaPlayer.create(this, R.raw.music);
			mp.setLooping(true);
			mp.start();
		}
		timer = new Timer();
		// The new timer calls the existing task's run, so time, secondsToNextBall and drawPile
		// carry on from where they stopped.
		timer.schedule(new TimerTask(){
			@Override
			public void run() {
				task.run();
			}
		}, 0, 1000);
	}
}
