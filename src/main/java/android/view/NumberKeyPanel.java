/*
 * Shows a floating on-screen number pad: a 4-column grid of 20 key images in a system alert
 * window, with a separate highlight image drawn over the selected cell. Key codes and positions
 * come in through postStateChanged, which posts messages; handleMessage then runs
 * onShowNumberKeyPanel or onPositionMove on the handler's thread. The selected index mCurrentPos
 * drives the highlight image, the grid selection and the key code returned by
 * virtualKeyNeedToSend. A 1-second self-repeating message counts idle seconds and hides the panel
 * once PANEL_DISPLAY_DURATION is reached. A second window shows a text prompt that a Timer closes
 * after 5 seconds.
 */
package android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Extending Handler means every view change below runs on the looper of the thread that built this
 * object, even when the request arrives from a Timer thread.
 */
public class NumberKeyPanel extends Handler{
	private static boolean LOGD = true;
	private static final String TAG = "NumberKeyPanel";
	
	/**
	 * Position codes read by onShowNumberKeyPanel for the 4127 key; any other value keeps the
	 * window at its previous place.
	 */
	private static final int POS_DEFAULT = 0; 		// default position
	private static final int POS_TOP_LEFT = 1;
	private static final int POS_TOP_CENTER = 2;
	private static final int POS_TOP_RIGHT = 3;
	private static final int POS_BOTTOM_LEFT = 4;
	private static final int POS_BOTTOM_CENTER = 5;	
	private static final int POS_BOTTOM_RIGHT = 6;
	private static final int POS_CENTER_LEFT = 7;
	private static final int POS_CENTER_RIGHT = 8;
	
	/**
	 * In the 4-column grid index 5 is row 1, column 1, and the start X and Y formulas in the
	 * constructor both use 5 / 4 = 1 for this.
	 */
	private static final int FOCUS_ITEM_START_POS = 5;		//start position of focus item (the "5" key for number keyboard, counting from 0 ---19);
	/**
	 * Static, so every instance shares one cursor index; each move wraps it back into
	 * 0..itemTotalNumbers-1.
	 */
	private static int mCurrentPos = FOCUS_ITEM_START_POS;        // used by keycode move
	private int itemTotalNumbers;							//total numbers to display panel items
	private GridView mGridView = null;						//display the icon;
	private WindowManager wm = null;
	public static ImageView mFocusView = null;
	public static AbsoluteLayout mAbsoluteLayout = null;
	public static LinearLayout mPanelLayout = null;
	public static TextView mPanelText = null;
	/**
	 * Static and reused: onShowNumberKeyPanel edits it in place and passes it to updateViewLayout.
	 */
	public static android.view.WindowManager.LayoutParams params;	//window layout params of the panel: location and gravity
	
	/* for number key hold prompt dialog use */
	public static TextView mPromptText = null;
	public static View mToastView = null;	
	/**
	 * Holds the pending close task for the prompt; showPressKeyPrompt cancels it before anything
	 * else.
	 */
	private Timer timer = null;
	/**
	 * Flag values passed as msg.arg1 to onShowPressKeyPrompt to pick the prompt text.
	 */
	private static final int PROMPT_ONLY_ONE_RC_GSENSOR_ON = 0;
	private static final int PROMPT_ONLY_ONE_RC_GSENSOR_OFF = 1;
	private static final int PROMPT_G1_ON_G2_ON = 2;
	private static final int PROMPT_G1_ON_G2_OFF = 3;
	private static final int PROMPT_G1_OFF_G2_ON = 4;
	private static final int PROMPT_G1_OFF_G2_OFF = 5;
	/**
	 * String resource ids passed straight to TextView.setText(int).
	 */
	private static final int PROMPT_GSENSOR_ON_TEXT = 17040927;
	private static final int PROMPT_GSENSOR_OFF_TEXT = 17040928;
	private static final int PROMPT_G1_ON_G2_ON_TEXT = 17040929;
	private static final int PROMPT_G1_ON_G2_OFF_TEXT = 17040930;
	private static final int PROMPT_G1_OFF_G2_ON_TEXT = 17040931;
	private static final int PROMPT_G1_OFF_G2_OFF_TEXT = 17040932;

	/**
	 * Counted in ticks of the 1000 ms MSG_UI_DISPLAY_DURATION message, so 15 means about 15 idle
	 * seconds.
	 */
	private static int PANEL_DISPLAY_DURATION = 15;//display soft keyboard panel on screen
	/**
	 * Idle ticks since the last key; postStateChanged resets it and onHidePanelOverDuration
	 * increments it.
	 */
	private static int panelDisplayCount = 0;
	/**
	 * what codes for handleMessage; MSG_PRESS_KEY_PROMPT has no case there.
	 */
	private static final int MSG_UI_SHOW = 0;
	private static final int MSG_POSITION_MOVE = 1;
	private static final int MSG_CONFIRM_KEY = 2;
	private static final int MSG_UI_DISPLAY_DURATION = 3;
	private static final int MSG_PRESS_KEY_PROMPT = 4;
	
