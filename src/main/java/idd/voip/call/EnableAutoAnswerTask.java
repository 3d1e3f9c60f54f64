package idd.voip.call;

/**
 * Runs two minutes after listening starts; setting true ends auto-answering in CallStateListener.
 */
class EnableAutoAnswerTask implements Runnable {
	final CallingActivity activity;

	EnableAutoAnswerTask(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 关闭自动接听
		activity.autoAnswerAllowed = true;
	}

}
