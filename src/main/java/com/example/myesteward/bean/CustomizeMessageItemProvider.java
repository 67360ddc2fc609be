/*
 * Renders CustomizeMessage in the Rong IM conversation view. newView inflates a bubble and caches
 * its TextView in a ViewHolder tag, and bindView colours and fills that view. bindView uses the
 * context saved by newView, so newView must run first on the same provider. getContentSummary
 * turns the content into summary text, and clicks and long clicks do nothing.
 */
package com.example.myesteward.bean;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldatra.myesteward.R;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.util.AndroidEmoji;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {
    Context context;

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_custom_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.message = (TextView) view.findViewById(R.id.message_content);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CustomizeMessage customizeMessage, UIMessage message) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Sent messages get the right bubble and black text, received ones the left bubble and
        // blue text.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
            holder.message.setTextColor(context.getResources().getColor(R.color.black));
        } else {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
            holder.message.setTextColor(context.getResources().getColor(R.color.blue));
        }

        String extar = customizeMessage.getExtra();
        if (extar != null) {
            // A non-empty fourth comma-separated field in extra turns the text red over the
            // direction colour. For example, "a,b,c,x" gives red, but "a,b,c," splits into only
            // three parts, since split drops trailing empty strings.
            String[] extars = extar.split(",");
            if (extars.length > 3) {
                if (!extars[3].equals("") && extars[3] != null ) {
                    holder.message.setTextColor(context.getResources().getColor(R.color.red));
                }
            }
        }
        holder.message.setText(customizeMessage.getContent());
        AndroidEmoji.ensure((Spannable) holder.message.getText());
    }

    @Override
    public Spannable getContentSummary(CustomizeMessage data) {
        // Null data or null content gives a null summary.
        if (data != null && data.getContent() != null)
            return new SpannableString(data.getContent());
        return null;
    }

    @Override
    public void onItemClick(View view, int position, CustomizeMessage data, UIMessage uiMessage) {
    }

    @Override
    public void onItemLongClick(View view, int position, CustomizeMessage data, UIMessage uiMessage) {

    }

    class ViewHolder {
        TextView message;
    }
}