	protected Context mContext;
	/**
	 * Highlight images, index-aligned with MyAdapter.imgs: entry i is drawn over grid cell i when
	 * mCurrentPos is i.
	 */
	public Integer[] imgs_selected = {
			17302641, 		//number one
			17302643, 		//number two
			17302645, 		// number three
			17301952,
			17302647, 		//number four
			17302649, 		//number five
			17302651, 		//number six
			17301832,
			17302653, 		//number seven
			17302655, 		//number eight
			17302657, 		//number nine
			17302029,
			17302639,		//number zero
			17302027, 		//up
			17301814,		//delete
			17301713,
			17301875,		//left
			17301820,		//down
			17301954,		//right
			17301888, 		//confirm
	};

	private int itemWidth;	//icon total width
	private int itemHight;	// icon total high
	private int focusItemWidth;	//focus item width,get from the image
	private int focusItemHight; // focus item high
	
	/**
	 * Defaults only; the constructor overwrites both with the real display size.
	 */
	private static int SCREEN_WIDTH = 1280; //default
	private static int SCREEN_HIGHT = 720;
	private int titleHight;		//title high
	private int panelNumColumns;//total column number
	private int panelNumRows;	//total row number
	private int panelVerticalSpacing;	//vertical spacing
	private int panelColumnWidth;	//column width: focusItemWidth
	    
	private int panelPaddingLeft;
	private int panelPaddingRight;
	private int panelPaddingTop;
	private int panelPaddingBottom;
	private int panelWidth;		//panel total width
	private int panelHight;		//panel total high
	private int panelHorizontalSpacing;		//horizontal spacing
	private int focusItemMoveStepH;	//cursor move x step
	private int focusItemMoveStepV;	//cursor move y step
	private int focusItemStartPosX;	//the first cursor x position
	private int focusItemStartPosY;	//the first cursor y position
	private int panelStartPosX;	//panel x position on screen
	private int panelStartPosY; //panel y position on screen

	/**
	 * Kept well apart from the 0–4 codes so handleMessage can tell the prompt messages from the
	 * panel messages.
	 */
	private final int MSG_UP_HELP_TEXT = 10001;
	private final int MSG_HELP_CLOSE = 10000;

