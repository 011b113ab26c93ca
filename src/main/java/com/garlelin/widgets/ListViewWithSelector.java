/*
 * Shows a RecyclerView with a separately inflated selector layout stacked above it, and moves that
 * selector with D-pad keys. Key-down events arrive through onKeyClick or the equivalent key
 * listener field. They update selectedIndex, an adapter position clamped to the partly visible
 * range. The selector's translation is then either animated from previousX/previousY to the target
 * child's coordinates, or the list scrolls by one item so the selection stays near the middle row.
 * A scroll listener blocks key moves while scrolling settles; it works with onDraw and adapter
 * data changes to refresh the left/right edge callbacks. Most paths read the adapter without a
 * null check, so setAdapter should come first.
 */
package com.garlelin.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garlelin.common.Logger;
import com.garlelin.lib.R;
import com.garlelin.widgets.adapter.RecyclerAdapter;

/**
 * The RecyclerView is added before the selector, so RelativeLayout draws the selector over the
 * list items; child coordinates inside the RecyclerView are used directly as the selector's
 * translation targets.
 */
public class ListViewWithSelector extends RelativeLayout {

    protected final static String TAG = ListViewWithSelector.class.getName();
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LinearLayout itemSelector;
    private RecyclerAdapter adapter;
    //排列方向，默认垂直
    private int orientation = LinearLayoutManager.VERTICAL;
    private ListViewWithSelector.RecyclerOnItemClickListener onItemClickListener;

    /**
     * Last translation given to the selector. Every animation starts from these values, so they
     * must match where the selector really is; the moveItem overloads update them, but scrolling
     * the list does not.
     */
    protected float previousX = 0;
    protected float previousY = 0;
    /**
     * Adapter position of the middle completely visible row, recomputed before each keyed move; it
     * is -1 until the first one.
     */
    private int middlePosition = -1;
    /**
     * Adapter position of the selected item, not a child index; the child index is selectedIndex
     * minus the first partly visible position. It starts at 0 and moveSelectorToHStart resets it
     * to 0.
     */
    private int selectedIndex = 0;

    /**
     * Cleared while scrolling settles and set again when scrolling goes idle; while false,
     * key-down events skip all selection logic.
     */
    private boolean allowToMove = true;



    /**
     * Receives the child view and its adapter position after keyed moves, moveToItem and huode.
     */
    private RecyclerOnItemFocusedListener onItemFocused;

    /**
     * Without attributes initCmp gets null, so the bundled selector layout is used.
     */
    public ListViewWithSelector(Context context) {
        super(context);

        initCmp(null);
        showLog("ListViewWithSelector");
    }

