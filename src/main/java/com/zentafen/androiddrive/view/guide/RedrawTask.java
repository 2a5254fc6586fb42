/*
 * Posted by GuideView to rebuild its mask bitmap at the current measured size, then redraw.
 */
package com.zentafen.androiddrive.view.guide;

class RedrawTask implements Runnable{
	final GuideView guideView;
	
	RedrawTask(GuideView guideView) {
		this.guideView = guideView;
	}

	@Override
	public void run() {
		guideView.createBackBitmap();
		guideView.invalidate();
	}
}
