// Stand-in for the IM SDK (not served by any registry): a conversation's stored messages, oldest first, each drawn by its registered provider.
package io.rong.imkit.fragment;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * Reads the conversation from the activity's rong://<package>/conversation/<type>?targetId=.. data.
 * A message whose content class has no provider is one line of text: a TextMessage's text, else the class name.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class ConversationFragment extends Fragment {

    private final List<IContainerItemProvider.MessageProvider<?>> providers = RongIM.getRegisteredTemplates();
    private List<Message> messages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        Conversation.ConversationType type = Conversation.ConversationType.valueOf(
                uri.getLastPathSegment().toUpperCase(Locale.US));
        messages = RongIMClient.getInstance().getHistoryMessages(type, uri.getQueryParameter("targetId"));
        ListView list = new ListView(getActivity());
        list.setAdapter(new MessageAdapter());
        // Only taps are handled: onItemLongClick is never called here, and unlike the real
        // fragment there is no input bar for sending.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IContainerItemProvider.MessageProvider provider = provider(position);
                if (provider != null) {
                    Message message = messages.get(position);
                    provider.onItemClick(view, position, message.getContent(), UIMessage.obtain(message));
                }
            }
        });
        return list;
    }

    private IContainerItemProvider.MessageProvider provider(int position) {
        for (IContainerItemProvider.MessageProvider<?> provider : providers) {
            // Only messageContent is read; the other ProviderTag flags, which the real kit uses to
            // lay out portraits, progress and read state, have no effect here.
            ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
            if (tag != null && tag.messageContent() == messages.get(position).getContent().getClass()) {
                return provider;
            }
        }
        return null;
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        /** 0 for a text line, else 1 + the provider's place among the registered ones. */
        @Override
        public int getItemViewType(int position) {
            return providers.indexOf(provider(position)) + 1;
        }

        @Override
        public int getViewTypeCount() {
            return providers.size() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = messages.get(position);
            IContainerItemProvider.MessageProvider provider = provider(position);
            if (provider == null) {
                TextView line = convertView != null ? (TextView) convertView : new TextView(getActivity());
                line.setText(message.getContent() instanceof TextMessage
                        ? ((TextMessage) message.getContent()).getContent()
                        : message.getContent().getClass().getSimpleName());
                return line;
            }
            View view = convertView != null ? convertView : provider.newView(getActivity(), parent);
            provider.bindView(view, position, message.getContent(), UIMessage.obtain(message));
            return view;
        }
    }
}
