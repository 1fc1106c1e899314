/*
 * A title bar view with a back icon, a title text and a clickable right-hand text, inflated into
 * itself by every constructor through initView. Clicks on the back icon and right text go to
 * listeners stored by the setters; the click handlers read those fields only when clicked, so the
 * setters can be called any time after construction.
 */
package com.calmeto.commonlib.customview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.calmeto.commonlib.R;

/** 封装通用的标题布局 */

public class TitleLayout extends LinearLayout{

    private TextView titleTv;
    private OnTitleRightClickListener titleRightOnClickListener;
    private OnClickListener backOnClickListener;
    private TextView titleRightTv;

    public TitleLayout(Context context) {
        super(context);
        initView(context);
    }

    public TitleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TitleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The context passed to the constructor is kept by the back handler and cast to Activity
     * there, so it must be an Activity or a back click throws.
     */
    public void initView(final Context context){
        LayoutInflater.from(getContext()).inflate(R.layout.custom_title_layout,this);

        ImageView backIv = (ImageView) findViewById(R.id.title_back_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleRightTv = (TextView) findViewById(R.id.title_right_tv);
        // The optional listener runs first, then the host Activity is always finished, so a
        // listener cannot stop the finish.
        backIv.setOnClickListener(v->{
            if (backOnClickListener!=null){
                backOnClickListener.onClick(v);
            }
            ((Activity)context).finish();
        });

        titleRightTv.setOnClickListener(v -> {
            if (titleRightOnClickListener!=null){
                titleRightOnClickListener.onClick(v);
            }
        });
    }
    /** 回调Activity或Fragment的返回键的点击事件*/
    public void setBackClickListener(OnClickListener onClickListener){
        // A null argument is ignored, so a listener once set cannot be cleared.
        if (onClickListener!=null){
            backOnClickListener = onClickListener;
        }

    }
    /** 设置标题文本 */
    public void setTitle(int resId){
        titleTv.setText(resId);
    }
    /** 设置标题文本 */
    public void setTitle(String title){
        titleTv.setText(title);
    }
    /** 设置标题右边文本的点击事件 */
    public void setTitleRightOnClickListener(int resId,
                                             OnTitleRightClickListener onTitleRightClickListener){
        // A null listener keeps the previous one, but the text is still replaced.
        if (onTitleRightClickListener!=null){
            titleRightOnClickListener = onTitleRightClickListener;
        }
        titleRightTv.setText(resId);

    }
    /** 设置标题右边文本的点击事件 */
    public void setTitleRightOnClickListener(String rightText,
                                             OnTitleRightClickListener onTitleRightClickListener){
        // Same rule as the resource overload: null keeps the old listener while the text changes.
        if (onTitleRightClickListener!=null){
            titleRightOnClickListener = onTitleRightClickListener;
        }
        titleRightTv.setText(rightText);

    }
    public interface OnTitleRightClickListener {
        void onClick(View v);
    }
}
