// Stand-in for the Rong IM SDK's RongContext: the UI kit's context, holding the registered message templates.
package io.rong.imkit;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider.MessageProvider;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.Map;

public class RongContext {
	private static RongContext instance;

	private final Map<Class<? extends MessageContent>, MessageProvider<?>> templates = new HashMap<Class<? extends MessageContent>, MessageProvider<?>>();

	static void init() {
		instance = new RongContext();
	}

	/** Null before RongIM.init. */
	public static RongContext getInstance() {
		return instance;
	}

	void registerMessageTemplate(MessageProvider<?> provider) {
		templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
	}

	/** The template registered for the body class (by its @ProviderTag), or null. */
	public MessageProvider<?> getMessageTemplate(Class<? extends MessageContent> type) {
		return templates.get(type);
	}
}