	/**
	 * Builds both windows once and adds them hidden; later calls only change visibility, position
	 * and the highlight. It also starts the idle-tick loop.
	 */
	public NumberKeyPanel(Context context) {
		mContext = context;
		wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		//prompt for number key hold
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The prompt view is inflated without a parent because it is added directly to the window
		// manager further down.
		mToastView = inflater.inflate(com.android.internal.R.layout.number_key_prompt, null);
		mPromptText = (TextView) mToastView.findViewById(com.android.internal.R.id.number_key_prompt_tv);
		mPromptText.setPadding(15, 0, 15, 0);
		mToastView.setVisibility(View.GONE);

		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		SCREEN_WIDTH = metrics.widthPixels;
		SCREEN_HIGHT = metrics.heightPixels;

		MyAdapter adapter = new MyAdapter(mContext);
		// 20 images, so panelNumRows below is 20 / 4 = 5.
		itemTotalNumbers = adapter.imgs.length;
		// get one item's width and high
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), 17302640);
		itemWidth = bitmap.getWidth();	//item total width
		itemHight = bitmap.getHeight();
		// get focus item's width and high
		Bitmap focusBitmap = BitmapFactory.decodeResource(mContext.getResources(), 17302641);
		focusItemWidth = focusBitmap.getWidth();
		focusItemHight = focusBitmap.getHeight();
		titleHight = 0;
		panelNumColumns = 4;
		// Integer division: an item count that is not a multiple of 4 would leave its last partial
		// row out of the panel height.
		panelNumRows = itemTotalNumbers / panelNumColumns;
		panelVerticalSpacing = 2;
		panelColumnWidth = focusItemWidth+ 0;
		panelPaddingLeft = 15;
		panelPaddingRight = 15;
		if (titleHight != 0) {
			panelPaddingTop = 10;
		} else {
			panelPaddingTop = 18;
		}
		panelPaddingBottom = 24;

		// 4 columns plus 5 gaps of 10 px, so panelWidth = 4 * w + 50, where w is the highlight
		// image width.
		panelWidth = panelNumColumns * panelColumnWidth
				+ 10 * (panelNumColumns + 1);
		//total high= title + paddingTop + row*itemHight + spacing * row + paddingBottom
		panelHight = titleHight + panelPaddingTop + panelNumRows * focusItemHight + panelVerticalSpacing * (panelNumRows - 1) + panelPaddingBottom;
		// (4w + 50 - 4w - 15 - 15) / 5 = 20 / 5 = 4 px between columns, whatever the image width.
		panelHorizontalSpacing = (panelWidth - panelNumColumns * panelColumnWidth - panelPaddingLeft - panelPaddingRight) / (panelNumColumns + 1);
		//cursor move x step
		focusItemMoveStepH = panelColumnWidth + panelHorizontalSpacing;
		//cursor move y step 
		focusItemMoveStepV = panelVerticalSpacing + itemHight;
		// With spacing 4 this gives 15 + 0 + (w + 4) * 1 + 4 = w + 23, the left edge of column 1,
		// matching the column bounds used in isValidPosition.
		focusItemStartPosX = panelPaddingLeft + (panelColumnWidth - focusItemWidth) / 2 + focusItemMoveStepH * (FOCUS_ITEM_START_POS / panelNumColumns) + panelHorizontalSpacing;
		// Shifts up by half the height difference so a taller highlight stays centred on the cell,
		// then moves down one row step (5 / 4 = 1) to reach row 1.
		focusItemStartPosY = titleHight + panelPaddingTop - ((focusItemHight - itemHight) / 2)
				+ focusItemMoveStepV * (FOCUS_ITEM_START_POS / panelNumColumns);
		//panel start position
		panelStartPosX = 20;
		// Default placement is the bottom-left corner with a 20 px margin; POS_DEFAULT restores
		// these same values.
		panelStartPosY = SCREEN_HIGHT - panelHight - 20;
		// keep a left-to-right layout whatever the locale language
		mAbsoluteLayout = new AbsoluteLayout(mContext);
		mAbsoluteLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		mAbsoluteLayout.setLayoutParams(new android.view.WindowManager.LayoutParams(panelWidth, panelHight));
		mPanelLayout = new LinearLayout(mContext);
		mPanelLayout.setOrientation(LinearLayout.VERTICAL);
		mPanelLayout.setGravity(Gravity.CENTER);
		mPanelLayout.setBackgroundColor(Color.DKGRAY);
		mPanelLayout.setBackgroundResource(17302906);
		// set title 
		mPanelText = new TextView(mContext);
		mPanelText.setText("SoftKeyBoard");
		// set title high
		mPanelText.setHeight(titleHight);
		mPanelText.setTextSize(20);
		mPanelText.setTextColor(0xFF222222);
		TextPaint tp = mPanelText.getPaint(); 
		tp.setFakeBoldText(true); 
		mPanelText.setPadding(0, 0, 0, 0);
		mPanelText.setGravity(Gravity.BOTTOM | Gravity.CENTER);

		// set GridView
		mGridView = new GridView(mContext);
		mGridView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));
		mGridView.setVerticalSpacing(panelVerticalSpacing);
		mGridView.setHorizontalSpacing(0);
		mGridView.setNumColumns(panelNumColumns);
		mGridView.setColumnWidth(panelColumnWidth);

		mGridView.setPadding(panelPaddingLeft, panelPaddingTop,
				panelPaddingRight, panelPaddingBottom);
		mGridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
		mGridView.setGravity(Gravity.CENTER);
		mGridView.setAdapter(adapter);

		// Keeps the grid's own selection in step with the highlight's starting cell.
		mGridView.setSelection(FOCUS_ITEM_START_POS);
		// set focus view params
		WindowManager.LayoutParams focusParams = new WindowManager.LayoutParams();
		focusParams.width = focusItemWidth;
		focusParams.height = focusItemHight;
		focusParams.gravity =  Gravity.TOP | Gravity.LEFT;
		mFocusView = new ImageView(mContext);
		mFocusView.setImageResource(imgs_selected[mCurrentPos]);
		mFocusView.setLayoutParams(focusParams);// show in the left top,the cursor
		//Layout params
		params = new android.view.WindowManager.LayoutParams();
		params.format = PixelFormat.RGBA_8888;
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// Not focusable and not touchable, so key and touch input keep going to the window
		// underneath; the panel only changes through postStateChanged.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.windowAnimations = android.R.style.Animation_Toast;
		params.gravity =  Gravity.TOP | Gravity.LEFT;
		params.width = panelWidth;
		params.height = panelHight;
		params.x = panelStartPosX;
		params.y = panelStartPosY;
		// set view
		mPanelLayout.addView(mPanelText);
		mPanelLayout.addView(mGridView);
		// The grid never takes focus, so the only visible selection is the separately positioned
		// mFocusView.
		mGridView.setFocusable(false);//focus to other view from grid view
		mAbsoluteLayout.addView(mPanelLayout);
		mAbsoluteLayout.addView(mFocusView);
		mFocusView.setX(focusItemStartPosX);
		mFocusView.setY(focusItemStartPosY);
		// Added once; onShowNumberKeyPanel only moves it with updateViewLayout and toggles its
		// visibility.
		wm.addView(mAbsoluteLayout, params);
		mAbsoluteLayout.setVisibility(View.GONE);
		//panel display timer
		sendEmptyMessageDelayed(MSG_UI_DISPLAY_DURATION, 1000);
		
		/* for number key hold prompt dialog use */
		WindowManager.LayoutParams toastParams = new android.view.WindowManager.LayoutParams();
		toastParams.format = PixelFormat.RGBA_8888;
		toastParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		toastParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		toastParams.windowAnimations = android.R.style.Animation_Toast;

		toastParams.gravity = Gravity.CENTER;
		toastParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		toastParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		toastParams.y = SCREEN_HIGHT - toastParams.height - 50;
		// Added hidden (visibility GONE was set above); handleMessage shows and hides it.
		wm.addView(mToastView, toastParams);
	}
	
    /* for number key hold prompt dialog use */
	public void showPressKeyPrompt(boolean show, int flags){
		// Cancelling first means a repeated show restarts the full 5-second window instead of
		// closing early on an older timer.
		if(timer != null){
			timer.cancel();
			timer = null;
		}

		if(show){
			// Seconds before the prompt closes; the delay passed to schedule is 5 * 1000 = 5000
			// ms.
			int count = 5;
			Message msg = new Message();
			msg.what = MSG_UP_HELP_TEXT;
			msg.arg1 = flags;
			sendMessage(msg);
			// A fresh Timer is needed each time because a cancelled Timer cannot schedule again.
			timer = new Timer();
			timer.schedule(new MyTimeTask(), count * 1000);
		}else{
			Message msg = new Message();
			msg.what = MSG_HELP_CLOSE;
			sendMessage(msg);
		}
	}
	
	/**
	 * True only while the panel window is VISIBLE; it reads the view state and changes nothing.
	 */
	public boolean isPanelOnShow() {
		if (LOGD) {
			Log.d(TAG, "=========isPanelOnShow===in====");
		}
		return mAbsoluteLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Runs on the Timer's own thread and only posts MSG_HELP_CLOSE, so the view is hidden on the
	 * handler's thread.
	 */
	private class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = MSG_HELP_CLOSE;
			sendMessage(msg);
		}
	}

	// show the panel and input keycode 4127, duration and postion
	public void postStateChanged(int code, int position) {
		// Any call resets the idle count, even for codes that post nothing, such as DPAD_CENTER or
		// an unlisted key. The first overload reapplies the current duration for 4127, so the last
		// value set stays in force.
		if (LOGD) {
			Log.d(TAG, "postStateChanged(keyCode: " + code + ", flags: " + position
					+ ")");
		}
		// 4127: virtual key that toggles the soft keyboard panel
		if (code == 4127) {
			setDuration(PANEL_DISPLAY_DURATION);
		}
		setPanelDisplayCount(0);
		if (code == KeyEvent.KEYCODE_DPAD_DOWN
				|| code == KeyEvent.KEYCODE_DPAD_UP
				|| code == KeyEvent.KEYCODE_DPAD_LEFT
				|| code == KeyEvent.KEYCODE_DPAD_RIGHT
				|| code == KeyEvent.KEYCODE_FORWARD) {
			// code and position travel as arg1 and arg2 and come back unchanged in handleMessage.
			obtainMessage(MSG_POSITION_MOVE, code, position).sendToTarget();
		} else if (code == KeyEvent.KEYCODE_DPAD_CENTER) {
			// nothing to do for the center key
		} else if (code == 4127 || code == KeyEvent.KEYCODE_BACK) {
			obtainMessage(MSG_UI_SHOW, code, position).sendToTarget();
		}
	}

	// show the panel and input keycode 4127, duration and postion
	public void postStateChanged(int code, int position, int duration) {
		// Same routing as the two-argument overload, except that a 4127 code also sets the idle
		// timeout to the duration argument.
		if (LOGD) {
			Log.d(TAG, "postStateChanged(keyCode: " + code + ", flags: " + position
					+ ")");
		}
		// 4127: virtual key that toggles the soft keyboard panel
		if (code == 4127) {
			setDuration(duration);
		}
		setPanelDisplayCount(0);
		if (code == KeyEvent.KEYCODE_DPAD_DOWN
				|| code == KeyEvent.KEYCODE_DPAD_UP
				|| code == KeyEvent.KEYCODE_DPAD_LEFT
				|| code == KeyEvent.KEYCODE_DPAD_RIGHT
				|| code == KeyEvent.KEYCODE_FORWARD) {
			obtainMessage(MSG_POSITION_MOVE, code, position).sendToTarget();
		} else if (code == KeyEvent.KEYCODE_DPAD_CENTER) {
			// nothing to do for the center key
		} else if (code == 4127 || code == KeyEvent.KEYCODE_BACK) {
			obtainMessage(MSG_UI_SHOW, code, position).sendToTarget();
		}
	}

	// settup display duration
	public void setDuration(int duration) {
		// Static, so the new timeout applies to every instance, including the tick already
		// counting.
		PANEL_DISPLAY_DURATION = duration;
	}

	// show and hide the panel
	protected void onShowNumberKeyPanel(int code, int position) {
		// code is a key code, and position is a position code matching the POS_* values. BACK hides
		// the panel whatever position is.
		if (LOGD) {
			Log.d(TAG, "onShowNumberKeyPanel(keyCode: " + code + ", flags: " + position + ")");
		}
		// BACK only hides the panel; it leaves the cursor and window position unchanged.
		if (code == KeyEvent.KEYCODE_BACK) {
			mAbsoluteLayout.setVisibility(View.GONE);
		} else if(code == 4127) {
			// reset the focus to the start item
			mCurrentPos = FOCUS_ITEM_START_POS;
			// 4127 always moves the cursor back to item 5 first, even when the POS_DEFAULT branch
			// then hides the panel.
			mGridView.setSelection(mCurrentPos);
			mFocusView.setX(focusItemStartPosX);
			mFocusView.setY(focusItemStartPosY);
			mFocusView.setImageResource(imgs_selected[mCurrentPos]);
			// POS_DEFAULT toggles: if visible it hides and returns before updateViewLayout;
			// otherwise it shows at the bottom-left default.
			if (position == POS_DEFAULT) {
				if (mAbsoluteLayout.getVisibility() == View.VISIBLE) {
					mAbsoluteLayout.setVisibility(View.GONE);
					return;
				} else {
					// panelStartPosX/Y always hold the absolute top-left corner on screen,
					// whatever gravity params uses, because isValidPosition tests against them.
					panelStartPosX = 20;
					panelStartPosY = SCREEN_HIGHT - panelHight - 20;
					params.gravity = Gravity.TOP | Gravity.LEFT;
			        params.x = panelStartPosX;
			        params.y = panelStartPosY;
				}
			} else if (position == POS_TOP_LEFT) {	// left up corner
				panelStartPosX = 20;
				panelStartPosY = 20;
				params.gravity = Gravity.TOP | Gravity.LEFT;
		        params.x = 20;
		        params.y = 20;
			} else if (position == POS_TOP_CENTER) {	// center up corner
				// With CENTER_HORIZONTAL gravity, params.x is an offset from the centre, so 0
				// centres the panel.
				panelStartPosX = (SCREEN_WIDTH - panelWidth) / 2;
				panelStartPosY = 20;
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		        params.x = 0;
		        params.y = 20;
			} else if (position == POS_TOP_RIGHT) {	// right up corner
				panelStartPosX = SCREEN_WIDTH - panelWidth - 20;
				panelStartPosY = 20;
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		        // An offset from the centre: on a 1280 px screen with a 300 px panel, x = 490 - 20
		        // = 470, placing the left edge at 490 + 470 = 960 = 1280 - 300 - 20.
		        params.x = (SCREEN_WIDTH - panelWidth) / 2 - 20;
		        params.y = 20;
			} else if (position == POS_BOTTOM_LEFT) {	// left bottom corner
				panelStartPosX = 20;
				panelStartPosY = SCREEN_HIGHT - panelHight - 20;
				params.gravity = Gravity.TOP | Gravity.LEFT;
	            params.x = 20;
				params.y = SCREEN_HIGHT - panelHight - 20;
			} else if (position == POS_BOTTOM_CENTER) {	// center bottom corner	
				panelStartPosX = (SCREEN_WIDTH - panelWidth) / 2;
				panelStartPosY = SCREEN_HIGHT - panelHight - 20;
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		        params.x = 0;
		        params.y = SCREEN_HIGHT - panelHight - 20;
			} else if (position == POS_BOTTOM_RIGHT) {	// right bottom corner
				panelStartPosX = SCREEN_WIDTH - panelWidth - 20;
				panelStartPosY = SCREEN_HIGHT - panelHight - 20;
				params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		        params.x = (SCREEN_WIDTH - panelWidth) / 2 - 20;
		        params.y = SCREEN_HIGHT - panelHight - 20;
			} else if (position == POS_CENTER_LEFT) {	// center left corner
				panelStartPosX = 20;
				panelStartPosY = (SCREEN_HIGHT - panelHight) / 2;
				// Vertically centred, so y = 0 means no offset, while x stays an absolute 20 px
				// from the left.
				params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		        params.x = 20;
		        params.y = 0;
			} else if (position == POS_CENTER_RIGHT) {	// center right corner
				panelStartPosX = SCREEN_WIDTH - panelWidth - 20;
				panelStartPosY = (SCREEN_HIGHT - panelHight) / 2;
				// Full CENTER gravity makes both x and y offsets from the centre, so this lands 20
				// px from the right edge and centred vertically.
				params.gravity = Gravity.CENTER;
		        params.x = (SCREEN_WIDTH - panelWidth) / 2 - 20;
		        params.y = 0;
			}
			// Reached for every position except the POS_DEFAULT hide; an unknown position code
			// reuses the params left by the previous call.
			wm.updateViewLayout(mAbsoluteLayout, params);
			mAbsoluteLayout.setVisibility(View.VISIBLE);
		}
	}

	// change the focus position
	protected void onPositionMove(int code, int position) {
		// Arrow keys move the highlight by fixed pixel steps and wrap around the 4x5 grid; FORWARD
		// instead places it from mCurrentPos, which isValidPosition may have just set.
		if (LOGD) {
			Log.d(TAG, "onPositionMove(keyCode: " + code + ", flags: " + position + ")");
		}

		if (LOGD) {
			Log.d(TAG, "mCurrentPos = " + mCurrentPos);
		}

		if (code == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Indexes above 20 - 4 - 1 = 15 are the bottom row, so the highlight jumps back up 4
			// row steps to row 0.
			if (mCurrentPos > itemTotalNumbers - panelNumColumns - 1) { //from bottom to top
				mFocusView.setY(mFocusView.getY() - focusItemMoveStepV * (panelNumRows - 1));
			} else {	//down 1 row:  position y + focusItemMoveStepV
				mFocusView.setY(mFocusView.getY() + focusItemMoveStepV);
			}
			// Example: from 17, 17 + 4 = 21 exceeds 19, so it wraps to 21 - 20 = 1, the same
			// column in the top row.
			mCurrentPos += panelNumColumns;
			if (mCurrentPos > (itemTotalNumbers-1)) {
				mCurrentPos -= itemTotalNumbers;
			}
		} else if (code == KeyEvent.KEYCODE_DPAD_UP) {
			// Top row (0–3) jumps down 4 row steps; e.g. 1 - 4 = -3 wraps to -3 + 20 = 17.
			if (mCurrentPos < panelNumColumns) {	//from top to down
				mFocusView.setY(mFocusView.getY() + focusItemMoveStepV * (panelNumRows - 1));
			} else {	//up 1 row: position y - focusItemMoveStepV
				mFocusView.setY(mFocusView.getY() - focusItemMoveStepV);
			}
			mCurrentPos -= panelNumColumns;
			if (mCurrentPos < 0) {
				mCurrentPos += itemTotalNumbers;
			}
		} else if (code == KeyEvent.KEYCODE_DPAD_LEFT) {
			// Column 0 has no cell to its left, so the highlight goes to column 3 of the previous
			// row.
			if (mCurrentPos % panelNumColumns == 0) {
				// From 0 it wraps to 19, the last cell: 3 column steps right and 4 row steps down.
				if (mCurrentPos == 0) {						//from the first item to the last
					mFocusView.setX(mFocusView.getX() + focusItemMoveStepH * (panelNumColumns - 1));
					mFocusView.setY(mFocusView.getY() + focusItemMoveStepV * (panelNumRows - 1));
				} else {						//left up 1 row: position y - focusItemMoveStepV
					mFocusView.setX(mFocusView.getX() + focusItemMoveStepH * (panelNumColumns - 1));
					mFocusView.setY(mFocusView.getY() - focusItemMoveStepV);
				}
			} else {
				mFocusView.setX(mFocusView.getX() - focusItemMoveStepH);
			}
			mCurrentPos -= 1;
			if (mCurrentPos < 0) {
				mCurrentPos += itemTotalNumbers;
			}
		} else if (code == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// True only for column 3 (3, 7, 11, 15, 19); for indexes below 3 Java's % gives a
			// negative remainder, so it stays false.
			if ((mCurrentPos - (panelNumColumns - 1)) % panelNumColumns == 0) {
				// From 19 it wraps to 0: 3 column steps left and 4 row steps up.
				if (mCurrentPos == itemTotalNumbers - 1) {	//from the last item to the first
					mFocusView.setX(mFocusView.getX() - focusItemMoveStepH * (panelNumColumns - 1));
					mFocusView.setY(mFocusView.getY() - focusItemMoveStepV * (panelNumRows - 1));
				} else {						//right down 1 row: position y + focusItemMoveStepV
					mFocusView.setX(mFocusView.getX() - focusItemMoveStepH * (panelNumColumns - 1));
					mFocusView.setY(mFocusView.getY() + focusItemMoveStepV);
				}
			} else {
				mFocusView.setX(mFocusView.getX() + focusItemMoveStepH);
			}
			mCurrentPos += 1;
			if (mCurrentPos > (itemTotalNumbers-1)) {
				mCurrentPos -= itemTotalNumbers;
			}
		} else if (code == KeyEvent.KEYCODE_FORWARD) {
			// mCurrentPos is left unchanged here; only the highlight is placed at its cell.
			int column = mCurrentPos % panelNumColumns;
			int row = mCurrentPos / panelNumColumns;
			if (LOGD) {
				Log.d(TAG, "========itemWidth = " + itemWidth);
			}
			if (LOGD) {
				Log.d(TAG, "========itemHight = " + itemHight);
			}
			if (LOGD) {
				Log.d(TAG, "========focusItemWidth = " + focusItemWidth);
			}
			if (LOGD) {
				Log.d(TAG, "========focusItemHight = " + focusItemHight);
			}
			if (LOGD) {
				Log.d(TAG, "========focusItemMoveStepH = " + focusItemMoveStepH);
			}
			if (LOGD) {
				Log.d(TAG, "========focusItemStartPosX = " + focusItemStartPosX);
			}
			if (LOGD) {
				Log.d(TAG, "========panelHorizontalSpacing = " + panelHorizontalSpacing);
			}
			if (LOGD) {
				Log.d(TAG, "========panelWidth = " + panelWidth);
			}
			if (LOGD) {
				Log.d(TAG, "========panelHight = " + panelHight);
			}
			if (LOGD) {
				Log.d(TAG, "========row = " + row);
			}
			if (LOGD) {
				Log.d(TAG, "========colume = " + column);
			}
			// Same column formula as focusItemStartPosX; for column 2 it gives 15 + 2w + 4 * 3 =
			// 2w + 27.
			mFocusView.setX(panelPaddingLeft + (panelColumnWidth - focusItemWidth) / 2
					+ panelColumnWidth * column + panelHorizontalSpacing * (column + 1));
			// Equals focusItemStartPosY plus row * (itemHight + 2), so it agrees with the
			// arrow-key steps.
			mFocusView.setY(titleHight + panelPaddingTop - (focusItemHight - itemHight) / 2
					+ itemHight * row + panelVerticalSpacing * row);
		}
		// Runs for every code, so the highlight image and grid selection always follow the final
		// mCurrentPos.
		mFocusView.setImageResource(imgs_selected[mCurrentPos]);
		mGridView.setSelection(mCurrentPos);
	}

	// confirmed virtual key and return the corresponding keycode
	public int virtualKeyNeedToSend() {
		// Stays 0 when mCurrentPos matches no case below.
		int keyCode = 0;
		if (LOGD) {
			Log.d(TAG, "VirtualKeyNeedToSend:mCurrentPos = " + mCurrentPos);
		}
		switch (mCurrentPos) {
		case 0:
			keyCode = KeyEvent.KEYCODE_1;
			break;
		case 1:
			keyCode = KeyEvent.KEYCODE_2;
			break;
		case 2:
			keyCode = KeyEvent.KEYCODE_3;
			break;
		case 3:
			keyCode = 2011;	
			break;
		case 4:
			keyCode = KeyEvent.KEYCODE_4;
			break;
		case 5:
			keyCode = KeyEvent.KEYCODE_5;
			break;
		case 6:
			keyCode = KeyEvent.KEYCODE_6;
			break;
		case 7:
			keyCode = 2012;
			break;
		case 8:
			keyCode = KeyEvent.KEYCODE_7;
			break;
		case 9:
			keyCode = KeyEvent.KEYCODE_8;
			break;
		case 10:
			keyCode = KeyEvent.KEYCODE_9;
			break;
		case 11:
			keyCode = 2013;
			break;
		case 12:	// number 0
			keyCode = KeyEvent.KEYCODE_0;
			break;
		case 13:	// up
			keyCode = KeyEvent.KEYCODE_DPAD_UP;
			break;
		case 14:	// delete
			keyCode = KeyEvent.KEYCODE_DEL;
			break;
		case 15:
			keyCode = 2014;
			break;
		case 16:
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
			break;
		case 17:
			keyCode = KeyEvent.KEYCODE_DPAD_DOWN;
			break;
		case 18:
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
			break;
		case 19:
			keyCode = KeyEvent.KEYCODE_DPAD_CENTER;
			break;
		default:
			break;
		}
		return keyCode;
	}

	/**
	 * Maps a screen point to a grid cell using the panel's stored top-left corner; on a hit it
	 * sets mCurrentPos and returns true, but it leaves the highlight where it was.
	 */
	public boolean isValidPosition(int posX, int posY) {
		// Screen to panel-relative coordinates; points above or left of the panel fail the test
		// below at once.
		int relPosX = posX - panelStartPosX;
		int relPosY = posY - panelStartPosY;
		if (relPosX >= 0 && relPosY >= 0) {
			for (int i = 0; i < panelNumColumns; i++) {
				// Column i spans panelColumnWidth px starting at 15 + i * (w + spacing) + spacing, as
				// in the FORWARD formula. For example, column 1 starts at 15 + w + 4 * 2 = w + 23.
				if (relPosX >= panelPaddingLeft + panelColumnWidth * i
						+ panelHorizontalSpacing * (i + 1)
						&& relPosX <= panelPaddingLeft + panelColumnWidth * (i + 1)
								+ panelHorizontalSpacing * (i + 1)) {
					for (int j = 0; j < panelNumRows; j++) {
						if (relPosY >= titleHight + panelPaddingTop + itemHight
								* j + panelVerticalSpacing * j
								&& relPosY <= titleHight + panelPaddingTop
										+ itemHight * (j + 1)
										+ panelVerticalSpacing * j) {
							if (LOGD) {
								Log.i(TAG, "=====posX = " + posX);
							}
							if (LOGD) {
								Log.i(TAG, "=====posY = " + posY);
							}
							if (LOGD) {
								Log.i(TAG, "=====relPosX = " + relPosX);
							}
							if (LOGD) {
								Log.i(TAG, "=====relPosY = " + relPosY);
							}
							if (LOGD) {
								Log.i(TAG, "=====colume = " + i);
							}
							if (LOGD) {
								Log.i(TAG, "=====row = " + j);
							}
							if (LOGD) {
								Log.i(TAG, "=====mCurrentPos = " + mCurrentPos);
							}
							// Row-major index: row 2, column 3 gives 2 * 4 + 3 = 11. A point in a
							// gap between cells returns false and leaves mCurrentPos as it was.
							mCurrentPos = j * panelNumColumns + i;
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	// callback per 1s
	private void onHidePanelOverDuration() {
		// Runs once per 1-second tick, and counts only while the panel is visible.
		if (mAbsoluteLayout.getVisibility() == View.VISIBLE) {
			// Local copy that hides the static field of the same name; the synchronized getter and
			// setter do the shared reads and writes.
			int panelDisplayCount = getPanelDisplayCount();
			if (LOGD) {
				Log.d(TAG, "onHidePanelOverDuration:panelDisplayCount = "
						+ panelDisplayCount);
			}
			panelDisplayCount += 1;
			setPanelDisplayCount(panelDisplayCount);
			// With a duration of 15, the 15th tick after the last postStateChanged hides the
			// panel; the count is then reset so the next show starts from zero.
			if (getPanelDisplayCount() >= PANEL_DISPLAY_DURATION) {
				mAbsoluteLayout.setVisibility(View.GONE);
				setPanelDisplayCount(0);
			}
		}
	}

	// the panel will disappear afted a time
	private synchronized int getPanelDisplayCount() {
		return panelDisplayCount;
	}

	// the panel will disappear afted a time
	private synchronized void setPanelDisplayCount(int panelDisplayCount) {
		NumberKeyPanel.panelDisplayCount = panelDisplayCount;
	}

	// set the prompt text
	public void onShowPressKeyPrompt(boolean show, int flags){
        // Only sets the text; handleMessage makes the view visible afterwards, and hiding is done
        // by MSG_HELP_CLOSE.
        if(show){
        	switch(flags){
        	case PROMPT_ONLY_ONE_RC_GSENSOR_ON:
        		mPromptText.setText(PROMPT_GSENSOR_ON_TEXT);
    			break;
    			
        	case PROMPT_ONLY_ONE_RC_GSENSOR_OFF:
        		mPromptText.setText(PROMPT_GSENSOR_OFF_TEXT);
    			break;
    			
        	case PROMPT_G1_ON_G2_ON:
        		mPromptText.setText(PROMPT_G1_ON_G2_ON_TEXT);
        		break;
        		
        	case PROMPT_G1_ON_G2_OFF:
        		mPromptText.setText(PROMPT_G1_ON_G2_OFF_TEXT);
    			break;
    			
        	case PROMPT_G1_OFF_G2_ON:
        		mPromptText.setText(PROMPT_G1_OFF_G2_ON_TEXT);
    			break;
    			
        	case PROMPT_G1_OFF_G2_OFF:
        		mPromptText.setText(PROMPT_G1_OFF_G2_OFF_TEXT);
    			break;

        	default:
        		// A flag outside 0–5 shows this literal text instead of a resource string.
        		mPromptText.setText("Unknown Command");
        		break;
        	}
        }else{
        	if (LOGD) {
        		Log.d(TAG, "----------------to hide prompt-----------------------");
        	}
        }
	}

	/**
	 * The single place where the posted requests touch views, so all UI changes run on this
	 * handler's thread.
	 */
	@Override  
	public void handleMessage(Message msg) {  	
		switch(msg.what){
		case MSG_UI_SHOW:
			onShowNumberKeyPanel(msg.arg1, msg.arg2);
			break;
		case MSG_POSITION_MOVE:
			onPositionMove(msg.arg1, msg.arg2);
			break;
		case MSG_UI_DISPLAY_DURATION:
			onHidePanelOverDuration();
			// Reposts itself every time, which keeps the 1-second idle tick running for the life
			// of the handler.
			sendEmptyMessageDelayed(MSG_UI_DISPLAY_DURATION, 1000);
			break;
		case MSG_UP_HELP_TEXT:	//display
			onShowPressKeyPrompt(true, msg.arg1);
			mToastView.setVisibility(View.VISIBLE);
			break;
		case MSG_HELP_CLOSE://close
			mToastView.setVisibility(View.GONE);
			break;
		}
	}   
	
	/**
	 * Supplies the unselected key images in grid order; its array is index-aligned with
	 * imgs_selected.
	 */
	class MyAdapter extends BaseAdapter {
		public Integer[] imgs = {
				17302640, 		//number one
				17302642, 		//number two
				17302644, 		// number three
				17301951,
				17302646, 		//number four
				17302648, 		//number five
				17302650, 		//number six
				17301831,
				17302652, 		//number seven
				17302654, 		//number eight
				17302656, 		//number nine
				17302028,
				17302638,		//number zero
				17302026,		//up
				17301813,		//delete
				17301712,
				17301874,		//left
				17301819,		//down
				17301953,		//right
				17301887, 		//confirm
		};

		private Context context;

		MyAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {	//total item
			// 20 entries; the constructor's itemTotalNumbers and the row count depend on this
			// length.
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			// The position itself (boxed) stands in for the item; nothing here reads items by
			// object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A recycled view is reused as it is, and only its image is replaced below.
			if (convertView == null) {
				imageView = new ImageView(context);
				// Cells are sized to itemWidth by itemHight, the size the vertical hit test and the
				// vertical cursor step assume.
				imageView
						.setLayoutParams(new AbsListView.LayoutParams(itemWidth,
								itemHight));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setPadding(0, 0, 0, 0);
			} else {
				imageView = (ImageView) convertView;
			}
			imageView.setImageResource(imgs[position]);
			return imageView;
		}
	}

}
