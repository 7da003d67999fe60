/*
 * Lets the user drag a header view taller or shorter and springs it back when the finger lifts.
 * When the window gains focus, it finds the children whose ids are named head and content, and
 * records the header's height once as the baseline. The ceiling is 1.5 times that baseline. Touch
 * moves resize the header, clamped between 0 and that ceiling. On release, smoothTo animates the
 * header either back to the baseline or down to zero. The optional InterceptCallBack decides
 * whether this layout takes touches away from its children.
 */
package cn.belvazo.www.fww.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ScaleLayout extends LinearLayout {

    private View head, content; //两个View，上面部分没有固定高度，下面的Fragment内容固定高度
    private int startY;//滑动的起点坐标
    private boolean isFirst = true;//是否是第一次,只进行一次初始化

    private float maxScale;//上面部分最大的放大倍数
    private int initialHeaderHeight;//上面部分初始的高度
    private int currentheaderHeight;//上面部分当前的高度
    private int maxheight;//计算出来的最大的高度

    private boolean isIntercept = false;//标识是否应该拦截事件
    private InterceptCallBack callBack;//拦截事件的回调

    public ScaleLayout(Context context) {
        super(context);
    }

    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置回调
     *
     * @param callBack 回调接口
     */
    public void setInterceptCallBack(InterceptCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus) {
            //还没有获取到实例时
            if (null == head || null == content) {
                //通过ID找到实例,这里应该放在onFinishInflate()里面更好
                initData();
            }
        }
    }

    /**
     * 获取布局实例
     */
    private void initData() {
        //想要获得布局文件中的组件，需要通过ID查找
        int headId = getResources().getIdentifier("head", "id", getContext().getPackageName());
        int contentId = getResources().getIdentifier("content", "id", getContext().getPackageName());
        // getIdentifier returns 0 when no id resource has that name, so the layout fails fast if
        // either child id is absent from the app's resources.
        if (headId <= 0 || contentId <= 0)
            throw new RuntimeException("\ufffd\ufffd\u0434\ufffd\ufffd\ufffd\ufffd\ufffdheadId \ufffd\ufffd contentId ,\ufffd\ufffd\ufffd\u00fb");
        head = findViewById(headId);

        // A head that is not an ImageView makes the cast throw ClassCastException, which the empty
        // catch swallows, leaving head as found.
        try {
            //如果头部是ImageView，设置ScaleType
            ImageView tempIv = (ImageView) head;
            tempIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            head = tempIv;
        } catch (Exception e) {
        }

        content = findViewById(contentId);

        //在这里我们假设最大的放大倍数为当前的1.5倍【若想自由定制，写一个方法自由设置就可】
        maxScale = 1.5f;

        // The baseline is captured only once, so a later call cannot take a dragged or collapsed
        // height as the normal size.
        if (isFirst) {
            //只进行一次初始化
            currentheaderHeight = initialHeaderHeight = head.getHeight();
            // For example, a 400 px header gives a ceiling of 600 px.
            maxheight = (int) (initialHeaderHeight * maxScale);
            Log.i("asdadsadasaddas", "initdata");
            isFirst = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a callback every touch is intercepted, so children never receive events; the
        // callback lets the host decide.
        if (callBack != null) {
            return callBack.onIntercept();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // currentheaderHeight changes only on release or during animation, so each move measures
        // from the height at press time plus the finger's total travel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //按下时，记录当前坐标
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                //减去起始的坐标，实际移动的距离
                int moveLenght = (int) (event.getY() - startY);
                //在原来的高度基础上加上移动的距离
                int headerHeight = moveLenght + currentheaderHeight;

                //修改头部的高度
                setHeadHeight(headerHeight);
                break;
            case MotionEvent.ACTION_UP:
                //抬起时，偏移回来
                currentheaderHeight = head.getHeight();

                // Releasing at height 0 leaves the header fully collapsed until a downward drag
                // opens it again.
                if (currentheaderHeight == initialHeaderHeight || currentheaderHeight == 0) {
                    //当前高度没有改变或者头部没有高度了，直接结束
                    break;
                }

                //获取一半头部的高度
                int halfHeight = initialHeaderHeight / 2;

                // With a 400 px baseline the threshold is 200, so releasing at 150 collapses to 0,
                // while releasing at 500 returns to 400.
                if (currentheaderHeight >= halfHeight) {
                    //当前高度大于或等于一半的时候，偏移到正常高度
                    smoothTo(currentheaderHeight, initialHeaderHeight);
                } else if (currentheaderHeight < halfHeight) {
                    //当前高度小于正常高度的一半时，Fragment和头部一起滑动到顶部
                    smoothTo(currentheaderHeight, 0);
                }

                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 平滑移动
     *
     * @param currentheaderHeight 当前的头部高度
     * @param headerHeight        这次准备改变的高度
     */
    private void smoothTo(int currentheaderHeight, int headerHeight) {
        // The parameter shadows the field, so the update listener writes the field through
        // ScaleLayout.this to keep the next drag's starting height current.
        ValueAnimator va = ValueAnimator.ofInt(currentheaderHeight, headerHeight);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int top = (Integer) animation.getAnimatedValue();
                setHeadHeight(top);
                ScaleLayout.this.currentheaderHeight = head.getHeight();
            }
        });
        va.setDuration(300);
        va.start();
    }

    /**
     * 设置头部的高度
     *
     * @param headHeight 头部的高度
     */
    private void setHeadHeight(int headHeight) {

        // Every resize, whether dragged or animated, passes through this clamp to the range 0 to
        // maxheight.
        if (headHeight < 0) {
            //如果头部高度小于0了，设置为0
            headHeight = 0;
        } else if (headHeight > maxheight) {
            //头部高度大于最大的高度，设置为最大高度
            headHeight = maxheight;
        }

        // This edits the existing LayoutParams in place, and requestLayout makes the new height
        // take effect.
        ViewGroup.LayoutParams headParams = head.getLayoutParams();
        headParams.height = headHeight;
        head.requestLayout();
    }

    public interface InterceptCallBack {
        boolean onIntercept();
    }
}