    public ListViewWithSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The TypedArray is only read during initCmp and is recycled right after, as TypedArray
        // requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListViewWithSelector);
        initCmp(typedArray);
        typedArray.recycle();
        showLog("ListViewWithSelector1");
    }

    /**
     * defStyleAttr reaches only the superclass; the selector attribute is resolved from attrs
     * alone.
     */
    public ListViewWithSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListViewWithSelector);
        initCmp(typedArray);
        typedArray.recycle();
        showLog("ListViewWithSelector2");
    }

    private void initCmp(TypedArray ta) {

        // Order matters: initListener installs listeners on the RecyclerView created here. The
        // scroll and data-changed listener fields are already set because field initializers run
        // before the constructor body. adapter is still null, so the adapter wiring inside
        // initListener does nothing when reached from a constructor.
        initRecyclerView();
        initItemSelector(ta);
        initListener();

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                showLog("ListViewWithSelector hasFocus = " + hasFocus);
            }
        });
    }

    private void initRecyclerView() {
        showLog("initRecyclerView");
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(params);
            // The manager takes the orientation field's default of VERTICAL; setOrientation later
            // swaps in a new manager.
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(this.orientation);
            recyclerView.setLayoutManager(layoutManager);


            // Tells RecyclerView that adapter content changes do not alter its own size, so those
            // changes need no relayout of this view.
            recyclerView.setHasFixedSize(true);

            addView(recyclerView);
        }
    }

    //初始化选择器
    private void initItemSelector(TypedArray ta) {
        showLog("initItemSelector");
        if (itemSelector == null) {

            try {
                int selectorid = getSelectorLayoutMarginStyle(ta, "ListViewWithSelector_selector");
                Logger.error(TAG, "initItemSelector selectorid=" + selectorid);
                // Inflating with this as parent but attachToRoot false gives the root layout
                // params generated for a RelativeLayout; addView then attaches it above the
                // RecyclerView.
                itemSelector = (LinearLayout) LayoutInflater.from(getContext()).inflate(selectorid, this, false);

                addView(itemSelector);

                // Starts hidden, and no method here shows it again; callers reach it through
                // getItemSelector.
                itemSelector.setVisibility(INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 切换选择器背景
     *
     * @param isNormal 是否使用正常状态的选择器
     */
    public void setItemSelector(boolean isNormal) {
        // Needs a successfully inflated selector; the whole background drawable is swapped, so the
        // choice lasts until the next call.
        if (isNormal) {
            itemSelector.setBackgroundResource(R.drawable.main_menu_selector_normal);
        } else {
            itemSelector.setBackgroundResource(R.drawable.main_menu_selector_unselected);
        }
    }


    private void initListener() {
        showLog("initListener");
        recyclerView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showLog("recyclerView hasFocus = " + hasFocus);
            }
        });
        // setOnScrollListener replaces any earlier scroll listener on the RecyclerView rather than
        // adding one.
        recyclerView.setOnScrollListener(recyclerViewOnScrollListener);

        // Only true when reached after setAdapter; from the constructor this block is skipped.
        if (adapter != null) {
            adapter.setItemClickListener(onItemClickListener);
            adapter.setOnRecyclerDataChanged(onRecyclerDataChanged);
        }
    }

    /**
     * attr is not used; the lookup is always for ListViewWithSelector_selector. Without attributes,
     * or when the attribute is absent, the bundled view_menu_selector layout is used.
     */
    private int getSelectorLayoutMarginStyle(TypedArray ta, String attr) {
        //循环从ta中查找你的属性
        for (int i = 0; ta != null && i < ta.length(); i++) {
            // getIndex(i) maps the i-th attribute actually present to its styleable index, so the
            // loop visits only attributes set in XML or a style.
            int index = ta.getIndex(i);
            if (index == R.styleable.ListViewWithSelector_selector) {
                //找到了
                //根据ListViewWithSelector_selector属性, 解析出对应的布局id
                return ta.getResourceId(index, 0);
            }
        }
        return R.layout.view_menu_selector;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout editor the edge refresh is skipped.
        if (isInEditMode()) {
            return;
        }
        Logger.debug(TAG,"onDraw");

        // Runs on every draw pass, so the edge callbacks can fire repeatedly with identical
        // values; listeners should tolerate that.
        updateSelectorPositionState();
    }

    /**
     * The body is empty, so every showLog message is dropped; only the Logger calls produce
     * output.
     */
    private void showLog(String msg) {
    }


    /**
     * Public entry for key events, to be called by the owner's key handling. A key-down while
     * nothing is settling updates the selection and returns onKeyDown's result. Every other event,
     * including key-downs during settling, goes to onKeyUp.
     */
    public boolean onKeyClick(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && allowToMove) {
            //当前一屏内可见的item位置
            int v_first = layoutManager.findFirstVisibleItemPosition();
            int v_last = layoutManager.findLastVisibleItemPosition();

            int position = -1;

            if (orientation == LinearLayoutManager.HORIZONTAL) {

                // isMovingRight starts true and is set to false by DPAD_LEFT, so
                // moveSelectorHorizontal receives true for DPAD_RIGHT or any other key.
                boolean isMovingRight = true;
                boolean isKey = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    --selectedIndex;
                    isMovingRight = false;
                    // Example: selectedIndex 0 and LEFT gives -1, which is replaced by v_first,
                    // here 0 when the list is at its start.
                    if (selectedIndex < 0) {
                        selectedIndex = v_first;
                    }
                    isKey = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    ++selectedIndex;
                    // Example: v_first 3, v_last 8, selectedIndex 8; RIGHT gives 9, clamped back
                    // to 8, so position becomes 5, the last child.
                    if (selectedIndex > v_last) {
                        selectedIndex = v_last;
                    }
                    isKey = true;
                }
                // Horizontally the index is not clamped to the visible range. After a fling
                // position can be negative or past the last child; getChildAt then returns null
                // and moveSelectorHorizontal returns without moving.
                position = selectedIndex - v_first;
                if (isKey) {
                    moveSelectorHorizontal(selectedIndex, isMovingRight, position);
                    Logger.error(TAG, "recyclerView->onKey:first=" + v_first + ",last=" + v_last + ",selectedIndex=" + selectedIndex);
                }

            } else {

                boolean isKey = false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    --selectedIndex;
                    // isMovingDown keeps the last vertical direction; other keys leave it
                    // unchanged, but then no move is made.
                    isMovingDown = false;
                    if (selectedIndex < 0) {
                        selectedIndex = v_first;
                    }
                    isKey = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    ++selectedIndex;
                    isMovingDown = true;
                    if (selectedIndex > v_last) {
                        selectedIndex = v_last;
                    }
                    isKey = true;
                }
                // After a fling the selection can lie outside the visible rows; an arrow brings it
                // back to the nearest one, so the selector always has a child to move to.
                if (isKey) {
                    selectedIndex = Math.max(v_first, Math.min(selectedIndex, v_last));
                }

                // The child index counts from the first partly visible row, so the Enter branch
                // below clicks the selected row's child.
                position = selectedIndex - v_first;
                if (isKey) {
                    moveSelectorVertical(selectedIndex, isMovingDown, position);

                    Logger.error(TAG, "recyclerView->onKey:first=" + v_first + ",last=" + v_last + ",selectedIndex=" + selectedIndex);
                }
            }

            // Enter and center click the child at position in either orientation; position is
            // computed even when no arrow was pressed, so it points at the current selection.
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                View v = recyclerView.getChildAt(position);
                showLog("onClick position = " + position);
                if (v != null) {
                    // FIXME 当触发移动的时候禁止item点击事件
                    v.performClick();
                }
            }

            // onKeyDown and onKeyUp are this view's own handlers, so the return value tells the
            // caller whether the view consumed the event.
            return onKeyDown(keyCode, event);
        }


        return onKeyUp(keyCode, event);
    }

    /**
     * Direction of the last vertical arrow, set by both key paths and passed into
     * moveSelectorVertical.
     */
    private boolean isMovingDown = false;

    //垂直方向item移动的时候
    private void moveSelectorVertical(int position, boolean isMovingDown, int childIndex) {

        int count = recyclerView.getChildCount();
        Logger.error(TAG, "count=" + count + ",selectedIndex=" + selectedIndex);
        middlePosition = getMiddleOfVisibaleItemPostion();

        // childIndex is selectedIndex minus the first partly visible position.
        View item = recyclerView.getChildAt(childIndex);
        //最后item
        int totalpostion = adapter.getItemCount() - 1;

        if (isMovingDown) {

            // If the previous selection was the middle row, the list scrolls by one row height
            // instead of moving the selector, so the selector stays mid-screen while content
            // passes under it. Example: completely visible rows 0..6 give middle 3. Moving from 3
            // to 4 scrolls one row, unless row 6 is already the last adapter item; then the
            // selector animates down to row 4.
            if (selectedIndex - 1 == middlePosition) {
                //居中
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastCompletelyVisibleItemPosition == totalpostion) {
                    //最后一个移动焦点
                    Logger.debug(TAG, "move item:fx=" + previousX + ",tx=" + item.getX());
                    moveItem(previousY, item.getY());
                } else {
                    //除最后一个
                    recyclerView.smoothScrollBy(0, item.getHeight());
                }
            } else {
                // TODO 换行处理
                if (item.getX() > 1920 - item.getWidth()) {
                    Logger.debug(TAG, "item.getX()>1920-item.getWidth()");
                }
                // Off-center moves animate only translationY, from the recorded previousY to the
                // row's top.
                moveItem(previousY, item.getY());
            }

        } else {
            // Mirror of the downward case: leaving the middle row upward scrolls back one row,
            // unless the first completely visible row is adapter position 0.
            if (selectedIndex + 1 == middlePosition) {
                //居中
                int tFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (tFirstCompletelyVisibleItemPosition == 0) {
                    //第一个
                    moveItem(previousY, item.getY());
                } else {
                    //其它
                    recyclerView.smoothScrollBy(0, -item.getHeight());
                }
            } else {

                //FIXME 换行处理
                // 如果有新的item滚入的话 将这个item加homeitem
                moveItem(previousY, item.getY());
            }

        }

        // Unlike the horizontal path, the row is not given focus here; listeners get the row view
        // and its adapter position.
        if (onItemFocused != null) {
            onItemFocused.onFocused(item, position);
        }
    }

    //水平方向的时候item移动
    private void moveSelectorHorizontal(int position, boolean isMovingRight, int childIndex) {


        int count = recyclerView.getChildCount();
        Logger.error(TAG, "count=" + count + ",selectedIndex=" + selectedIndex);
        middlePosition = getMiddleOfVisibaleItemPostion();


        View item = recyclerView.getChildAt(childIndex);
        //最后item
        if (adapter == null) {
            return;
        }

        int totalpostion = adapter.getItemCount() - 1;
        showLog("selectIndex = " + childIndex);
        // A null child means position lies outside the current children, so the selector stays
        // put.
        if (item == null) {
            return;
        }
        // The target child takes focus before the selector moves.
        item.requestFocus();
        if (isMovingRight) {
            // Same centering rule as the vertical path, but with widths: leaving the middle column
            // rightward scrolls one item width unless the last adapter item is already fully
            // visible.
            if (selectedIndex - 1 == middlePosition) {
                //居中
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                if (lastCompletelyVisibleItemPosition == totalpostion) {
                    //最后一个移动焦点
                    Logger.debug(TAG, "move item:fx=" + previousX + ",tx=" + item.getX());
                    // The four-value moveItem animates translationX only; the Y values are just
                    // recorded.
                    moveItem(previousX, item.getX(), previousY, item.getY());
                } else {
                    //除最后一个
                    recyclerView.smoothScrollBy(item.getWidth(), 0);
                }
            } else {
                // 换行处理
                if (item.getX() > 1920 - item.getWidth()) {
                    // 如果有新的item滚入的话 将这个item加home上定

                    Logger.debug(TAG, "item.getX()>1920-item.getWidth()");
                }
                moveItem(previousX, item.getX(), previousY, item.getY());
            }

        } else {
            // Leftward mirror: scroll back one width unless adapter position 0 is fully visible.
            if (selectedIndex + 1 == middlePosition) {
                //居中
                int tFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (tFirstCompletelyVisibleItemPosition == 0) {
                    //第一个
                    moveItem(previousX, item.getX(), previousY, item.getY());
                } else {
                    //其它
                    recyclerView.smoothScrollBy(-item.getWidth(), 0);
                }
            } else {
                // TODO 换行处理
                moveItem(previousX, item.getX(), previousY, item.getY());
            }

        }

        // Each selection replaces any earlier focus listener on this child; since RecyclerView
        // reuses child views, a reused view keeps the listener set here.
        item.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showLog("item hasFocus = " + hasFocus);
            }
        });
        if (onItemFocused != null) {
            onItemFocused.onFocused(item, position);
        }
    }

    //更新angel state
    public void updateSelectorPositionState() {
        // Does nothing without a listener; with one, the adapter must be set because its item
        // count is read.
        if (onSelectorPositionChangedListener != null) {

            // Example with 10 items: first completely visible 2 and last 7 send LEFT false and
            // RIGHT false. With first 0, LEFT gets true. When no row is completely visible, the
            // first position is -1, which also takes the true branch.
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (first > 0) {
                onSelectorPositionChangedListener.positionChanged(OnSelectorPositionChangedListener.Tile_LEFT, false);
            } else {
                onSelectorPositionChangedListener.positionChanged(OnSelectorPositionChangedListener.Tile_LEFT, true);
            }

            int last = layoutManager.findLastCompletelyVisibleItemPosition();
            if (last < adapter.getItemCount() - 1) {
                onSelectorPositionChangedListener.positionChanged(OnSelectorPositionChangedListener.Tile_RIGHT, false);
            } else {
                onSelectorPositionChangedListener.positionChanged(OnSelectorPositionChangedListener.Tile_RIGHT, true);
            }
        }
    }

    //选定的item移动到开始位置
    public void moveSelectorToHStart(Context context) {


        // Animates X back to 0 from previousX and keeps Y; then both children are removed, so init
        // must be called before the list is shown again.
        moveItem(previousX, 0, previousY, previousY);
        selectedIndex = 0;
        // Detaches the RecyclerView and the selector but keeps the field references, which init
        // re-adds.
        removeAllViews();

    }


    /**
     * Valid only after moveSelectorToHStart: addView throws IllegalStateException for a child that
     * still has a parent.
     */
    public void init() {
        addView(recyclerView);
        addView(itemSelector);
    }

    public void moveToItem(int which) {
        // The 100 ms delay gives the RecyclerView time to lay out its children before getChildAt
        // is read. which is an adapter position; its child index is counted from the first
        // visible position, and nothing moves when that item is not on screen.
        try {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, normally the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Example: which 12 with first visible position 10 gives child index 2.
                    int position = which - layoutManager.findFirstVisibleItemPosition();
                    if (recyclerView != null && recyclerView.getChildAt(position) != null) {
                        // Only X is animated; Y is passed as previousY, so the recorded Y stays
                        // unchanged.
                        moveItem(previousX, recyclerView.getChildAt(position).getX(), previousY, previousY);
                        selectedIndex = which;
                        View item = recyclerView.getChildAt(position);
                        item.requestFocus();
                        if (onItemFocused != null) {
                            onItemFocused.onFocused(item, selectedIndex);
                        }
                    }

                }
            }, 100);
        } catch (Exception ex) {
        }

    }

    /**
     * Each call starts a 300 ms animation from fx, even if an earlier one is still running. tx and
     * ty are recorded at once, so the next move starts from this target even before the animation
     * ends.
     */
    private void moveItem(float fx, float tx, float fy, float ty) {

        Logger.debug(TAG, "fx=" + fx + ";tx=" + tx);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(itemSelector, "translationX", fx, tx);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        previousX = tx;
        previousY = ty;
    }

    /**
     * Vertical counterpart; previousX is left as is.
     */
    private void moveItem(float fy, float ty) {

        Logger.debug(TAG, "fy=" + fy + ";ty=" + ty);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(itemSelector, "translationY", fy, ty);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        previousY = ty;
    }

    /**
     * For callers that computed the target themselves. When tx equals previousX the whole call is
     * skipped, including the selectedIndex update, so a target in the same column with a different
     * Y changes nothing.
     */
    public void moveItem(float tx, float ty, int position) {
        if (previousX != tx) {
            Logger.debug(TAG, "previousX =" + previousX + ";tx = " + tx + ",position = " + position);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(itemSelector, "translationX", previousX, tx);
            objectAnimator.setDuration(300);
            objectAnimator.start();
            previousX = tx;
            previousY = ty;
            selectedIndex = position;
        }
    }

    public void huode() {
        // Puts focus back on the selected row's child and notifies onItemFocused; nothing happens
        // when that item is off screen.
        int position = selectedIndex - layoutManager.findFirstVisibleItemPosition();
        View item = recyclerView.getChildAt(position);
        if (item != null) {
            item.requestFocus();
            if (onItemFocused != null) {
                onItemFocused.onFocused(item, selectedIndex);
            }
        }
    }


    //滚动状态改变的时候，有时候焦点中心选择器没有刷新到，这时滚动停止的时候刷新一次
    private RecyclerView.OnScrollListener recyclerViewOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Logger.i(TAG, "onScrollStateChanged: newState = " + newState);
            // SETTLING follows a fling and also any smoothScrollBy from a centering move, so the
            // next arrow key is ignored until scrolling is idle. Moves are therefore not computed
            // from positions that are still changing; DRAGGING leaves the flag unchanged.
            if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                allowToMove = false;
            } else if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                allowToMove = true;
                updateSelectorPositionState();
            }
        }
    };


    /**
     * Middle of the completely visible range, rounding up for an odd span. Example: first 2, last
     * 7 gives span 5, which is odd, so 2 + 2 + 1 = 5; first 0, last 4 gives 2. With no completely
     * visible row both ends are -1 and the result is -1.
     */
    private int getMiddleOfVisibaleItemPostion() {
        int firstindex = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastindex = layoutManager.findLastCompletelyVisibleItemPosition();
        int v = lastindex - firstindex;
        if (v % 2 > 0) {
            return firstindex + v / 2 + 1;
        }
        return firstindex + v / 2;
    }

    /**
     * An adapter position, which may lie outside the visible rows after a fling or scroll.
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * setAdapter hands this to the adapter, so a data change refreshes the edge callbacks against
     * the new item count.
     */
    private ListViewWithSelector.RecyclerDataChanged onRecyclerDataChanged = new ListViewWithSelector.RecyclerDataChanged() {


        @Override
        public void onDataChanged() {
            updateSelectorPositionState();
        }
    };

    /**
     * The adapter must already be set; the listener is also kept so initListener can pass it on.
     */
    public void setOnItemClickListener(ListViewWithSelector.RecyclerOnItemClickListener onItemClick) {
        onItemClickListener = onItemClick;
        adapter.setItemClickListener(onItemClick);
    }



    public interface RecyclerOnItemFocusedListener {
        void onFocused(View view, int position);
    }

    /**
     * Pass null to stop focus callbacks; every call site checks for null first.
     */
    public void setOnItemFocused(RecyclerOnItemFocusedListener onItemFocused) {
        this.onItemFocused = onItemFocused;
    }


    private OnSelectorPositionChangedListener onSelectorPositionChangedListener;

    /**
     * Only stored; the next draw, idle scroll or data change reports the current edge state.
     */
    public void setOnSelectorPositionChangedListener(OnSelectorPositionChangedListener listener) {
        onSelectorPositionChangedListener = listener;
    }

    /**
     * 图标位置改变监听
     */
    public interface OnSelectorPositionChangedListener {
        /**
         * Values sent by updateSelectorPositionState: LEFT follows the first completely visible
         * row, RIGHT follows the last.
         */
        public static final int Tile_LEFT = 0;
        public static final int Tile_RIGHT = 1;

        /**
         * 图标位置改变回调
         *
         * @param leftOrRight 左/右图标。 0为左，1为右
         * @param visibility  true为显示，false为隐藏
         */
        public void positionChanged(int leftOrRight, boolean visibility);
    }

    /**
     * Same selection logic as onKeyClick, for use as a View.OnKeyListener; it also consumes
     * KEYCODE_UNKNOWN and has no vertical clamp to the visible rows.
     */
    private View.OnKeyListener recyclerViewOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            showLog("keyCode = " + keyCode);
            // Returning true marks KEYCODE_UNKNOWN as handled, so it does not reach later
            // handlers.
            if(keyCode == KeyEvent.KEYCODE_UNKNOWN)
                return true;

            if (event.getAction() == KeyEvent.ACTION_DOWN && allowToMove) {
                //当前一屏内可见的item位置
                int v_first = layoutManager.findFirstVisibleItemPosition();
                int v_last = layoutManager.findLastVisibleItemPosition();

                int position = -1;

                if (orientation == LinearLayoutManager.HORIZONTAL) {

                    boolean isMovingRight = true;
                    boolean isKey = false;
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        --selectedIndex;
                        isMovingRight = false;
                        if (selectedIndex < 0) {
                            selectedIndex = v_first;
                        }
                        isKey = true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        ++selectedIndex;
                        if (selectedIndex > v_last) {
                            selectedIndex = v_last;
                        }
                        isKey = true;
                    }
                    position = selectedIndex - v_first;
                    if (isKey) {
                        moveSelectorHorizontal(selectedIndex, isMovingRight, position);
                        Logger.error(TAG, "recyclerView->onKey:first=" + v_first + ",last=" + v_last + ",selectedIndex=" + selectedIndex);
                    }

                } else {

                    boolean isKey = false;
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        --selectedIndex;
                        isMovingDown = false;
                        if (selectedIndex < 0) {
                            selectedIndex = v_first;
                        }
                        isKey = true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        ++selectedIndex;
                        isMovingDown = true;
                        if (selectedIndex > v_last) {
                            selectedIndex = v_last;
                        }
                        isKey = true;
                    }

                    position = selectedIndex - v_first;
                    if (isKey) {
                        moveSelectorVertical(selectedIndex, isMovingDown, position);

                        Logger.error(TAG, "recyclerView->onKey:first=" + v_first + ",last=" + v_last + ",selectedIndex=" + selectedIndex);
                    }
                }

                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    View focusView = recyclerView.getChildAt(position);
                    if (focusView != null) {
                        // FIXME 当触发移动的时候禁止item点击事件
                        focusView.performClick();
                    }
                }

                return onKeyDown(keyCode, event);
            }
            return onKeyUp(keyCode, event);
        }

    };

    public RecyclerAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Replaces the RecyclerView's adapter and attaches the data-changed callback; that callback is
     * set by a field initializer and is not reassigned.
     */
    public void setAdapter(RecyclerAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);

        if (onRecyclerDataChanged != null) {
            adapter.setOnRecyclerDataChanged(onRecyclerDataChanged);
        }
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Swaps in a new LinearLayoutManager, so key handling and edge checks, which read the
     * layoutManager field, use the new orientation.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) {
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(this.orientation);
            recyclerView.setLayoutManager(layoutManager);
        }

    }
    public RecyclerView getRecyclerView(){
        return recyclerView;
    }

    public LinearLayout getItemSelector() {
        return itemSelector;
    }

    /**
     * Reports a click on the item at the given adapter position.
     */
    public interface RecyclerOnItemClickListener {
        /**
         * Handed to the adapter by setOnItemClickListener and initListener; this class does not
         * call it directly.
         */
        void onItemClicked(View view, int position);
    }

    /**
     * Tells the list that its adapter's data changed, so the selector state can be refreshed.
     */
    public interface RecyclerDataChanged {
        void onDataChanged();
    }
}
