/*
 * Handles JPush broadcasts. It stores the device registration id, turns custom messages into local
 * notifications, and routes delivered and tapped notifications. Each message payload is JSON that
 * is parsed into a PushMsg. detailReceived and setRedPoint post EventBus events keyed by the
 * message's region or type, which open screens can use to update red dots and details.
 * createIntent maps a message to the activity to open, and both the locally built notification and
 * a tap on a JPush notification use it. Umeng analytics events are recorded when intents are built
 * and when notifications are opened.
 */
package com.selvador.user.common.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.vallalor.common.utils.CommonConfig;
import com.vallalor.common.utils.LogUtils;
import com.selvador.user.R;
import com.selvador.user.ask.activity.AskDetailActivity;
import com.selvador.user.ask.activity.AskQuestionActivity;
import com.selvador.user.ask.activity.AskSummaryActivity;
import com.selvador.user.business.contacts.activity.NewContactActivity;
import com.selvador.user.business.coupon.activity.MyCouponActivity;
import com.selvador.user.business.home.activity.HomeActivity;
import com.selvador.user.business.personal.activity.AccessMsgActivity;
import com.selvador.user.business.personal.activity.InteractionMsgActivity;
import com.selvador.user.business.personal.activity.SysMsgActivity;
import com.selvador.user.business.test.dryeye.activity.DryEyeTestActivity;
import com.selvador.user.business.test.eyeassess.activity.EyeAssessActivity;
import com.selvador.user.business.test.eyetest.EyeTestMainActivity;
import com.selvador.user.business.test.glassesadaptation.activity.GlassesMainActivity;
import com.selvador.user.common.utils.BadgerUtil;
import com.selvador.user.common.utils.Event_NewRed_req;
import com.selvador.user.common.utils.PayDetailEvent;
import com.selvador.user.common.utils.RefreshDetailEvent;
import com.selvador.user.common.view.WebActivity;
import com.selvador.user.message.vo.PushMsg;
import com.selvador.user.payask.PayAskDetailActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class JPushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		LogUtils.debug(this, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		/*手机唯一标示*/
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtils.debug(this, "[MyReceiver]" + "接收Registration Id : " + regId);
			// A null id leaves any value already in CommonConfig.PUSH_ID unchanged.
			if (regId != null) {
				CommonConfig.PUSH_ID = regId;
			}
		} else {
			// Custom messages carry their JSON payload in EXTRA_MESSAGE, and this branch shows
			// them itself through processCustomMessage.
			if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				LogUtils.debug(this, "[MyReceiver] 接收到推送下来的自定义消息: "
						+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

				// An empty or absent payload is dropped before parsing, so no events are posted
				// and nothing is shown.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_MESSAGE))) {
					return;
				}

				PushMsg msg;
				try {
					// Malformed JSON ends handling silently, with no events and no notification.
					msg = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_MESSAGE), PushMsg.class);
				} catch (Exception ex) {
					return;
				}
				if (msg == null)
				{
					return;
				}
				// Listeners are told first, and then the local notification is posted.
				detailReceived(context,msg);
				processCustomMessage(context, msg);

			} else {
				// For notifications that JPush displays itself, the payload is in EXTRA_EXTRA
				// rather than EXTRA_MESSAGE.
				if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

					PushMsg msg;
					try {
						msg = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), PushMsg.class);
					} catch (Exception ex) {
						return;
					}
					if (msg == null) {
						return;
					}
					detailReceived(context,msg);
					// For a QUESTION_MSG, both detailReceived and setRedPoint post a
					// RefreshDetailEvent, so subscribers get it twice on this path. The same holds
					// for PayDetailEvent with a PAY_QUESTION_MSG.
					setRedPoint(context, msg);
				} else {

					/*用户点击通知栏会触发*/
					if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
						LogUtils.debug(this, "[MyReceiver] 用户点击打开了通知");
						openNotification(context, bundle);

					} else {
						// Rich push callbacks and connection changes are only logged and change no
						// state.
						if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
							LogUtils.debug(this, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

						} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
							boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
							LogUtils.debug(this, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
						} else {
							LogUtils.debug(this, "[MyReceiver] Unhandled intent - " + intent.getAction());
						}
					}
				}
			}
		}
	}

	/**
	 * Region is checked before type. A message with region mlxx and type QUESTION_MSG therefore
	 * posts only the mlxx red-dot event, with no badge and no refresh. Each region code is
	 * forwarded unchanged as the Event_NewRed_req key, while the three types map to the keys kswz,
	 * twwz and relation.
	 */
	private void detailReceived(Context context,PushMsg msg) {
		if ("mlxx".equals(msg.getInfoRegion())) {
			EventBus.getDefault().post(new Event_NewRed_req("mlxx"));
		} else if ("hdxx".equals(msg.getInfoRegion())) {
			EventBus.getDefault().post(new Event_NewRed_req("hdxx"));
		} else if ("sftz".equals(msg.getInfoRegion())) {
			EventBus.getDefault().post(new Event_NewRed_req("sftz"));
		} else if ("wzxx".equals(msg.getInfoRegion())) {
			EventBus.getDefault().post(new Event_NewRed_req("wzxx"));
		} else if ("QUESTION_MSG".equals(msg.getInfoType())) {
			// Without a context the badge update is skipped, but the events below are still
			// posted.
			if(null != context) {
				BadgerUtil.showBadger(context,0);
				BadgerUtil.showBadger(context,1);
			}
			EventBus.getDefault().post(new Event_NewRed_req("kswz"));
			EventBus.getDefault().post(new RefreshDetailEvent(msg));
		} else if ("PAY_QUESTION_MSG".equals(msg.getInfoType())) {
			EventBus.getDefault().post(new Event_NewRed_req("twwz"));
			// A paid question posts both PayDetailEvent and RefreshDetailEvent, so subscribers of
			// either event see it.
			EventBus.getDefault().post(new PayDetailEvent(msg));
			EventBus.getDefault().post(new RefreshDetailEvent(msg));
		} else if ("RELATIONSHIP_MSG".equals(msg.getInfoType())) {
			EventBus.getDefault().post(new Event_NewRed_req("relation"));
			EventBus.getDefault().post(new RefreshDetailEvent(msg));
		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// The notification id is stored as an int and the connection state as a boolean, so those
		// keys are read with matching getters. Every other key is read as a string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	//通知栏显示
	private void processCustomMessage(Context context, PushMsg msg) {

		Notification notification;
		NotificationManager manager =  (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		/**
		 * notification 必须需要一个PendingIntent，总不能点开通知没反应吧,
		 * 所以需要为notification提供一个PendingIntent
		 */
		Intent intent = createIntent(context, msg);
		// createIntent also records the clickpushquestion analytics event, so here that event is
		// sent when the notification is built, before any tap. SINGLE_TOP with CLEAR_TOP brings an
		// already running target activity to the top and hands it the intent, rather than starting
		// another copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// infoId must be a numeric string here. Reusing it as the notification id makes a repeat
		// push with the same infoId replace the shown notification instead of adding one. Without
		// an infoId the time is the id; the cast keeps only its low 32 bits, which may be
		// negative, and messages arriving in different milliseconds still get different ids.
		int notificationId = null != msg.getInfoId() ? Integer.parseInt(msg.getInfoId()) : (int) System.currentTimeMillis();
		// The notification id is also the request code, so each notification's PendingIntent
		// keeps its own extras, apart from those of other notifications for the same activity.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Android 8.0 and later do not show a notification that names no channel. On those
		// versions a high-importance channel is created and passed to the builder, while older
		// versions use the builder without a channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = "com.ieyecloude.user";

			NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
					"Channel One", NotificationManager.IMPORTANCE_HIGH);

			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.RED);
			notificationChannel.setShowBadge(true);
			notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

			// Creating a channel whose id already exists does not reset settings the user has
			// changed, so this call can run on every message.
			manager.createNotificationChannel(notificationChannel);

			notification = new Notification.Builder(context,CHANNEL_ID).setContentTitle(msg.getInfoTitle())
					.setContentText(msg.getInfoContent()).setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.ic_launcher)
					.setTicker(msg.getInfoContent()).setWhen(System.currentTimeMillis()).build();

		} else {
			notification = new Notification.Builder(context).setContentTitle(msg.getInfoTitle())
					.setContentText(msg.getInfoContent()).setContentIntent(pendingIntent)
					.setSmallIcon(R.drawable.ic_launcher)
					.setTicker(msg.getInfoContent()).setWhen(System.currentTimeMillis()).build();
		}

		// AUTO_CANCEL removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;

		manager.notify(notificationId, notification);
	}

	/**
	 * Posts only detail events and no red-dot requests. RELATIONSHIP_MSG and any type not listed
	 * post nothing here.
	 */
	private void setRedPoint(Context context, PushMsg msg) {
		if (msg != null) {

			if ("mlxx".equals(msg.getInfoRegion()) || "hdxx".equals(msg.getInfoRegion()) || "sftz".equals(msg.getInfoRegion())
					|| "wzxx".equals(msg.getInfoRegion())) {
				EventBus.getDefault().post(new RefreshDetailEvent(msg));
			} else if ("QUESTION_MSG".equals(msg.getInfoType())) {
				EventBus.getDefault().post(new RefreshDetailEvent(msg));
			} else if ("PAY_QUESTION_MSG".equals(msg.getInfoType())) {
				EventBus.getDefault().post(new PayDetailEvent(msg));
			}
		}
	}

	//打开通知
	private void openNotification(Context context, Bundle bundle) {
		PushMsg msg;
		// A payload that fails to parse opens nothing at all.
		try {
			msg = JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), PushMsg.class);
		} catch (Exception ex) {
			return;
		}
		// The activity is started before the null check. A null message therefore still opens
		// HomeActivity through createIntent, and only the analytics below are skipped.
		context.startActivity(createIntent(context, msg));
		if (msg == null) {
			return;
		}

		//友盟统计
		if ("ACTIVITY_MSG".equals(msg.getInfoType())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("infoId", msg.getInfoId());
			MobclickAgent.onEvent(context, "mlts", map);
		} else if ("TEXT_MSG".equals(msg.getInfoType())) {
			// TEXT_MSG is the only type that reports its id under task_id. The other listed types
			// use infoId, and types not listed record no mlts event.
			Map<String, String> map = new HashMap<String, String>();
			map.put("task_id", msg.getInfoId());
			MobclickAgent.onEvent(context, "mlts", map);
		} else if ("OTHER_MSG".equals(msg.getInfoType())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("infoId", msg.getInfoId());
			MobclickAgent.onEvent(context, "mlts", map);
		} else if ("DOCTOR_FOLLOW_UP".equals(msg.getInfoType()) || "PERSONAL_DOCTOR_COUPON_MSG".equals(msg.getInfoType())
				|| "COUPON_EXPIRED_SOON".equals(msg.getInfoType()) || "COUPON_GIVE".equals(msg.getInfoType())) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("infoId", msg.getInfoId());
			MobclickAgent.onEvent(context, "mlts", map);
		}
	}

	//点击通知栏消息跳转打开指定页面
	private Intent createIntent(Context context, PushMsg msg) {
		// A null message, and any type not matched below, leads to HomeActivity.
		Intent intent = new Intent();
		if (msg == null || msg.equals("")) {
			intent.setClass(context, HomeActivity.class);
		} else {
			if ("SUMMARY_MSG".equals(msg.getInfoType())) {
				intent.setClass(context, AskSummaryActivity.class);
				// For SUMMARY_MSG the infoId must hold a whole number, because it is parsed to a
				// long. An infoSts of twwz marks a paid question, and any other infoSts is passed
				// on as questionType.
				intent.putExtra("summaryId", Long.parseLong(msg.getInfoId()));
				intent.putExtra("isGo2Detail", true);
				if ("twwz".equals(msg.getInfoSts())) {
					intent.putExtra("isPay", true);
				} else {
					intent.putExtra("questionType", msg.getInfoSts());
					intent.putExtra("isPay", false);
				}
			} else if ("PERSONAL_DOCTOR_COUPON_MSG".equals(msg.getInfoType()) ||
					"COUPON_EXPIRED_SOON".equals(msg.getInfoType()) || "COUPON_GIVE".equals(msg.getInfoType()) ||
					"DOCTOR_COUPON_VALID".equals(msg.getInfoType()) || "PAY_QUESTION_COUPON_MSG".equals(msg.getInfoType())) {
				intent.setClass(context, MyCouponActivity.class);
			} else if ("QUESTION_MSG".equals(msg.getInfoType())) {
				// status and infoExtContent carry the same value.
				intent.putExtra("status", msg.getInfoExtContent());
				intent.putExtra("infoExtContent", msg.getInfoExtContent());
				// The empty-string concatenation sends questionId as a String, and a null infoId
				// becomes the text null.
				intent.putExtra("questionId", "" + msg.getInfoId());
				intent.setClass(context, AskDetailActivity.class);
			} else if ("PAY_QUESTION_MSG".equals(msg.getInfoType())) {
				intent.putExtra("status", msg.getInfoExtContent());
				intent.putExtra("infoExtContent", msg.getInfoExtContent());
				intent.putExtra("questionId", "" + msg.getInfoId());
				intent.setClass(context, PayAskDetailActivity.class);
			} else if ("RELATIONSHIP_MSG".equals(msg.getInfoType())) {
				intent.putExtra("status", msg.getInfoExtContent());
				intent.putExtra("infoExtContent", msg.getInfoExtContent());
				// Here questionId is passed exactly as getInfoId returns it, with no
				// concatenation.
				intent.putExtra("questionId", msg.getInfoId());
				intent.setClass(context, NewContactActivity.class);
			} else if ("ACTIVITY_MSG".equals(msg.getInfoType())) {
				// The web page's checkId comes from infoExtContent, not from infoId.
				intent.putExtra("checkId", msg.getInfoExtContent());
				intent.putExtra("title", msg.getInfoTitle());
				intent.putExtra("content", msg.getInfoContent());
				intent.setClass(context, WebActivity.class);
			} else if ("TEXT_MSG".equals(msg.getInfoType())) {
				intent.setClass(context, SysMsgActivity.class);
			} else if ("OTHER_MSG".equals(msg.getInfoType())) {
				// OTHER_MSG chooses its target by infoExtContent, and an unknown value falls back
				// to HomeActivity.
				if ("QUESTION_EDIT_MSG".equals(msg.getInfoExtContent())) {
					intent.setClass(context, AskQuestionActivity.class);
				} else if ("HEALTH_MSG".equals(msg.getInfoExtContent())) {
					intent.setClass(context, EyeAssessActivity.class);
				} else if ("TEST_EYE_MSG".equals(msg.getInfoExtContent())) {
					intent.setClass(context, EyeTestMainActivity.class);
				} else if ("GLASS_EYE_MSG".equals(msg.getInfoExtContent())) {
					intent.setClass(context, GlassesMainActivity.class);
				} else if ("DRY_EYE_MSG".equals(msg.getInfoExtContent())) {
					intent.setClass(context, DryEyeTestActivity.class);
				} else {
					intent.setClass(context, HomeActivity.class);
				}
			} else if ("COMMENT_REPLY_MSG".equals(msg.getInfoType())) {
				intent.setClass(context, InteractionMsgActivity.class);
			} else if ("DOCTOR_FOLLOW_UP".equals(msg.getInfoType())) {
				intent.setClass(context, AccessMsgActivity.class);
			} else {
				intent.setClass(context, HomeActivity.class);
			}
		}

		// This flag is needed because the intent is started from a receiver context, which has no
		// activity task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//友盟统计
		if (msg != null) {
			// Every non-null message records clickpushquestion with its title each time an intent
			// is built, whether from processCustomMessage or from openNotification.
			Map<String, String> map = new HashMap<>();
			map.put("activename", msg.getInfoTitle());
			MobclickAgent.onEvent(context, "clickpushquestion", map);
		}

		return intent;
	}

}
