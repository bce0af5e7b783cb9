/*
 * Turns incoming chat messages from the protocol layer into conversation updates, app-wide message
 * events and Android status-bar notifications. Live, synced and offline messages are parsed first.
 * Image and voice content is downloaded before going on, with a callback that resumes the flow;
 * other content goes straight to dispatchMessage. dispatchMessage either queues the message or
 * passes it to processMessage, depending on the running flag. processMessage creates the
 * conversation, starts background fetches for missing group or user data, posts the event and
 * calls showNotification, which applies the do-not-disturb rules, throttles alerts and keeps one
 * notification per conversation. start must be called before queued messages are processed, and
 * clearNotifications stops that again and drops the queue.
 */
package cn.jpush.im.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.im.android.AppConfig;
import cn.jpush.im.android.AppIdProvider;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.async.TaskExecutor;
import cn.jpush.im.android.event.ChatMessage;
import cn.jpush.im.android.event.ConversationInfo;
import cn.jpush.im.android.event.GroupData;
import cn.jpush.im.android.event.GroupMember;
import cn.jpush.im.android.protocol.im.ProtoGroups;
import cn.jpush.im.android.protocol.im.ProtoMessages;
import cn.jpush.im.android.protocol.im.ProtoPacket;
import cn.jpush.im.android.db.UserInfoCache;
import cn.jpush.im.android.db.GroupDb;
import cn.jpush.im.android.message.FeatureSwitch;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.MessageConverter;
import cn.jpush.im.android.message.media.MediaDownloader;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageNotifier {
	/**
	 * Single shared notifier, created lazily by getInstance.
	 */
	private static MessageNotifier instance;
	/**
	 * Lookup table of text used for log tags and messages, the system service name given to
	 * getSystemService, and the intent action and extra keys; it is filled once by the static
	 * initializer.
	 */
	private static final String[] strings;
	private NotificationManager notificationManager;
	/**
	 * Gate read by dispatchMessage: false parks messages in queue, true processes them at once.
	 * start sets it and clearNotifications clears it.
	 */
	private AtomicBoolean running;
	/**
	 * Time in milliseconds of the last notification allowed to use sound, vibration or lights. It
	 * starts at 0, so the first alert is not throttled.
	 */
	private long lastNotifyTime;
	private ApplicationInfo appInfo;
	/**
	 * Holds PendingNotification entries while running is false; the thread launched by start
	 * drains it.
	 */
	private MessageQueue queue;

	// Decodes the XOR-obfuscated string table.
	static {
		String[] result = new String[47];
		for (int seg = 0; seg < result.length; seg++) {
			char[] c = "".toCharArray();
			int len = c.length;
			int k = 0;
			do {
				int mask;
				switch (k % 5) {
				case 0:
					mask = 45;
					break;
				case 1:
					mask = 101;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 124;
					break;
				default:
					mask = 99;
				}
				c[k] = (char) (c[k] ^ mask);
				k++;
			} while (k < len);
			result[seg] = new String(c).intern();
		}
		strings = result;
	}

	/**
	 * AppConfig.appContext must be set before the first getInstance call, because the notification
	 * manager and the application info are read from it here. The app icon in that info is used
	 * for every notification.
	 */
	private MessageNotifier() {
		this.running = new AtomicBoolean(false);
		this.lastNotifyTime = 0L;
		this.queue = new MessageQueue();
		this.notificationManager = ((NotificationManager) AppConfig.appContext
				.getSystemService(strings[28]));
		this.appInfo = AppConfig.appContext.getApplicationInfo();
	}

	/**
	 * Path used by handleSyncRequest; returns null without parsing when the feature switch is off.
	 * Otherwise the parsed message is returned at once, even while its image or voice download is
	 * still running. In that case MediaDownloadCallback dispatches it later; in every other case
	 * it is dispatched here with needsDownload true.
	 */
	private ChatMessage handleReceivedMessage(
			ProtoMessages.SendMessageRequest request,
			boolean showNotification, int messageSource) {
		if (!FeatureSwitch.isEnabled(strings[34])) {
			Logger.verbose(strings[0], strings[38]);
			return null;
		}
		ProtoMessages.MessageBody body = request.getMessage();
		Logger.debug(strings[0], strings[37] + body.getContent().toStringUtf8());
		Logger.debug(
				strings[0],
				strings[39] + request.getSender().getAppKey()
						+ strings[36] + request.getSender().getUsername()
						+ strings[35] + request.getSender().getPlatform());
		ChatMessage message = ((ChatMessage) MessageConverter
				.parseMessageWithOptions(request, messageSource));
		if (!tryDownloadMedia(message, showNotification, true, false)) {
			dispatchMessage(message, showNotification, true);
		}
		return message;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized MessageNotifier getInstance() {
		if (instance == null) {
			instance = new MessageNotifier();
		}
		return instance;
	}

	/**
	 * Chatroom messages are wrapped in a one-element list for ChatRoomMessageEvent. Every other
	 * type, and a null message, produces a MessageEvent on the default EventBus.
	 */
	public static void postMessageEvent(int responseCode, String responseMessage,
			Message message) {
		MessageBaseEvent event;
		if ((message != null)
				&& (message.getTargetType() == ConversationType.chatroom)) {
			event = new ChatRoomMessageEvent(responseCode, responseMessage,
					Collections.singletonList(message));
		} else {
			event = new MessageEvent(responseCode, responseMessage, message);
		}
		EventBus.getDefault().post(event);
	}

	/**
	 * When running is false the message is parked with its flags so start can replay it later.
	 * Otherwise it is processed on the calling thread.
	 */
	private void dispatchMessage(ChatMessage message,
			boolean showNotification, boolean needsDownload) {
		if (!this.running.get()) {
			Logger.debug(strings[0], strings[43] + this.queue.count);
			this.queue.add(new PendingNotification(message,
					showNotification, needsDownload));
			return;
		}
		Logger.debug(strings[0], strings[44]);
		processMessage(message, showNotification, needsDownload);
	}

	/**
	 * Returns true only for image and voice content, after starting an asynchronous download whose
	 * MediaDownloadCallback dispatches the message later. Callers must then skip their own
	 * dispatch, or the message would be processed twice. Any other content type returns false and
	 * starts nothing.
	 */
	private boolean tryDownloadMedia(ChatMessage message,
			boolean showNotification, boolean needsDownload, boolean isOffline) {
		MediaDownloader downloader = new MediaDownloader();
		boolean flag = true;
		switch (message.getContentType()) {
		case image:
			downloader.downloadImage(message, new MediaDownloadCallback(
					message, showNotification, needsDownload),
					isOffline);
			break;
		case voice:
			downloader.downloadVoice(message, new MediaDownloadCallback(
					message, showNotification, needsDownload),
					isOffline);
			break;
		default:
			flag = false;
		}
		return flag;
	}

	/**
	 * Posts a notification only when all of these hold: global and per-target no-disturb are off;
	 * the sending options allow notifications (true when there are no options); the message is not
	 * for the open conversation; the top bit of the notification flags is clear; and custom
	 * content has custom notification enabled.
	 */
	private void showNotification(ChatMessage chatMessage) {
		boolean globalNoDisturb = false;

		String targetId;
		if (1 == AppIdProvider.getGlobalNoDisturb())
			globalNoDisturb = true;

		boolean targetNoDisturb = false;

		ConversationType targetType = chatMessage.getTargetType();

		if (ConversationType.single == targetType) {
			// For a single chat the key is the id plus the app key, for a group the id alone.
			// AppConfig.currentConversationTargetId is compared against this key, so it must be
			// stored in the same form.
			targetId = chatMessage.getTargetID() + chatMessage.getTargetAppKey();
			if (1 == ((UserInfo) chatMessage.getTargetInfo()).getNoDisturb())
			{
				targetNoDisturb = true;
			}
		} else {
			targetId = chatMessage.getTargetID();
			if (1 == ((GroupInfo) chatMessage.getTargetInfo()).getNoDisturb()) {
				targetNoDisturb = true;
			}
		}

		boolean enableNotification = true;
		if (chatMessage.getSendingOptions() != null) {
			enableNotification = chatMessage.getSendingOptions().isShowNotification();
		}

		String currentConversationTargetId = AppConfig.currentConversationTargetId;

		boolean inCurrentConversation = targetId.equals(currentConversationTargetId);

		boolean isGlobalNotificaionDisabled = (AppIdProvider.getNotificationFlags() & 0x80000000) != 0;

		boolean isCustomNotification = chatMessage.getContentType() == ContentType.custom;

		boolean isCustomNotificationEnabled = false;
		if (chatMessage.getSendingOptions() != null) {
			isCustomNotificationEnabled = chatMessage.getSendingOptions().isCustomNotficationEnabled();
		}

		boolean needNotification = (globalNoDisturb == false)
				&& (targetNoDisturb == false)
				&& (enableNotification == true)
				&& (inCurrentConversation == false)
				&& (isGlobalNotificaionDisabled == false)
				&& ((isCustomNotification == false) || (isCustomNotificationEnabled == true));
		Notification notification;
		if (needNotification) {
			// Example: with lastNotifyTime 10000 and now 13000 the gap is 3000, so the flags
			// become 0 and lastNotifyTime stays 10000. The quiet window is therefore measured from
			// the last alert that made sound. Math.abs also treats a clock set back by less than 5
			// s as recent.
			long now = System.currentTimeMillis();
			int notificationDefaultFlag = AppIdProvider.getNotificationFlags();
			// Skip sound, vibration and lights when notifying again within 5 seconds
			if (Math.abs(now - this.lastNotifyTime) < 5000L)
				notificationDefaultFlag = 0;
			else {
				this.lastNotifyTime = now;
			}
			ConversationInfo conversationInfo = ConversationManager
					.getInstance().getOrCreateConversation(
							chatMessage.getTargetType(),
							chatMessage.getTargetID(),
							chatMessage.getTargetAppKey());
			// A null conversation leaves notification null, so nothing is posted below.
			if (conversationInfo == null) {
				notification = null;
				Logger.warn(strings[0], strings[8]);
			} else {
				String conversationName = "";
				String msgContent;
				int unReadMsgCnt = conversationInfo.getUnReadMsgCnt();
				GroupMember sender = (GroupMember) chatMessage.getFromUser();
				String fromName = chatMessage.getFromName();
				// A non-empty fromName is kept when fromNameFlag is 1. Otherwise the sender's note
				// name wins. An empty name falls back to the sender's display name, then to the
				// sender id. Example: flag 0, fromName set and a sender without a note name keeps
				// fromName.
				if ((TextUtils.isEmpty(fromName))
						|| (chatMessage.getFromNameFlag().intValue() != 1)) {
					if ((sender != null)
							&& (!TextUtils.isEmpty(sender.getNotename())))
						fromName = sender.getNotename();
					else if (TextUtils.isEmpty(fromName)) {
						if (sender != null)
							fromName = sender.getDisplayName(false);
						else
							fromName = chatMessage.getFromID();
					}
				}
				String unreadCntString = "";
				// The unread-count suffix is added only for more than one unread message, so a
				// single message shows the bare title. The number is formatted with a fixed
				// locale, not the device default.
				if (unReadMsgCnt > 1) {
					unreadCntString = String.format(Locale.CHINA, strings[16],
							new Object[] { Integer.valueOf(unReadMsgCnt) });
				}
				String titlePrefix = fromName;
				// Groups show the group name instead of the sender. When that is empty the title
				// falls back to the conversation title, then to a fixed text.
				if (ConversationType.group == conversationInfo.getType()) {
					GroupData groupData = (GroupData) conversationInfo
							.getTargetInfo();
					if ((groupData == null)
							|| (TextUtils.isEmpty(groupData.getGroupName()))) {
						if (!TextUtils.isEmpty(conversationInfo.getTitle()))
							conversationName = conversationInfo.getTitle();
						else
							conversationName = strings[15];
					} else {
						conversationName = groupData.getGroupName();
					}
					titlePrefix = conversationName;
				}
				titlePrefix = titlePrefix + unreadCntString;
				String msgTicker = "";
				ContentType contentType = chatMessage.getContentType();
				// Prompt content shows its prompt text as both body and ticker. The title keeps
				// the name or group name built above.
				if (ContentType.prompt == contentType) {
					PromptContent promptContent = (PromptContent) chatMessage
							.getContent();
					msgTicker = promptContent.getPromptText();
					msgContent = msgTicker;
				} else {
					// With custom notification enabled, the title and text come from the sending
					// options. The text gets the at-prefix when the message mentions this user or
					// everyone.
					if ((chatMessage.getSendingOptions() != null)
							&& ((chatMessage.getSendingOptions()
									.isCustomNotficationEnabled()))) {
						titlePrefix = chatMessage.getSendingOptions().getNotificationTitle();
						String msgPrefix = "";
						if ((chatMessage.isAtMe()) || (chatMessage.isAtAll())) {
							msgPrefix = msgPrefix
									+ chatMessage.getSendingOptions()
											.getNotificationAtPrefix();
						}
						Logger.debug(
								strings[0],
								strings[19] + chatMessage.isAtMe() + strings[27]
										+ chatMessage.isAtAll() + strings[21]
										+ chatMessage.getSendingOptions().getNotificationAtPrefix());
						msgContent = msgPrefix
								+ chatMessage.getSendingOptions().getNotificationText();
						msgTicker = msgContent;
						Logger.debug(strings[0], strings[9] + msgTicker);
					} else {
						// At-all is checked after at-me, so a message that mentions both shows the
						// at-all hint.
						String userHint = "";
						if (chatMessage.isAtMe()) {
							userHint = strings[12];
						}
						if (chatMessage.isAtAll()) {
							userHint = strings[11];
						}
						userHint = userHint + fromName;
						msgContent = userHint;
						// Only text shows its content; every other type appends a fixed label. The
						// ticker is built from userHint, which is the hint plus the sender name,
						// so for media the body and ticker differ.
						switch (chatMessage.getContentType()) {
						case text:
							msgContent = msgContent
									+ ((TextContent) chatMessage.getContent())
											.getText();
							msgTicker = msgContent;
							break;
						case location:
							msgContent = msgContent + strings[6];
							msgTicker = userHint + strings[20];
							break;
						case image:
							msgContent = msgContent + strings[22];
							msgTicker = userHint + strings[3];
							break;
						case file:
							msgContent = msgContent + strings[14];
							msgTicker = userHint + strings[2];
							break;
						case video:
							msgContent = msgContent + strings[25];
							msgTicker = userHint + strings[17];
							break;
						case voice:
							msgContent = msgContent
									+ strings[5];
							msgTicker = userHint + strings[4];
							break;
						default:
							msgContent = msgContent
									+ strings[7];
							msgTicker = userHint + strings[10];
						}
					}
				}
				// The broadcast carries the app's package name as its category, plus the target
				// id, app key, conversation type and server message id.
				Intent intent = new Intent(strings[13]);
				intent.addCategory(AppConfig.appContext.getPackageName());
				intent.putExtra(strings[26], chatMessage.getTargetID());
				intent.putExtra(strings[18], chatMessage.getTargetAppKey());
				intent.putExtra(strings[23], conversationInfo.getType()
						.toString());
				intent.putExtra(strings[24], chatMessage.getServerMessageId());
				// The request code is the hash of target id plus app key, so there is one per
				// conversation. 134217728 is PendingIntent.FLAG_UPDATE_CURRENT, so a newer message
				// in the same conversation replaces the extras of the existing pending intent
				// instead of creating a second one.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(
						AppConfig.appContext, (chatMessage.getTargetID() +chatMessage.getTargetAppKey()).hashCode(),
						intent, 134217728);
				// Notification.Builder exists from API 11 and build() from API 16. Older releases
				// use the plain constructor and setLatestEventInfo, where flags 16 is
				// FLAG_AUTO_CANCEL, matching setAutoCancel below.
				if (Build.VERSION.SDK_INT < 11) {
					notification = new Notification();
					notification.setLatestEventInfo(AppConfig.appContext,
							titlePrefix, msgContent, pendingIntent);
					notification.icon = this.appInfo.icon;
					notification.when = System.currentTimeMillis();
					notification.tickerText = msgTicker;
					notification.flags = 16;
				} else {
					Notification.Builder notificationBuilder = new Notification.Builder(
							AppConfig.appContext)
							.setContentTitle(titlePrefix)
							.setContentText(msgContent)
							.setTicker(msgTicker)
							.setSmallIcon(this.appInfo.icon)
							.setLargeIcon(
									BitmapFactory.decodeResource(
											AppConfig.appContext.getResources(),
											this.appInfo.icon))
							.setAutoCancel(true)
							.setContentIntent(pendingIntent);
					if (Build.VERSION.SDK_INT < 16)
						notification = notificationBuilder.getNotification();
					else
						notification = notificationBuilder.build();
				}
				// The low bits of the flags, possibly zeroed by throttling, map onto Android
				// defaults: 1 is sound, 2 is vibration and 4 is lights, and lights also set
				// FLAG_SHOW_LIGHTS. After throttling all three bits are zero, so the notification
				// is silent.
				if ((notificationDefaultFlag & 0x1) != 0) {
					notification.defaults |= 1;
				}
				if ((notificationDefaultFlag & 0x2) != 0) {
					notification.defaults |= 2;
				}
				if ((notificationDefaultFlag & 0x4) != 0) {
					notification.flags |= 1;
					notification.defaults |= 4;
				}
			}

			if (notification != null) {
				// The id uses the same hash as the pending intent and cancelNotification, so each
				// conversation has at most one visible notification, and each new message replaces
				// it.
				this.notificationManager.notify((chatMessage.getTargetID() + chatMessage.getTargetAppKey()).hashCode(), notification);
			}
		}

	}

	/**
	 * Returns after logging when message is null, which the offline path can cause. Otherwise it
	 * gets or creates the conversation and starts background fetches for missing target data. Only
	 * when needsDownload is true does it refresh stale sender info and post the event. It notifies
	 * only for received messages with showNotification set.
	 */
	private void processMessage(ChatMessage message,
			boolean showNotification, boolean needsDownload) {
		if (message == null) {
			Logger.info(strings[0], strings[33]);
			return;
		}
		ConversationInfo conversation = ConversationManager
				.getInstance().getOrCreateConversation(
						message.getTargetType(),
						message.getTargetID(),
						message.getTargetAppKey());
		if (conversation != null) {
			String targetId;
			// Fetches run without callbacks. An unknown group loads its info, and a known group
			// with no member ids loads its members. A single chat whose user is not cached loads
			// that user. Other conversation types fetch nothing.
			switch (conversation.getType()) {
			case group:
				long groupId;
				try {
					// A non-numeric group id aborts the whole method, so that message produces no
					// event and no notification.
					groupId = Long.parseLong(conversation
							.getTargetId());
				} catch (NumberFormatException e) {
					Logger.error(strings[0], strings[30]);
					return;
				}
				GroupData groupData = GroupDb.getGroup(groupId);
				if (groupData == null)
					new GetGroupInfoTask(groupId, null, false, false, false)
							.execute();
				else {
					Set<Long> memberIds = groupData.getMemberIds();

					if ((memberIds == null) || (memberIds.isEmpty()))
						new GetGroupMembersTask(groupId, null, false, true)
								.execute();
				}
				break;
			case single:
				targetId = conversation.getTargetId();
				String targetAppKey = conversation.getTargetAppKey();
				UserInfoCache.getInstance();
				GroupMember userInfoInDb = UserInfoCache.getUserByUsername(
						targetId, targetAppKey);

				if (userInfoInDb == null) {
					new GetUserInfoTask(conversation.getTargetId(),
							conversation.getTargetAppKey(), null,
							false, false, true).execute();
				}
				break;
			}
			// The sender is fetched again only when the message carries a newer modification time
			// than the cached user info.
			if (needsDownload) {
				UserInfo cachedUserInfo = message.getFromUser();
				if ((cachedUserInfo != null)
						&& (message.getSenderUserInfoMTime() > cachedUserInfo
								.getmTime())) {
					Logger.debug(strings[0],
							strings[32]);

					new GetUserInfoTask(cachedUserInfo.getUserID(), null, true,
							false, false).execute();
				}
			}

			// Live messages update the conversation's last message and post a success event with
			// code 0. Offline messages reach this point with needsDownload false and skip both.
			if (needsDownload) {
				conversation.updateLastMessage(message.getServerMessageId()
						.longValue(), message.getCreateTime());
				postMessageEvent(0, strings[31], message);
			}

			if ((showNotification)
					&& (message.getDirect() == MessageDirect.receive))
				showNotification(message);
		} else {
			Logger.debug(strings[0], strings[29]);
		}
	}

	/**
	 * Entry point for live protocol events. It is gated by a feature switch, then parses the event
	 * and either starts a media download or dispatches directly. It returns the parsed message
	 * without waiting for either.
	 */
	public final ChatMessage handleProtoMessage(
			ProtoPacket.ProtoMessageEvent event, boolean showNotification, boolean needsDownload, int messageSource) {
		if (!FeatureSwitch.isEnabled(strings[40])) {
			Logger.verbose(strings[0], strings[42]);
			return null;
		}
		String content = event.getContent().toStringUtf8();
		Logger.debug(strings[0], strings[41] + content);
		ChatMessage message = ((ChatMessage) MessageConverter.parseMessage(
				event, messageSource));
		if (!tryDownloadMedia(message, showNotification,
				needsDownload, false))
			dispatchMessage(message, showNotification, needsDownload);
		return message;
	}

	/**
	 * Builds the message list for one offline conversation and returns it, or null when the
	 * feature is off or the converter yields null. At most one notification is aimed for: the last
	 * message marked showNotification, and only when unreadIds is not empty. Every message must
	 * carry sending options, because they are read without a null check.
	 */
	public final Collection<ChatMessage> handleOfflineMessages(
			long conversationId,
			List<ProtoMessages.SendMessageRequest> requestMessages,
			Map<Long, ProtoGroups.MemberInfo> memberInfoMap,
			Collection<Long> unreadIds, Collection<Long> otherIds) {
		if (!FeatureSwitch.isEnabled(strings[45])) {
			Logger.verbose(strings[0], strings[46]);
			return null;
		}
		List<ChatMessage> chatMessages = MessageConverter.buildMessageList(
				conversationId, requestMessages, memberInfoMap,
				unreadIds, otherIds);
		if (chatMessages == null)
			return null;
		ChatMessage lastMsg = null;
		Object[] chatMsgArray = chatMessages.toArray();
		boolean hasUnreads = unreadIds.isEmpty() == false;
		int count = chatMsgArray.length;
		// Example with 25 messages: indices 0 to 4 skip download, because 25 - 20 = 5 is greater
		// than i; indices 5 to 24 may download. With 20 or fewer messages none are skipped.
		int offlineMsgCount = 20;
		for (int i = 0; i < count; ++i) {
			ChatMessage chatMessage = (ChatMessage) chatMsgArray[i];
			if (chatMessage.getSendingOptions().isShowNotification()) {
				lastMsg = chatMessage;
			}
			// Only media of the last 20 messages is downloaded
			boolean skipDownload = (count > offlineMsgCount)
					&& (count - offlineMsgCount) > i;
			boolean needDownload = !skipDownload
					&& (chatMessage.getContent() instanceof MediaContent);
			boolean lastOne = (count - 1) == i;
			// A started download takes over. Its callback dispatches this message with
			// needsDownload false, and with notification only if it is the last one and there are
			// unreads. The loop then moves on without the direct dispatch below. Media other than
			// image or voice falls through.
			if (needDownload
					&& tryDownloadMedia(chatMessage, (lastOne) && hasUnreads, false, true)) {
				continue;

			}
			// Dispatches lastMsg, which need not be the last message, with notification forced on.
			// If no message allowed notification, lastMsg is null and processMessage only logs.
			if ((lastOne) && hasUnreads) {
				dispatchMessage(lastMsg, true, false);
			}
		}

		return chatMessages;
	}

	/**
	 * Shows a notification directly, skipping the queue, conversation setup and the
	 * received-direction check.
	 */
	public final void onMessageReceived(ChatMessage message) {
		if (message != null)
			showNotification(message);
	}

	/**
	 * Runs on TaskExecutor with notification and download enabled and message source 0.
	 */
	public final void onSyncMessage(final ProtoPacket.ProtoMessageEvent event) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public final void run() {
				handleProtoMessage(event, true, true, 0);
			}
		});
	}

	/**
	 * Runs on TaskExecutor with notification off, so synced requests update data and post events
	 * but never show an alert.
	 */
	public final void handleSyncRequest(
			final ProtoMessages.SendMessageRequest request, final int messageSource) {
		TaskExecutor.execute(new Runnable() {
			@Override
			public final void run() {
				handleReceivedMessage(request, false, messageSource);
			}
		});
	}

	/**
	 * Computes the same hash of id plus app key that showNotification used for this conversation;
	 * a null argument does nothing.
	 */
	public final void cancelNotification(String id, String appKey) {
		if ((id != null) && (appKey != null))
			this.notificationManager.cancel((id + appKey).hashCode());
	}

	/**
	 * Besides removing all notifications, resets running so later messages are queued again until
	 * start, and drops anything already queued.
	 */
	public final void clearNotifications() {
		this.notificationManager.cancelAll();
		this.running.set(false);
		this.queue.clear();
	}

	/**
	 * running is set before draining, so messages that arrive from then on skip the queue and are
	 * processed on their own threads, alongside the drain. Queued entries are replayed through
	 * processMessage on a new thread until hasNext is false.
	 */
	public final void start() {
		this.running.set(true);
		if (this.running.get()) {
			Logger.debug(strings[0], strings[1] + this.queue.count);
			new Thread(new Runnable() {
				private static final String[] strings;

				static {
					String[] result = new String[2];
					for (int seg = 0; seg < result.length; seg++) {
						char[] c = "".toCharArray();
						int len = c.length;
						int k = 0;
						do {
							int mask;
							switch (k % 5) {
							case 0:
								mask = 106;
								break;
							case 1:
								mask = 123;
								break;
							case 2:
								mask = 37;
								break;
							case 3:
								mask = 58;
								break;
							default:
								mask = 70;
							}
							c[k] = (char) (c[k] ^ mask);
							k++;
						} while (k < len);
						result[seg] = new String(c).intern();
					}
					strings = result;
				}

				@Override
				public final void run() {
					while (MessageNotifier.this.queue.hasNext()) {
						Logger.debug(strings[0], strings[1] + MessageNotifier.this.queue.count);
						MessageNotifier.PendingNotification pendingNotification = (MessageNotifier.PendingNotification)MessageNotifier.this.queue.next();
						MessageNotifier.this.processMessage(pendingNotification.message, pendingNotification.showNotification,
								pendingNotification.needsDownload);
					}
				}
			}).start();
		}
	}

	/**
	 * Resumes the normal flow after an image or voice download by dispatching the message with the
	 * flags captured when the download started. Dispatch happens whenever the conversation can be
	 * obtained; code, desc and file are not read.
	 */
	private final class MediaDownloadCallback extends DownloadCompletionCallback {
		private static final String[] strings;
		private boolean needsDownload;
		private boolean notifyEnabled;
		private ChatMessage message;

		static {
			String[] result = new String[2];
			for (int seg = 0; seg < result.length; seg++) {
				char[] c = "".toCharArray();
				int len = c.length;
				int k = 0;
				do {
					int mask;
					switch (k % 5) {
					case 0:
						mask = 81;
						break;
					case 1:
						mask = 49;
						break;
					case 2:
						mask = 3;
						break;
					case 3:
						mask = 124;
						break;
					default:
						mask = 29;
					}
					c[k] = (char) (c[k] ^ mask);
					k++;
				} while (k < len);
				result[seg] = new String(c).intern();
			}
			strings = result;
		}

		public MediaDownloadCallback(ChatMessage message, boolean notifyEnabled, boolean needsDownload) {
			super(false);
			this.message = message;
			this.notifyEnabled = notifyEnabled;
			this.needsDownload = needsDownload;
		}

		@Override
		public final void onComplete(int code, String desc,
				File file) {
			String targetId = this.message.getTargetID();
			ConversationType targetType = this.message.getTargetType();
			ConversationInfo conversation = ConversationManager.getInstance()
					.getOrCreateConversation(targetType, targetId,
							this.message.getTargetAppKey());
			if (conversation == null)
				Logger.warn(strings[0], strings[1]);
			else
				dispatchMessage(this.message, this.notifyEnabled,
						this.needsDownload);
		}
	}

	/**
	 * Holds the arguments of a dispatchMessage call made while running was false, so start can
	 * replay it.
	 */
	private final class PendingNotification {
		boolean needsDownload;
		public ChatMessage message;
		boolean showNotification;

		public PendingNotification(ChatMessage message, boolean showNotification,
				boolean needsDownload) {
			this.message = message;
			this.showNotification = showNotification;
			this.needsDownload = needsDownload;
		}
	}
}
