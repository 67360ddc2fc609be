// Stand-in for the Rong IM SDK's IContainerItemProvider: the view templates of a conversation view.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {
	/** Shows one kind of message body (the class named by its @ProviderTag). */
	abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
		public abstract View newView(Context context, ViewGroup group);

		public abstract void bindView(View v, int position, T content, UIMessage message);

		public abstract Spannable getContentSummary(T data);

		public abstract void onItemClick(View view, int position, T content, UIMessage message);

		public abstract void onItemLongClick(View view, int position, T content, UIMessage message);
	}
}
