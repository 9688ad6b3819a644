/*
 * Shows the signed-in user's push messages, fetched by MessageListRequest into a
 * MessageListAdapter that the ListView holds as the only copy of the list. The user can check or
 * uncheck all rows, mark checked rows read, delete checked rows after confirming, and tap a row to
 * mark it read and expand or collapse its body. Read and delete changes go out through
 * PushReadStatusRequest. After loads and taps, the unread count is shown on the badge and passed
 * to MessageCallback, and a local broadcast registered while the view exists triggers a reload.
 */
package kr.co.selvovan.pg.layout.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.selvovan.pg.PGApplication;
import kr.co.selvovan.pg.R;
import kr.co.selvovan.pg.push.MessageListAdapter;
import kr.co.selvovan.pg.request.BaseRequest;
import kr.co.selvovan.pg.request.MessageListRequest;
import kr.co.selvovan.pg.request.PushReadStatusRequest;
import kr.co.selvovan.pg.util.AppUtils;
import kr.co.selvovan.pg.util.log.Logger;
import kr.co.selvovan.pg.network.dto.BaseDto;
import kr.co.selvovan.pg.network.dto.PushMessageListDto;
import kr.co.selvovan.pg.webview.dto.UserPropertyDto;

public class MessageFragment extends Fragment {

    /**
     * Implemented by the host and passed in through setCallback; onClose fires from the close
     * icon, and onMessageCountChanged receives the unread total, or 0 when there is none or no
     * adapter.
     */
    public interface MessageCallback {

        void onClose();
        void onMessageCountChanged(int count);
    }

