// Stand-in for the Rong IM SDK's UI kit entry RongIM: holds the chat client and the settings the app
// makes (user info provider and cache, input extensions, list behaviour, message types and
// templates), and opens the chat screens by the rong:// view intents that the manifest routes.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {
	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface ConversationListBehaviorListener {
		boolean onConversationLongClick(Context context, View view, UIConversation conversation);

		boolean onConversationClick(Context context, View view, UIConversation conversation);
	}

	private static RongIM instance;

	private final RongIMClient client = new RongIMClient();
	private final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();
	private UserInfoProvider userInfoProvider;
	private boolean cacheUserInfo;
	/**
	 * These three settings are only kept: nothing in this class reads the extension panels, the
	 * list listener or the message types, whereas the SDK uses them to build its chat and list
	 * screens.
	 */
	private final Map<ConversationType, InputProvider.ExtendProvider[]> extendProviders = new HashMap<ConversationType, InputProvider.ExtendProvider[]>();
	private ConversationListBehaviorListener conversationListBehaviorListener;
	private final List<Class<? extends MessageContent>> messageTypes = new ArrayList<Class<? extends MessageContent>>();
	private boolean messageAttachedUserInfo;

	/** Starts afresh: not connected, no conversations, no settings. */
	public static void init(Context context) {
		RongContext.init();
		instance = new RongIM();
	}

	/** Null before init. */
	public static RongIM getInstance() {
		return instance;
	}

	public static void connect(String token, RongIMClient.ConnectCallback callback) {
		instance.client.connect(token, callback);
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		instance.userInfoProvider = provider;
		instance.cacheUserInfo = isCacheUserInfo;
	}

	public static void resetInputExtensionProvider(ConversationType type, InputProvider.ExtendProvider[] providers) {
		instance.extendProviders.put(type, providers);
	}

	public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
		instance.conversationListBehaviorListener = listener;
	}

	public static void registerMessageType(Class<? extends MessageContent> type) {
		instance.messageTypes.add(type);
	}

	public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
		RongContext.getInstance().registerMessageTemplate(provider);
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void setMessageAttachedUserInfo(boolean state) {
		messageAttachedUserInfo = state;
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	/** The cached user info; when there is none, asks the provider (caching its answer if so set). */
	public UserInfo getUserInfoFromCache(String userId) {
		UserInfo info = userInfoCache.get(userId);
		if (info == null && userInfoProvider != null) {
			info = userInfoProvider.getUserInfo(userId);
			if (info != null && cacheUserInfo) {
				refreshUserInfoCache(info);
			}
		}
		return info;
	}

	public void startConversationList(Context context) {
		start(context, Uri.parse("rong://" + context.getPackageName() + "/conversationlist"));
	}

	public void startPrivateChat(Context context, String targetId, String title) {
		Uri.Builder builder = Uri.parse("rong://" + context.getPackageName() + "/conversation/private").buildUpon()
				.appendQueryParameter("targetId", targetId);
		if (title != null) {
			builder.appendQueryParameter("title", title);
		}
		start(context, builder.build());
	}

	private void start(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
