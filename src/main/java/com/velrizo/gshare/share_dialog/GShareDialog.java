/*
 * Builds a share dialog that sits at the bottom of the screen. Its body is a grid of
 * icon-and-label cells, three per row, with a title bar above and a cancel bar below. The
 * constructor builds the whole view tree from the parallel text and image-resource lists, and
 * onCreate installs it and widens the window. Tapping a cell shows its label as a toast, cancels
 * the dialog and passes the cell's index to mListener. Tapping cancel runs the cancel listener's
 * two callbacks, then cancels.
 */
package com.velrizo.gshare.share_dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

/**
 * Describe:分享弹出框
 */
public class GShareDialog extends GShareBaseDialog {

    private List<String> mTexts;
    /**
     * Drawable resource ids in the same order as mTexts. This list must hold at least as many
     * entries as mTexts, because initView calls mImgs.get(i) for every label index.
     */
    private List<Integer> mImgs;
    private OnClickListener mListener;
    private  GShareDialogCancelListener m_dialogCancelListener;

    public GShareDialog(Context context, List<String> texts, List<Integer> imgs) {
        super(context);
        mTexts = texts;
        mImgs = imgs;
        // The lists are assigned first because initView reads them. The listeners are read from
        // fields at click time, so they can be set after construction.
        mCreateView = initView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(mCreateView);
        // This runs after setContentView, so the width and gravity apply to the window that now
        // holds the content.
        setLayout();
    }

    private View initView() {
        int length = mTexts.size();
        int row = 0;

        LinearLayout layout = new LinearLayout(mContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The black parent shows through the 1-pixel margins of the title and cancel bars, which
        // draws thin divider lines.
        layout.setBackgroundColor(Color.BLACK);
        layout.setOrientation(LinearLayout.VERTICAL);

        GShareTextView tvTitle = new GShareTextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50 * mDensity);
        params.bottomMargin = 1;
        tvTitle.setLayoutParams(params);
        tvTitle.setText("分享");
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setTextSize(16);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setBackgroundColor(Color.WHITE);
        layout.addView(tvTitle);

        // Each outer pass opens a new row, and the inner loop fills it up to index row*3. For
        // example, 7 labels give rows 0-2, 3-5 and 6. An empty list adds no rows, leaving only the
        // title and cancel bars.
        for (int i = 0; i < length; ) {
            row++;
            LinearLayout linearLayout = new LinearLayout(mContext);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(linearLayout);

            for (; i < row * 3 && i < length; i++) {
                GShareTextView textView = new GShareTextView(mContext);
                // Each cell is a third of the screen width, so a short last row leaves blank space
                // on its right.
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(mScreenWidth / 3, LinearLayout.LayoutParams.MATCH_PARENT);
                tvParams.topMargin = 10 * mDensity;
                tvParams.bottomMargin = 10 * mDensity;
                textView.setLayoutParams(tvParams);
                textView.setBounds(50, 50);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, mContext.getResources().getDrawable(mImgs.get(i)), null, null);
                textView.setText(mTexts.get(i));
                textView.setGravity(Gravity.CENTER);
                textView.setOnClickListener(new MyOnClickListener(i));
                linearLayout.addView(textView);
            }
        }

        GShareTextView tvCancel = new GShareTextView(mContext);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50 * mDensity);
        params1.topMargin = 1;
        tvCancel.setLayoutParams(params1);
        tvCancel.setText("取消");
        tvCancel.setTextColor(Color.BLACK);
        tvCancel.setTextSize(16);
        tvCancel.setGravity(Gravity.CENTER);
        tvCancel.setBackgroundColor(Color.WHITE);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks run in this order before the dialog is cancelled. With no
                // listener set, the button only cancels.
                if (m_dialogCancelListener != null) {
                    m_dialogCancelListener.onClickCancel();
                    m_dialogCancelListener.saveFile();
                }
                cancel();
            }
        });
        layout.addView(tvCancel);

        return layout;
    }
    public  void SetDialogCancelListener(GShareDialogCancelListener gShareDialogCancelListener)
    {
         m_dialogCancelListener=gShareDialogCancelListener;
    }
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        /**
         * Position is the cell's index, which matches its place in the texts and images lists.
         */
        void OnClick(View v, int position);
    }

    public class MyOnClickListener implements View.OnClickListener {
        private long lastClickTime = 0;//上次点击的时间
        public static final int MIN_CLICK_DELAY_TIME = 1000;//连续点击的时间间隔
        private int mPosition;

        public MyOnClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Each cell has its own listener, so the guard is per cell. A tap counts only if more
            // than 1000 ms have passed since the last accepted tap. With lastClickTime 5000, a tap
            // at 5600 is dropped and a tap at 6001 goes through.
            long currentTime = Calendar.getInstance().getTimeInMillis();
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
            } else {
                return;
            }

            Toast.makeText(mContext, mTexts.get(mPosition), Toast.LENGTH_SHORT).show();
            // The dialog is cancelled before mListener is told the position.
            cancel();
            if (mListener != null)
                mListener.OnClick(v, mPosition);

        }
    }

    private void setLayout() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets full screen width and bottom-centre gravity, so the dialog lies along the screen's
        // lower edge.
        lp.width = mScreenWidth; //设置宽度
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(lp);
    }

    /**
     * Only the cancel bar's handler calls this interface, onClickCancel first and saveFile second.
     * Other ways of cancelling the dialog do not reach it.
     */
    public interface  GShareDialogCancelListener {
         void onClickCancel();

        void saveFile();
    }
}
