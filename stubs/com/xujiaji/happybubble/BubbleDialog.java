package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for HappyBubble's BubbleDialog (not served): a dialog that shows its content in a
 * BubbleLayout placed beside the view that was clicked.
 */
public class BubbleDialog extends Dialog {
	public enum Position {LEFT, TOP, RIGHT, BOTTOM}

	private BubbleLayout bubbleLayout;
	private View contentView;
	private View clickedView;
	private Position position = Position.TOP;

	public BubbleDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@SuppressWarnings("unchecked")
	public <T extends BubbleDialog> T addContentView(View view) {
		contentView = view;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends BubbleDialog> T setBubbleLayout(BubbleLayout bubbleLayout) {
		this.bubbleLayout = bubbleLayout;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends BubbleDialog> T setClickedView(View view) {
		clickedView = view;
		return (T) this;
	}

	@SuppressWarnings("unchecked")
	public <T extends BubbleDialog> T setPosition(Position... positions) {
		// HappyBubble tries the positions in order; this stub keeps only the first.
		position = positions[0];
		return (T) this;
	}

	@Override
	public void show() {
		if (bubbleLayout == null) {
			bubbleLayout = new BubbleLayout(getContext());
		}
		if (contentView.getParent() == null) {
			bubbleLayout.addView(contentView);
			setContentView(bubbleLayout);
		}
		if (clickedView != null) {
			int[] location = new int[2];
			clickedView.getLocationOnScreen(location);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.gravity = Gravity.TOP | Gravity.START;
			// LEFT and TOP leave the window at the clicked view's top-left corner, not beside it
			// as HappyBubble does.
			params.x = location[0] + (position == Position.RIGHT ? clickedView.getWidth() : 0);
			params.y = location[1] + (position == Position.BOTTOM ? clickedView.getHeight() : 0);
			getWindow().setAttributes(params);
		}
		super.show();
	}
}
