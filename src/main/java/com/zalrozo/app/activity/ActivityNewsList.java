/*
 * Message centre that combines three server-side summaries (comments, likes and system reminders)
 * with the chat conversation list from the EaseUI fragment. onCreate registers for sticky events
 * and adds the fragment; the fragment's addViewAction callback hands over the view holding the
 * summary rows, which are then bound and filled by the messageSection request. onResume repeats
 * that request and registers the conversation list for the context menu. Each summary row opens
 * the tos-filtered list with code 2, 3 or 4, and a conversation opens a chat using the
 * ModelPersonal stored as the clicked view's tag. The back key or back row may send
 * clearNewMessageTip, and leaving posts an UpdateMineEvent.
 */
package com.zalrozo.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.inteface.EaseConversationListListener;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.easeui.widget.EaseConversationList;
import com.zalrozo.app.R;
import com.zalrozo.app.base.activity.ActivityFrame;
import com.zalrozo.app.model.ModelNew;
import com.zalrozo.app.model.ModelPersonal;
import com.zalrozo.app.model.WsResult;
import com.zalrozo.app.tool.RequestCallback;
import com.zalrozo.app.tool.Utils;
import com.zalrozo.app.zstyle.activity.SmallTalkActivity;
import com.zalrozo.app.zstyle.event.NewMsgEvent;
import com.zalrozo.app.zstyle.event.UpdateMineEvent;
import com.zalrozo.app.zstyle.service.SanBoxService;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息列表
 */
