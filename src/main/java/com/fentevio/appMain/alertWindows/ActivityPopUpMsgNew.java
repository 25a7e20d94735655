/*
 * Shows incoming chat messages and observer requests as an alert dialog hosted in its own
 * activity. postPopUp either starts the activity with a rising counter, merges the new message
 * into the dialog already on screen, or adds it to the static queue msgQ. onCreate then calls
 * popup, which builds the dialog and pulls queued messages into it while they fit. answer sends
 * any observer decision to the server and dismisses the dialog. The dismiss listener calls next,
 * which shows the next queued message or finishes the activity.
 */
package com.fentevio.appMain.alertWindows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.RequestsGenerator;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.EmptyParser;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Smiles;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

@SuppressLint({"DefaultLocale", "InflateParams"})
public class ActivityPopUpMsgNew extends AppCompatActivity implements NotFullScreenWindow {
	// Intent extra holding the sequence number that postPopUp gives each launch; onCreate compares
	// it with popUpMsgCount.
	private static final String ALERTS_COUNT = "popupmsg";
	private static final String GO_TO_PROFILE_FROM_ALERT_POPUP = "go_to_profile_from_alert_popup";

	static public final String REQUEST_ID = "request_id";
	static public final String USER_ID = "user";
	static public final String VIDEO_FIELD_NAME = "video_field_name";

	// Points to the live popup so postPopUp can reach its dialog from any thread; next clears it
	// once the queue is empty.
	private static ActivityPopUpMsgNew instance;
	// Static queue of message intents that arrive while a popup is showing; it outlives each
	// activity instance.
	private static final List<Intent> msgQ = new ArrayList<Intent>();
	private int windowType;
	private String msg;
	private String previousUserName = "";
	protected String rawMsg;
	protected AlertDialog alert;

	String userID;

	private static final int GENERAL_TYPE  = 0;
	public static final int OBSERVER_REQUEST = 1;

	public static final String WINDOW_TYPE = "call";

	private static final int REJECT_STATUS_ACCEPT = 0;
	private static final int REJECT_STATUS_REJECT = 1;
	private static final int REJECT_STATUS_REJECT_ALL = 2;

	protected String videoID = "";