    /**
     * Reloads the whole list when a local broadcast with action ACTION_UPDATE_MESSAGING arrives;
     * other actions are ignored.
     */
    private class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_UPDATE_MESSAGING".equals(intent.getAction())) {
                loadMessages();
            }
        }
    }

    @BindView(R.id.iv_message_title_icon)
    ImageView ivMessageTitleIcon;
    @BindView(R.id.tv_message_badge)
    TextView tvMessageBadge;
    @BindView(R.id.lv_message)
    ListView lvMessage;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.rl_readCheck)
    RelativeLayout rlReadCheck;
    @BindView(R.id.rl_read)
    RelativeLayout rlRead;
    @BindView(R.id.rl_delete)
    RelativeLayout rlDelete;
    @BindView(R.id.iv_message_close)
    ImageView ivMessageClose;

    private Activity activity = null;
    /**
     * Must be set with setCallback before the first load returns or a row is tapped, since
     * updateMessageCount and the close button call it without a null check.
     */
    private MessageCallback callback = null;
    /**
     * A single receiver instance, registered in onCreateView and unregistered in onDestroyView
     * with the same object.
     */
    private MessageReceiver receiver = new MessageReceiver();

    private void setupListeners() {

        // 메시지 닫기
        ivMessageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClose();
            }
        });

        // 전체 선택/해제
        rlReadCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container's selected state acts as the select-all flag: if it is set, a tap
                // clears it and unchecks every message; otherwise the tap sets it and checks every
                // message. With no adapter or an empty one, only the flag flips.
                if (rlReadCheck.isSelected()) {
                    rlReadCheck.setSelected(false);
                    MessageListAdapter adapter = (MessageListAdapter) lvMessage.getAdapter();
                    if (adapter != null && adapter.getCount() > 0) {
                        for (PushMessageListDto.MessageDto message: adapter.getMessages()) {
                            message.setChecked(false);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    rlReadCheck.setSelected(true);
                    MessageListAdapter adapter = (MessageListAdapter) lvMessage.getAdapter();
                    if (adapter != null && adapter.getCount() > 0) {
                        for (PushMessageListDto.MessageDto message: adapter.getMessages()) {
                            message.setChecked(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // 체크 메시지  '읽음' 처리
        rlRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark-read always clears the select-all flag first. Only rows that are both
                // checked and unread are sent, but every row is unchecked: with A checked and
                // read, B checked and unread, and C unchecked, only B's id goes out, B becomes
                // read locally, and all three end unchecked.
                rlReadCheck.setSelected(false);

                MessageListAdapter adapter = (MessageListAdapter) lvMessage.getAdapter();
                if (adapter == null) {
                    return;
                }

                List<String> pushIdList = new ArrayList<>();
                for (PushMessageListDto.MessageDto message : adapter.getMessages()) {
                    if (message.getChecked() && ! "Y".equalsIgnoreCase(message.getReadYn())) {
                        pushIdList.add(message.getPushId());
                        message.setReadYn();
                    }
                    message.setChecked(false);
                }

                // The request is skipped when no row qualifies; the list is redrawn either way so
                // the cleared checks show.
                if (pushIdList.size() > 0) markMessagesRead(pushIdList);

                adapter.notifyDataSetChanged();
            }
        });

        // 체크 메시지 '삭제' 처리
        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageListAdapter adapter = (MessageListAdapter) lvMessage.getAdapter();
                if (adapter == null) {
                    return;
                }

                // This first pass only decides whether to ask for confirmation; no row is changed
                // until the user confirms.
                List<String> pushIdList = new ArrayList<>();
                for (PushMessageListDto.MessageDto message: adapter.getMessages()) {
                    if (message.getChecked()) {
                        pushIdList.add(message.getPushId());
                    }
                }

                if (pushIdList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("메시지 삭제");
                    builder.setMessage("메시지를 삭제합니다.");
                    builder.setCancelable(false).setPositiveButton(activity.getString(R.string.dialog_button_delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    rlReadCheck.setSelected(false);

                                    // The checked ids are collected again from the adapter at
                                    // confirm time and those rows are unchecked; the list is not
                                    // redrawn here because a successful delete reloads it.
                                    MessageListAdapter adapter = (MessageListAdapter) lvMessage.getAdapter();
                                    List<String> pushIdList = new ArrayList<>();
                                    for (PushMessageListDto.MessageDto message : adapter.getMessages()) {
                                        if (message.getChecked()) {
                                            pushIdList.add(message.getPushId());
                                            message.setChecked(false);
                                        }
                                    }

                                    if (pushIdList.size() > 0) deleteMessages(pushIdList);
                                }
                            });
                    builder.setNegativeButton(activity.getString(R.string.dialog_button_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                }
            }
        });

        // 메시지 답 열기/닫기 -> 읽음 처리
        lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug(">> onItemClick, position : " + position);
                
                // The views are looked up inside the tapped row, so the colour and expansion
                // changes below apply only to that row's current view.
                ImageView ivArrow = view.findViewById(R.id.iv_message_item_arrow);
                TextView tvType = view.findViewById(R.id.tv_message_item_type);
                TextView tvTime = view.findViewById(R.id.tv_message_item_time);
                TextView tvBody = view.findViewById(R.id.tv_message_item_body);

                MessageListAdapter adapter = (MessageListAdapter) lvMessage.getAdapter();
                if (adapter == null) {
                    return;
                }

                // An unread message is flagged read locally and its id is sent once; a message
                // already read sends nothing. The text colours below are set to fixed values in
                // both cases.
                PushMessageListDto.MessageDto messageDto = adapter.getMessage(position);
                if (! "Y".equalsIgnoreCase(messageDto.getReadYn())) {   // NOTE: 읽은 메시지를 다시 읽을 필요 없음
                    messageDto.setReadYn();
                    String pushId = adapter.getPushIdAt(position);
                    markMessageRead(pushId);
                }

                tvType.setTextColor(Color.parseColor("#2c8396"));
                tvTime.setTextColor(Color.parseColor("#757b8d"));
                tvBody.setTextColor(Color.parseColor("#757b8d"));

                // Recounts unread messages after the local flag change, so the badge drops without
                // waiting for the server.
                updateMessageCount();

                // Only rows whose arrow is visible can expand. The arrow's selected state records
                // whether the body is open, and toggling it switches between single-line and
                // multi-line text and between two fixed background colours.
                if (ivArrow.getVisibility() == View.VISIBLE) {
                    if (ivArrow.isSelected()) { // 열린 상태를 닫기
                        tvBody.setSingleLine(true);
                        ivArrow.setSelected(false);
                        view.setBackgroundColor(Color.parseColor("#2b3040"));
                    } else {    // 닫힌 상태를 열기
                        tvBody.setSingleLine(false);
                        ivArrow.setSelected(true);
                        view.setBackgroundColor(Color.parseColor("#232736"));
                    }
                }
            }
        });
    }

    /**
     * Reads the unread total from the current adapter. For example, 3 unread shows badge text "3"
     * and passes 3 to the callback, while a missing adapter or 0 unread hides the badge and passes
     * 0.
     */
    private void updateMessageCount() {
        Logger.debug(">> reloadMessageCount");

        // 안읽은 메시지 갯수 업데이트
        MessageListAdapter adapter = (MessageListAdapter) lvMessage.getAdapter();
        if (adapter != null && adapter.getUnreadCount() > 0) {
            tvMessageBadge.setVisibility(View.VISIBLE);
            tvMessageBadge.setText(String.valueOf(adapter.getUnreadCount()));
            callback.onMessageCountChanged(adapter.getUnreadCount());
        } else {
            tvMessageBadge.setVisibility(View.GONE);
            callback.onMessageCountChanged(0);
        }
    }

    /**
     * Refreshes the title icon first, even when no user is present. Only when a user property
     * exists does it request the list for that user id and hspTp, with "01" used when hspTp is
     * empty.
     */
    private void loadMessages() { // Message Tab List
        updateSettingIcon();

        final UserPropertyDto userInfo = PGApplication.userProperty;
        if (userInfo == null) {
            return;
        }

        final char[] id = userInfo.getUserId().toCharArray();
        String hspTp = PGApplication.userProperty.getHspTp();
        if (TextUtils.isEmpty(hspTp)) {
            hspTp = "01";
        }
        new MessageListRequest(getActivity(),
                                   getActivity().getString(R.string.message_tab_list),
                                   id,
                                   hspTp,
                                   new BaseRequest.RequestCallback() {

                                       @Override
                                       public void onSuccess(BaseDto base) {
                                           Logger.debug(">> onRequestSuccess");

                                           // The response is cast to PushMessageListDto. A
                                           // non-empty list replaces the adapter and shows the
                                           // list; an empty list clears the adapter and shows the
                                           // empty-state text; null contents clear the adapter but
                                           // leave visibility unchanged. The badge is updated in
                                           // every case.
                                           PushMessageListDto data = (PushMessageListDto) base;
                                           if (data.getResultContents() != null) {
                                               if (data.getResultContents().size() > 0) {
                                                   MessageListAdapter adapter = new MessageListAdapter(data.getResultContents());
                                                   lvMessage.setAdapter(adapter);

                                                   lvMessage.setVisibility(View.VISIBLE);
                                                   tvMessage.setVisibility(View.GONE);
                                               } else {
                                                   lvMessage.setAdapter(null);
                                                   lvMessage.setVisibility(View.GONE);
                                                   tvMessage.setVisibility(View.VISIBLE);
                                               }
                                           } else {
                                               lvMessage.setAdapter(null);
                                           }

                                           updateMessageCount();
                                       }

                                       // A failed load only shows a toast; the current list and
                                       // badge stay as they were.
                                       @Override
                                       public void onFailure() {
                                           AppUtils.showToast(getActivity(), "메시지를 가져오는데 실패하였습니다.", Toast.LENGTH_SHORT);
                                       }
                                   });

        // 메모리에 남은 사용자 ID 지우기
        Arrays.fill(id, ' ');
    }

    /**
     * Sends the checked ids with status "Y" and the same "01" hspTp default. On success it shows a
     * toast and reloads the list, which also refreshes the badge; on failure only a toast is
     * shown. PGApplication.userProperty must be non-null here.
     */
    private void deleteMessages(List<String> pushIdList) {
        Logger.debug(">> requestPushDelete");

        String hspTp = PGApplication.userProperty.getHspTp();
        if (TextUtils.isEmpty(hspTp)) {
            hspTp = "01";
        }

        new PushReadStatusRequest(null, pushIdList, "Y", hspTp, new BaseRequest.RequestCallback() {

            @Override
            public void onSuccess(BaseDto base) {
                AppUtils.showToast(activity, "삭제 하였습니다.",Toast.LENGTH_SHORT);
                loadMessages();
            }

            @Override
            public void onFailure() {
                AppUtils.showToast(getActivity(), "삭제 실패 하였습니다.", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Sends a single id with status "N" and no callback, so nothing in this fragment reacts to the
     * result; the caller has already updated the local flag and the badge.
     */
    private void markMessageRead(String pushId) {

        String hspTp = PGApplication.userProperty.getHspTp();
        if (TextUtils.isEmpty(hspTp)) {
            hspTp = "01";
        }

        new PushReadStatusRequest(pushId, null, "N", hspTp, null);
    }

    /**
     * Batch form of the read update: sends the ids with status "N" and recounts unread on success.
     * A failure does nothing, so the local read flags set by the caller stay in place.
     */
    private void markMessagesRead(List<String> pushIdList) {

        String hspTp = PGApplication.userProperty.getHspTp();
        if (TextUtils.isEmpty(hspTp)) {
            hspTp = "01";
        }

        new PushReadStatusRequest(null, pushIdList, "N", hspTp, new BaseRequest.RequestCallback() {

            @Override
            public void onSuccess(BaseDto base) {
                updateMessageCount();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Chooses the title icon from hspTp: "02" selects cj_setting_hi, while any other value or a
     * missing user property selects setting_hi.
     */
    void updateSettingIcon() {
        if (PGApplication.userProperty != null && "02".equals(PGApplication.userProperty.getHspTp())) {
            ivMessageTitleIcon.setImageResource(R.drawable.cj_setting_hi);
        } else {
            ivMessageTitleIcon.setImageResource(R.drawable.setting_hi);
        }
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(">> onCreateView");

        // Binding, listener setup and the first load all happen before the receiver is registered,
        // so a broadcast can only trigger a reload into a view that is already bound.
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.bind(this, view);

        activity = getActivity();

        setupListeners();
        loadMessages();

        // 푸시 수신 브로드캐스트
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_UPDATE_MESSAGING");
        // Registered with the activity captured above; onDestroyView unregisters through that same
        // activity field.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 푸시 수신 브로드캐스트 해제
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }
}