public class ActivityNewsList extends ActivityFrame implements
        EaseConversationListListener, EaseConversationListFragment.EaseConversationListItemClickListener {

    private EaseConversationListFragment easeConversationListFragment;
    private RelativeLayout rl_pinglun, rl_zan, rl_tixing;
    private TextView tv_pinglun_info, tv_tixing_info;
    private TextView tv_zan_info, tv_pinglun_num, tv_zan_num, tv_tixing_num;
    /**
     * Latest summaries for comments, likes and system reminders; they stay null until the first
     * successful messageSection reply, and the back row checks them before clearing tips.
     */
    private ModelNew newPinlun, newZan, newXitang;
    private EaseConversationList list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_list);
        // Sticky registration also delivers a NewMsgEvent posted before this screen existed, as
        // well as later ones; onDestroy unregisters.
        EventBus.getDefault().registerSticky(this);
        easeConversationListFragment = new EaseConversationListFragment();
        easeConversationListFragment.setEaseConversationListListener(this);
        easeConversationListFragment.setConversationListItemClickListener(this);
        // Custom layout for the fragment; the summary row views are looked up from the view passed
        // to addViewAction, not from the activity layout.
        easeConversationListFragment.setLayoutId(R.layout.activity_new_list_fragment);
        getSupportFragmentManager().beginTransaction().add(R.id.container, easeConversationListFragment).commit();
        EaseUI.getInstance().pushActivity(this);
    }

    private void bindListener() {
        rl_pinglun.setOnClickListener(this);
        rl_zan.setOnClickListener(this);
        rl_tixing.setOnClickListener(this);
    }

    private void bindData() {
        getNews();
    }

    /**
     * Sends messageSection with no parameters. On success it fills each row's last message and
     * unread badge, on an auth failure it opens login, and otherwise it shows the server's error
     * text. It runs from bindData when the fragment view is set up and again on every onResume.
     */
    private void getNews() {
        Map<String, Object> map = new HashMap<String, Object>();
        Utils.wsReq("messageSection", map, ActivityNewsList.this,
                new RequestCallback() {

                    @Override
                    public void complete(WsResult ret) {
                        if (ret.isSucess()) {
                            newPinlun = getDataByKey(ret, "comments", ModelNew.class);
                            newZan = getDataByKey(ret, "likes", ModelNew.class);
                            newXitang = getDataByKey(ret, "sys", ModelNew.class);
                            // A null last message keeps whatever text the row already shows.
                            if (newPinlun.getLastMsg() != null) {
                                tv_pinglun_info.setText(newPinlun.getLastMsg());
                            }
                            // A count of 0 swaps the badge for an arrow with no text; a count of
                            // 3, for example, shows "3" on a red circle.
                            if (newPinlun.getNewCournt() == 0) {
                                tv_pinglun_num.setBackgroundResource(R.drawable.arrow_personal);
                                tv_pinglun_num.setText("");
                            } else {
                                tv_pinglun_num.setBackgroundResource(R.drawable.yuan_red);
                                tv_pinglun_num.setText(newPinlun.getNewCournt() + "");
                            }
                            if (newZan.getLastMsg() != null) {
                                tv_zan_info.setText(newZan.getLastMsg());
                            }
                            if (newZan.getNewCournt() == 0) {
                                tv_zan_num.setBackgroundResource(R.drawable.arrow_personal);
                                tv_zan_num.setText("");
                            } else {
                                tv_zan_num.setText(newZan.getNewCournt() + "");
                                tv_zan_num.setBackgroundResource(R.drawable.yuan_red);
                            }
                            if (newXitang.getLastMsg() != null) {
                                tv_tixing_info.setText(newXitang.getLastMsg());
                            }
                            if (newXitang.getNewCournt() == 0) {
                                tv_tixing_num.setBackgroundResource(R.drawable.arrow_personal);
                                tv_tixing_num.setText("");
                            } else {
                                tv_tixing_num.setText(newXitang.getNewCournt() + "");
                                tv_tixing_num.setBackgroundResource(R.drawable.yuan_red);
                            }
                        } else {
                            if (ret.isAuthFail()) {
                                openActivity(ActivityNewsList.this,
                                        ActivityLogin.class);
                            } else {
                                showMsg(ret.getErrorMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Creates an instance of clazz with its no-argument constructor and copies into it the map
     * stored under name in the result's data, using Utils.copyProperties. If that entry is absent,
     * the blank instance is returned. Any exception thrown while creating or copying yields null.
     */
    public <T> T getDataByKey(WsResult ret, String name, Class<T> clazz) {
        // The data value is cast to a map here, outside the try, so a value of another type throws
        // ClassCastException to the caller instead of giving null.
        Map<String, Object> banners = (Map<String, Object>) ret
                .getDataValue(name);
        T t = null;
        try {
            t = clazz.newInstance();
            if (banners != null) {
                Utils.copyProperties(t, banners);
            }
        } catch (Exception e) {
            t = null;
            e.printStackTrace();
        }
        return t;
    }

    private void initView(View view) {
        rl_pinglun = (RelativeLayout) view.findViewById(R.id.rl_pinglun);
        rl_tixing = (RelativeLayout) view.findViewById(R.id.rl_tixing);
        rl_zan = (RelativeLayout) view.findViewById(R.id.rl_zan);
        tv_pinglun_info = (TextView) view.findViewById(R.id.tv_pinglun_info);
        tv_pinglun_num = (TextView) view.findViewById(R.id.tv_pinglun_num);
        tv_zan_info = (TextView) view.findViewById(R.id.tv_zan_info);
        tv_zan_num = (TextView) view.findViewById(R.id.tv_zan_num);
        tv_tixing_info = (TextView) view.findViewById(R.id.tv_tixing_info);
        tv_tixing_num = (TextView) view.findViewById(R.id.tv_tixing_num);
    }

    @Override
    protected void onResume() {
        // Refreshes the badges each time the screen comes back to the front.
        getNews();
        list = easeConversationListFragment.getEaseConversationList();
        // The same list field is read in onContextItemSelected to find the pressed conversation.
        registerForContextMenu(list);
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键时清除新消息提示
        // The reply is ignored and the key is passed on to the base class, so the usual back
        // handling goes ahead whatever the request's outcome.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Map<String, Object> map = new HashMap<String, Object>();
            Utils.wsReq("clearNewMessageTip", map, ActivityNewsList.this,
                    new RequestCallback() {

                        @Override
                        public void complete(WsResult ret) {
                        }
                    });
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pinglun:
                Intent intent = new Intent(ActivityNewsList.this,
                        ActivityNewsPinlun.class);
                // Codes 2, 3 and 4 select comments, likes and system reminders in
                // ActivityNewsPinlun, which also uses them to choose its title.
                intent.putExtra("tos", 2);
                startActivity(intent);
                break;
            case R.id.rl_zan:
                Intent intent1 = new Intent(ActivityNewsList.this,
                        ActivityNewsPinlun.class);
                intent1.putExtra("tos", 3);
                startActivity(intent1);
                break;
            case R.id.rl_tixing:
                Intent intent2 = new Intent(ActivityNewsList.this,
                        ActivityNewsPinlun.class);
                intent2.putExtra("tos", 4);
                startActivity(intent2);
                break;

            case R.id.rl_back:
                // Unlike the back key, the back row clears tips only when all three summaries have
                // loaded and each reports zero new items.
                if (newPinlun != null && newZan != null && newXitang != null
                        && newPinlun.getNewCournt() == 0
                        && newZan.getNewCournt() == 0
                        && newXitang.getNewCournt() == 0) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    Utils.wsReq("clearNewMessageTip", map,
                            ActivityNewsList.this, new RequestCallback() {

                                @Override
                                public void complete(WsResult ret) {
                                }
                            });
                }
                // Posted sticky so that a subscriber registering later still receives it;
                // onDestroy posts another.
                EventBus.getDefault().postSticky(new UpdateMineEvent());
                finish();
                break;
        }
        super.onClick(v);
    }

    @Override
    public void addViewAction(View view) {
        initView(view);
        bindData();
        bindListener();
    }

    // 点击会话打开聊天，昵称和头像取自条目上保存的用户信息
    @Override
    public void onListItemClicked(View view, EMConversation conversation) {
        // The chat's nickname and avatar come from the ModelPersonal stored as this view's tag;
        // the peer id is the conversation's user name.
        ModelPersonal personal= (ModelPersonal) view.getTag();
        Intent talkIntent = new Intent(ActivityNewsList.this, SmallTalkActivity.class);
        talkIntent.putExtra("userId", conversation.getUserName());
        talkIntent.putExtra("chatName", personal.getNickname());
        talkIntent.putExtra("oUrl", personal.getHeadimgurl());
        startActivity(talkIntent);
    }

    @Override
    public void listItemAction(final ImageView headView,final TextView nameView,final EMConversation conversation) {
        // Fetches the peer's profile for each row, then fills the name and avatar views and tags
        // the avatar view with the profile.
        reqGetUserInfo(conversation.getUserName(),new RequestCallback() {
            @Override
            public void complete(WsResult ret) {
                ModelPersonal personal= Utils.wsConvertData(ret,ModelPersonal.class);
                nameView.setText(personal.getNickname());
                Utils.loadImageHead(personal.getHeadimgurl(), headView,ActivityNewsList.this, 62, 128);
                headView.setTag(personal);
            }
        });
    }

    public void reqGetUserInfo(String mUid,RequestCallback callback){
        // Every occurrence of "sanbox", and then of "test", is removed to form the profile id; for
        // example "sanboxtest42" becomes "42".
        String uid=mUid.replace("sanbox","").replace("test","");
        SanBoxService SBService= SanBoxService.getInstance();
        SBService.reqGetUserInfo(this,uid,callback);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        // Every view registered for context menus gets the same delete menu.
        getMenuInflater().inflate(R.menu.em_delete_message, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // deleteMessage becomes true only for the delete_conversation item and is passed to
        // deleteConversation; handled decides whether the base class also sees the item.
        boolean deleteMessage = false;
        boolean handled = false;
        if (item.getItemId() == R.id.delete_conversation) {
            deleteMessage = true;
            handled = true;
        }
        // The position comes from the adapter menu info of the long-pressed row, and getItem maps
        // it to its conversation.
        EMConversation tobeDeleteCons = list.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
        //删除此会话
        EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup(), deleteMessage);
        // Reloads the fragment so the removed conversation leaves the list.
        easeConversationListFragment.refresh();
        return handled ? true : super.onContextItemSelected(item);
    }

    /**
     * EventBus calls this for each NewMsgEvent, including the sticky one delivered on
     * registration, and the conversation list is reloaded.
     */
    public void onEvent(NewMsgEvent event) {
        easeConversationListFragment.refresh();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Posts UpdateMineEvent again so it is sent however the screen closes, not only through
        // the back row.
        EventBus.getDefault().postSticky(new UpdateMineEvent());
        super.onDestroy();
    }
}
