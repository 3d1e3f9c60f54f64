/*
 * Turns auto-answer off on the activity when the delayed two-minute post runs.
 */
package idd.voip.call;

class DisableAutoAnswerTask implements Runnable {
	final CallingActivity activity;

	DisableAutoAnswerTask(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 关闭自动接听
		activity.autoAnswerOff = true;
	}

}
