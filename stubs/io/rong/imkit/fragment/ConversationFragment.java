// Stand-in for RongCloud IMKit 2.x (not served on Maven Central): only the members this app calls; no chat cloud behind it.
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one conversation with a text box and a send button. The conversation comes from
 * the hosting activity's intent data: rong://<package>/conversation/<type>?targetId=<id>.
 */
public class ConversationFragment extends Fragment {

    private Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private ArrayAdapter<Message> adapter;
    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        readConversation();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(context);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // Each message is drawn as one plain text line, sender then text, instead of IMKit's
        // bubbles, portraits and per-type message views.
        adapter = new ArrayAdapter<Message>(context, android.R.layout.simple_list_item_1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                Message message = getItem(position);
                String sender = senderName(message.getSenderUserId());
                view.setText(TextUtils.isEmpty(sender) ? message.getContent() : sender + ": " + message.getContent());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null) {
                    listener.onMessageClick(context, view, messages.get(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                return listener != null && listener.onMessageLongClick(context, view, messages.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        // Only a text box and a send button go in the input row; IMKit's voice, emoji and plugin
        // panels are not offered here.
        RongExtension extension = new RongExtension(context);
        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.isEmpty() || targetId == null) {
                    return;
                }
                // Sending only stores the text in the in-memory client and reloads the list;
                // unlike IMKit, nothing is delivered to the other party.
                RongIMClient.getInstance().sendMessage(conversationType, targetId, currentUserId(), text);
                input.setText("");
                reload();
            }
        });
        extension.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        extension.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(extension, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        reload();
        return root;
    }

    private void readConversation() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = getActivity().getIntent();
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return;
        }
        targetId = data.getQueryParameter("targetId");
        String type = data.getLastPathSegment();
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equalsIgnoreCase(type)) {
                conversationType = t;
            }
        }
    }

    private void reload() {
        messages.clear();
        if (targetId != null) {
            messages.addAll(RongIMClient.getInstance().getHistoryMessages(conversationType, targetId));
        }
        adapter.notifyDataSetChanged();
    }

    private static String currentUserId() {
        String id = RongIM.getInstance().getCurrentUserId();
        UserInfo user = RongIM.getInstance().getCurrentUserInfo();
        return id != null ? id : user != null ? user.getUserId() : null;
    }

    private static String senderName(String senderId) {
        UserInfo user = RongIM.getInstance().getCurrentUserInfo();
        if (user != null && senderId != null && senderId.equals(user.getUserId()) && !TextUtils.isEmpty(user.getName())) {
            return user.getName();
        }
        return senderId;
    }

    /** True when the back press was used here; nothing in this view takes it. */
    public boolean onBackPressed() {
        return false;
    }
}
