/*
 * A dialog that shows the image from loading_dialog spinning about a vertical axis while the
 * dialog is on screen. The animator is built together with the content view. show starts it before
 * the window appears, and dismiss cancels it before the window goes.
 */
package cn.belvazo.www.fww.view;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.belvazo.www.fww.R;

public class LoadingDiaLog extends Dialog {
	private ValueAnimator an;

	public LoadingDiaLog(Context context) {
		this(context, 0);
		setUpAnimator(context);
	}

	public LoadingDiaLog(Context context, int themeResId) {
		super(context, R.style.loading_dialog);
		setUpAnimator(context);

	}

	protected LoadingDiaLog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setUpAnimator(context);
	}

	private void setUpAnimator(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);
		setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		final ImageView loading_img = (ImageView) v
				.findViewById(R.id.loading_img);
		// One turn from 0 to 360 degrees every 1500 ms, restarting from 0 each time.
		an = ValueAnimator.ofFloat(0, 360);
		an.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// The pivot is the top centre of the image, so setRotationY turns it around a
				// vertical line through its middle. The width is read on every frame because it is
				// 0 until the view is laid out.
				loading_img.setPivotX(loading_img.getWidth() / 2);
				loading_img.setPivotY(0);
				loading_img.setRotationY(value);

			}
		});
		an.setDuration(1500);
		// Repeats forever, so dismiss must cancel it.
		an.setRepeatCount(ValueAnimator.INFINITE);
		an.setRepeatMode(ValueAnimator.RESTART);

		// 设置保证用户点击的时候，能看见加载动画
		setCancelable(true);
		// A back press cancels the dialog, and Dialog.cancel ends in dismiss, so the animator
		// stops then too; touches outside the dialog do nothing.
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		an.start();
		super.show();
	}

	@Override
	public void dismiss() {
		an.cancel();
		super.dismiss();
	}
}