	public static long PostMessageTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Intent i = getIntent();
		// A launch is shown only if its number is higher than the last one shown. A re-delivered
		// intent, for example number 4 after 4 was already shown, finishes at once.
		int n = i.getIntExtra(ALERTS_COUNT, 0);
		if (n > popUpMsgCount) {
			ring();
			popUpMsgCount = n;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			MLog.w("PopUpMsg", i.toString());
			popup(i);
		} else {
			finish();
		}
	}

	static private int postMsgCount = 0;
	static private int popUpMsgCount = 0;

	private static final int MAX_LINES_IN_POPUPWINDOW = 5;

	// Counts the messages merged into the current dialog; addMsg refuses once it passes
	// MAX_LINES_IN_POPUPWINDOW.
	private int popupLines;

	protected void popup(Intent intent) {
		popupLines = 1;
		MLog.w("intent", "bundle: " + intent.getExtras());
		previousUserName = intent.getStringExtra("name");
		msg = intent.getStringExtra("msg");
		rawMsg = msg;
		String request_id = intent.getStringExtra(REQUEST_ID);
		if (msg.length() > MAX_LENGTH) {
			msg = msg.substring(0, MAX_LENGTH);
		}

		// The "call" extra selects between a plain message (0) and an observer request (1).
		windowType = intent.getIntExtra(WINDOW_TYPE, 0);
		userID = intent.getStringExtra(USER_ID);
		if (userID == null) {
			userID = "";
		}
		videoID = intent.getStringExtra(VIDEO_FIELD_NAME);
		if (videoID == null) {
			videoID = "";
		}

		// Hook for subclasses to read extra intent fields before the observer text and the dialog
		// are built.
		onItent(intent);
		if (windowType == OBSERVER_REQUEST) {
			String more_raw = "";
			// The count includes this request, so a count of 3 adds a note about 2 more.
			int requests_left = intent.getIntExtra("count", 1) - 1;
			if (requests_left > 0) {
				more_raw = String.format(Utils.getString(R.string.txt_requests_more), String.valueOf(requests_left));
			}
			msg = previousUserName + " " + Utils.getString(R.string.txt_want_to_observer) + " " + more_raw;
		}
		if (StringUtils.isEmpty(msg)) {
			finish();
			return;
		}
		// merge queued messages into this popup while they fit
		while (msgQ.size() != 0) {
			if (addMsg(msgQ.get(0)))
				msgQ.remove(0);
			else
				break;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(this, 3).setMessage(Smiles.getSmiledText(this, msg)).setTitle(R.string.app_name).setCancelable(true);
		if (windowType == GENERAL_TYPE) {
			// The OK label shows how many queued messages are still waiting, for example "OK
			// (+2)".
			b.setNeutralButton(Utils.getString(R.string.txt_ok).toUpperCase() + (msgQ.size() != 0 ? (" (+" + msgQ.size() + ")") : ""), (dialog, id) -> {
				Utils.vibrate();
				answer(REJECT_STATUS_ACCEPT, request_id);
			});
		} else {
			// For observer requests, backing out of the dialog counts as a reject.
			b.setOnCancelListener(dialog -> {
				Utils.vibrate();
				answer(REJECT_STATUS_REJECT, request_id);
			})
			.setPositiveButton(
				Utils.getString(R.string.txt_accept),
				(dialog, id) -> {
					Utils.vibrate();
					answer(REJECT_STATUS_ACCEPT, request_id);
				}
			)
			.setNeutralButton(
				Utils.getString(R.string.txt_reject_low),
				(dialog, id) -> {
					Utils.vibrate();
					answer(REJECT_STATUS_REJECT, request_id);
				}
			)
			.setNegativeButton(
				Utils.getString(R.string.txt_reject_all),
				(dialog, id) -> {
					Utils.vibrate();
					// Reject-all is not tied to one request, so no request id is sent.
					answer(REJECT_STATUS_REJECT_ALL, null);
				}
			);
		}
		beforeBuilderCall(b);
		alert = b.create();
		alert.show();
		alert.setOnDismissListener(dialog -> next());
		// Observer requests ignore outside taps, so they can be closed only by a button or by
		// cancelling.
		alert.setCanceledOnTouchOutside(windowType != OBSERVER_REQUEST);
		if (alert == null) {
			Utils.makeTaost(Utils.getString(R.string.txt_popup_error));
			instance = null;
			finish();
		}
	}

	protected void onCancelAnswer() {
	}

	// Replaces the plain title with a layout that shows the sender's name; subclasses can override
	// this to change the builder.
	protected void beforeBuilderCall(AlertDialog.Builder b) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customTitleView = inflater.inflate(R.layout.custom_dialog_title, null, false);
		TextView customDialogText = customTitleView.findViewById(R.id.customDialogText);
		customDialogText.setText(previousUserName);
		onCreateCustomTitleAlert(customTitleView);
		b.setCustomTitle(customTitleView);
	}

	private void onCreateCustomTitleAlert(View customTitleView) {
		RelativeLayout customDialogLayout = customTitleView.findViewById(R.id.customDialogLayout);
		TextView customDialogText = customTitleView.findViewById(R.id.customDialogText);
		// The title links to the sender's profile only when a user id is known and no call is in
		// progress.
		if(userID != null && !userID.isEmpty() && !Utils.isCallNow()) {
			customDialogText.setTextColor(getResources().getColor(R.color.clickable_text));
			customDialogLayout.setOnClickListener(view -> {
				alert.dismiss();
				ActivityLauncher.constructProfileActivity(userID);
				FlurryUtils.logEvent(GO_TO_PROFILE_FROM_ALERT_POPUP);
			});
		}
	}

	protected void onItent(Intent intent) {
	}

	// Appends a queued general message to the current text and returns false when it cannot.
	// popupLines starts at 1 and is tested before it is increased, so at most six messages share
	// one dialog. The length test ignores the separators and name prefixes that get added.
	private boolean addMsg(Intent extras) {
		if (windowType != GENERAL_TYPE) {
			return false;
		}
		if (popupLines > MAX_LINES_IN_POPUPWINDOW) {
			return false;
		}
		int type = extras.getIntExtra("call", 0);
		if (type != GENERAL_TYPE)
			return false;
		String newMsg = extras.getStringExtra("msg");
		if (msg.length() + newMsg.length() > MAX_LENGTH)
			return false;
		popupLines++;
		String name = extras.getStringExtra("name");
		// A message from the same sender continues with "..."; a new sender gets a "name:" prefix
		// and becomes previousUserName for the next merge.
		if (name.equals(previousUserName))
			msg = msg + "\r\n... " + newMsg;
		else
			msg = msg + "\r\n" + (previousUserName = name) + ": " + newMsg;
		return true;
	}

	private final static int MAX_LENGTH = 500;

	protected void answer(int rejectStatus, String request_id) {
		// Plain messages need no server call; only observer requests report a decision.
		if (windowType != GENERAL_TYPE) {
			RequestsGenerator.REQUESTS request_type = (rejectStatus == REJECT_STATUS_ACCEPT) ?
				RequestsGenerator.REQUESTS.OBSERVE_ACCEPT :
					(rejectStatus == REJECT_STATUS_REJECT ?
							RequestsGenerator.REQUESTS.OBSERVE_REJECT :
								RequestsGenerator.REQUESTS.OBSERVE_REJECT_ALL);
			// After the server accepts the action, the current user's record is reloaded through
			// UserDbWorker. The result is ignored, and any error shows the request-expired toast.
			new TypedRequests.ObserverAction().
					setReporterToken(MainApplication.call().call_secret_id).
					setRequest(request_type).
					setVideoId(videoID).
					setRequestId(request_id).
					setUserId(rejectStatus == REJECT_STATUS_REJECT_ALL ? null : userID).
					getObservable().
					flatMap(new Func1<EmptyParser, Observable<UserData>>() {
						@Override
						public Observable<UserData> call(EmptyParser emptyParser) {
							return new UserDbWorker().
									getObservable(Pref.getString("userId"), true);
						}
					}).
					subscribe(
							o -> {
							},
							throwable -> {
								Utils.makeTaost(Utils.getString(R.string.txt_request_expired));
							});
		}
		// The dialog closes right away without waiting for the server reply; its dismiss listener
		// moves on to the next message.
		alert.dismiss();
	}

	protected void playSound() {
		Utils.play(R.raw.sound1_1a);
	}

	// Called from the dismiss listener. It either shows the next queued intent in the same
	// activity or ends the popup flow.
	void next() {
		if (msgQ.size() == 0) {
			instance = null;
			finish();
		} else {
			popup(msgQ.remove(0));
		}
	}

	public static void postPopUp(final Context context, final Intent extras,
	                             final Intent intent) {
		// If no activity is current, the message is dropped.
		Activity activity = MainApplication.getCurrentActivity();
		if (activity != null) {
			if ((activity instanceof ActivityPopUpMsgNew)) {
				// Dialog changes must happen on the main thread, so the merge is posted to the
				// main looper.
				if (instance != null && instance.alert != null) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(() -> {
						// The popup may have finished between posting and running, so instance is
						// checked again here.
						if (null == instance) {
							return;
						}
						instance.ring();
						if (instance.addMsg(extras)) {
							instance.alert.setMessage(Smiles.getSmiledText(context, instance.msg));
						} else {
							msgQ.add(extras);
							// When the message cannot merge, it is queued and the neutral button
							// label is refreshed to show the new count; observer dialogs keep
							// their reject label.
							Button btn = instance.alert.getButton(DialogInterface.BUTTON_NEUTRAL);
							btn.setText((instance.windowType != GENERAL_TYPE ? Utils.getString(R.string.txt_reject_low)
									: Utils.getString(R.string.txt_ok).toUpperCase() + (msgQ.size() != 0 ? (" (+" + msgQ.size() + ")") : "")));
						}
					});

				} else {
					// The popup activity is current but has no dialog yet, so popup will merge the
					// message or next will show it later.
					msgQ.add(extras);
				}
			} else {
				// The popup opens as a new task even when context is not an activity; the counter
				// gives onCreate a number higher than any launch before it.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.putExtra(ALERTS_COUNT, ++postMsgCount);
				intent.putExtras(extras);
				context.startActivity(intent);
			}
		}
	}

	private void ring() {
		Utils.play(R.raw.sound1_1c);
	}
}
