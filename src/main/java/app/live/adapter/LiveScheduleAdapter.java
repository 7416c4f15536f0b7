/*
 * Shows a match schedule as an expandable list. Each group is a LiveMatchEntity headed by its
 * date, and its children are the LiveBean matches in getList(). A group whose list is empty or
 * missing still reports one child, which getChild resolves to null and getChildView draws as an
 * empty placeholder. Child rows show logos, teams, a score or status, a reserve toggle for
 * unstarted matches and one tile per anchor. Tapping a row opens BallInfoActivity for the first
 * anchor, or shows a toast when there is none. A reservation changes locally, and updates its push
 * tag, only after the server answers code 200.
 */
package app.live.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mob.pushsdk.MobPush;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.media.AppUtils;

import app.live.auth.AuthUtilsKt;
import app.http.HttpClient;
import app.http.ResponseHandler;
import app.util.MatchStatusText;

import java.util.List;

import okhttp3.FormBody;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.entity.BaseResData;
import org.ixtetia.livePlay.entity.live.LiveListData;
import org.ixtetia.livePlay.entity.live.LiveListData.LiveBean;
import org.ixtetia.livePlay.entity.live.LiveListData.LiveMatchEntity;
import org.ixtetia.livePlay.module.ballInfo.BallInfoActivity;
import org.ixtetia.livePlay.widget.LiveUserView;

import androidx.core.content.ContextCompat;

public class LiveScheduleAdapter extends BaseExpandableListAdapter {

    public final Context context;
    public final List<LiveListData.LiveMatchEntity> groups;
    public final int itemWidth;

    public LiveScheduleAdapter(Context context, List<LiveListData.LiveMatchEntity> groups) {
        this.context = context;
        // One anchor tile width, so about five and a half tiles fit a row. Example: a 1080-pixel
        // screen with dpToPx returning 60 gives (1080 − 60) / 5.5 = 185 pixels.
        itemWidth = (int) ((AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 20.0f)) / 5.5d);
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        try {
            // Any failure, such as a bad index or a null list, yields null, which getChildView
            // draws as the empty placeholder.
            return groups.get(groupPosition).getList().get(childPosition);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, in line with hasStableIds returning false.
        return childPosition;
    }

    private void onReserveClick(final LiveBean liveBean, View v) {
        // The toggle runs only when checkLogin returns true.
        if (AuthUtilsKt.checkLogin(context, true)) {
            toggleReservation(liveBean);
        }
    }

    public final void toggleReservation(final LiveBean liveBean) {
        // opt_type "0" cancels a match whose is_reservation is 1; any other value counts as
        // unreserved and sends "1" to reserve.
        FormBody body = new FormBody.Builder()
                .add("opt_type", liveBean.getIs_reservation() == 1 ? "0" : "1")
                .add("tournament_id", liveBean.getTournament_id())
                .add("tournament_type", liveBean.getTournament_type())
                .build();

        HttpClient.postWithToken(context, "appointment", body,
                BaseResData.class, new ResponseHandler() {
                    @Override
                    public void onError(Object o) {
                    }

                    @Override
                    public void onReadData(Object o) {
                        // The local flag flips only after a 200 answer; onError does nothing, so a
                        // failed request leaves the row unchanged.
                        if (((BaseResData) o).getCode() == 200) {
                            liveBean.setIs_reservation(liveBean.getIs_reservation() == 1 ? 0 : 1);

                            if (liveBean.getIs_reservation() == 1) {
                                // The push tag "prod_m_" plus the tournament id is added on
                                // reserving and removed on cancelling.
                                MobPush.addTags(new String[]{"prod_m_" + liveBean.getTournament_id()});
                            } else {
                                MobPush.deleteTags(new String[]{"prod_m_" + liveBean.getTournament_id()});
                            }

                            // The redraw is posted through runOnUiThread. If context is not an
                            // Activity, the cast throws and is swallowed, so the flag is flipped
                            // but the list is not redrawn.
                            try {
                                ((Activity) context).runOnUiThread(() -> refresh());
                            } catch (Exception e) {
                            }
                        }
                    }

                    private void refresh() {
                        LiveScheduleAdapter.this.notifyDataSetChanged();
                    }
                });
    }

    private void openMatchDetail(LiveBean liveBean, int groupPosition, View v) {
        // At least one anchor is required; only the first anchor's member id and url go into the
        // Intent.
        if (liveBean.getAnchor() != null && liveBean.getAnchor().size() > 0) {
            LiveListData.LiveMatchEntity matchEntity = (LiveListData.LiveMatchEntity) getGroup(groupPosition);

            if (matchEntity.getList() != null && matchEntity.getList().size() > 0) {
                context.startActivity(new Intent(context, BallInfoActivity.class)
                        .putExtra("type", liveBean.getTournament_type())
                        .putExtra("id", liveBean.getTournament_id())
                        .putExtra("state", liveBean.getState())
                        .putExtra("memberId", liveBean.getAnchor().get(0).getMember_id())
                        .putExtra("url", liveBean.getAnchor().get(0).getUrl())
                );
                return;
            }
        }
        // Reached when there is no anchor or the group's list is empty.
        showNoLiveToast();
    }

    public final void showNoLiveToast() {
        try {
            // A toast with a custom view from layout_sb_toast reading "暂无直播" (no live broadcast);
            // any exception is swallowed and nothing is shown.
            Toast mToast = new Toast(context.getApplicationContext());
            View inflate = LayoutInflater.from(context).inflate(R.layout.layout_sb_toast, null);
            TextView textView = inflate.findViewById(R.id.tvToast);

            textView.setText("暂无直播");
            mToast.setView(inflate);
            mToast.show();
        } catch (Exception e) {
        }
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ListRowHolder holder;

        // Views are looked up once per inflated row and reused through the tag on later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_details, parent, false);

            holder = new ListRowHolder();
            holder.contentView = convertView.findViewById(R.id.linearContent);
            holder.emptyView = convertView.findViewById(R.id.tvEmpty);
            holder.containerView = convertView.findViewById(R.id.linearContainer);
            holder.timeText = convertView.findViewById(R.id.tvLiveTime);
            holder.leagueText = convertView.findViewById(R.id.tvTypeName);
            holder.homeNameText = convertView.findViewById(R.id.tvHomeName);
            holder.homeAvatar = convertView.findViewById(R.id.ivHomeAvatar);
            holder.statusText = convertView.findViewById(R.id.tvLiveStatus);
            holder.awayAvatar = convertView.findViewById(R.id.ivOtherAvatar);
            holder.awayNameText = convertView.findViewById(R.id.tvOtherName);
            holder.dividerView = convertView.findViewById(R.id.viewDividing);
            holder.blueLineView = convertView.findViewById(R.id.viewBlueLine);
            holder.gameTimeText = convertView.findViewById(R.id.tvGameTime);
            holder.reserveText = convertView.findViewById(R.id.tvReserve);
            holder.reserveLivingText = convertView.findViewById(R.id.tvReserveLiving);

            convertView.setTag(holder);
        } else {
            holder = (ListRowHolder) convertView.getTag();
        }

        LiveBean liveBean = (LiveBean) getChild(groupPosition, childPosition);
        View.OnClickListener onClickListener1;

        // A null match shows the placeholder, and the row listener is set to null so a recycled
        // row drops the previous match's click action.
        if (liveBean == null) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
            onClickListener1 = null;
        } else {
            holder.emptyView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);

            // The placeholder depends on tournament type: "1" uses the football image, "2" the
            // basketball image and anything else the default league image. getTournament_type must
            // be non-null here.
            Glide.with(context)
                    .load(liveBean.getHome_logo())
                    .apply(new RequestOptions().placeholder((liveBean.getTournament_type().equals("1")) ? R.mipmap.icon_no_img_football : (liveBean.getTournament_type().equals("2")) ? R.mipmap.icon_no_img_basketball : R.mipmap.icon_default_other_league))
                    .into(holder.homeAvatar);

            Glide.with(context)
                    .load(liveBean.getAway_logo())
                    .apply(new RequestOptions().placeholder((liveBean.getTournament_type().equals("1")) ? R.mipmap.icon_no_img_football : (liveBean.getTournament_type().equals("2")) ? R.mipmap.icon_no_img_basketball : R.mipmap.icon_default_other_league))
                    .into(holder.awayAvatar);

            holder.leagueText.setText(liveBean.getLeague_name_zh());

            // An empty color string falls back to color_ed7b2f; otherwise the string is parsed,
            // e.g. "#ff0000".
            if (TextUtils.isEmpty(liveBean.getColor())) {
                holder.leagueText.setTextColor(ContextCompat.getColor(context, R.color.color_ed7b2f));
            } else {
                holder.leagueText.setTextColor(Color.parseColor(liveBean.getColor()));
            }

            // State 0 is the unstarted case. The reserve button shows selected and "已预" (reserved)
            // when is_reservation is 1, otherwise "预约" (reserve). The clock is hidden and "未开始"
            // (not started) is shown.
            if (liveBean.getState() == 0) {
                holder.reserveText.setVisibility(View.VISIBLE);
                holder.reserveText.setSelected(liveBean.getIs_reservation() == 1);
                holder.reserveText.setText((liveBean.getIs_reservation() == 1) ? "已预" : "预约");
                holder.timeText.setVisibility(View.INVISIBLE);
                holder.reserveLivingText.setText("未开始");
            } else {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.reserveText.setVisibility(View.GONE);
                holder.reserveLivingText.setText("");
            }

            holder.homeNameText.setText(liveBean.getHome_team_zh());
            holder.awayNameText.setText(liveBean.getAway_team_zh());
            holder.gameTimeText.setText(liveBean.getMatch_time());

            // Unstarted matches show "VS". Types "1" and "2" show the score and a clock text. Any
            // other type shows "VS" and "直播中" (live now).
            if (liveBean.getState() == 0) {
                holder.timeText.setTextColor(-11821569);
                holder.statusText.setText("VS");
            } else if (liveBean.getTournament_type().equals("1") || liveBean.getTournament_type().equals("2")) {
                // Example: home score 2 and away score 1 give "2-1".
                holder.statusText.setText(liveBean.getHome_score() + "-" + liveBean.getAway_score());

                // The clock is highlighted for football in state 2 or basketball in state 50;
                // every other case uses grey.
                if ((liveBean.getState() == 2 && liveBean.getTournament_type().equals("1"))
                        || (liveBean.getTournament_type().equals("2") && liveBean.getState() == 50)
                ) {
                    holder.timeText.setTextColor(-14256145);
                } else {
                    holder.timeText.setTextColor(Color.parseColor("#666666"));
                }

                if (liveBean.getTournament_type().equals("1")) {
                    // Football states 1 and 3 show the running minute, with the on_time "中场"
                    // (half-time) shown as "46’"; other states take their text from getStatusText.
                    if (liveBean.getState() != 1 && liveBean.getState() != 3) {
                        holder.timeText.setText(MatchStatusText.getStatusText(liveBean.getState()));
                    } else {
                        if ("中场".equals(liveBean.getOn_time())) {
                            holder.timeText.setText("46’");
                        } else {
                            holder.timeText.setText(liveBean.getOn_time() + "’");
                        }
                    }
                } else {
                    // Basketball: state 50 shows "中场" (half-time). League "8" in states 1–4 shows
                    // the half and minute; for example, state 3 with on_time "12" gives "下半场 12’".
                    // State −1 shows only its period text.
                    if (liveBean.getState() == 50) {
                        holder.timeText.setText("中场");
                    } else if ((liveBean.getState() == 1 || liveBean.getState() == 2 || liveBean.getState() == 3 || liveBean.getState() == 4) && "8".equals(liveBean.getLeague_id())) {
                        holder.timeText.setText(((liveBean.getState() == 1 || liveBean.getState() == 2) ? "上半场 " : "下半场 ") + liveBean.getOn_time() + "’");
                    } else {
                        if (liveBean.getState() == -1) {
                            holder.timeText.setText(MatchStatusText.getPeriodText(liveBean.getState()));
                        } else {
                            holder.timeText.setText(MatchStatusText.getPeriodText(liveBean.getState()) + " " + liveBean.getOn_time() + "’");
                        }
                    }
                }
            } else {
                holder.timeText.setTextColor(-7631989);
                holder.statusText.setText("VS");
                holder.timeText.setText("直播中");
            }

            // Recycled rows still hold the previous match's tiles, so they are removed before new
            // ones are added.
            holder.containerView.removeAllViews();

            if (liveBean.getAnchor() != null && liveBean.getAnchor().size() > 0) {
                // −1 is MATCH_PARENT, so each tile is itemWidth wide and fills the row height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, -1);

                for (int i = 0; i < liveBean.getAnchor().size(); i++) {
                    LiveUserView liveUserView = new LiveUserView(context, liveBean.getAnchor().get(i), liveBean);
                    holder.containerView.addView(liveUserView, layoutParams);
                }
            } else {
                // With no anchors, one tile is still added, with a null anchor.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, -1);
                LiveUserView liveUserView = new LiveUserView(context, null, liveBean);
                holder.containerView.addView(liveUserView, layoutParams);
            }

            // Rebound on every bind so the button acts on this row's current match.
            holder.reserveText.setOnClickListener(v -> onReserveClick(liveBean, v));

            onClickListener1 = v -> openMatchDetail(liveBean, groupPosition, v);
        }

        convertView.setOnClickListener(onClickListener1);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        try {
            // An empty list reports one child, the placeholder. A null list or bad index throws,
            // is caught and also reports 1.
            return groups.get(groupPosition).getList().size() == 0 ? 1 : groups.get(groupPosition).getList().size();
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        try {
            return groups.get(groupPosition);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getGroupCount() {
        // A null groups list shows no groups.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ListRowHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parent_live, parent, false);

            holder = new ListRowHolder();
            holder.expandIcon = convertView.findViewById(R.id.ivExpand);
            holder.dateText = convertView.findViewById(R.id.tvDate);

            convertView.setTag(holder);
        } else {
            holder = (ListRowHolder) convertView.getTag();
        }

        if (isExpanded) {
            // The arrow is turned 180 degrees while the group is expanded and reset when it
            // collapses.
            holder.expandIcon.setRotation(180f);
        } else {
            holder.expandIcon.setRotation(0f);
        }

        LiveMatchEntity matchEntity = (LiveMatchEntity) getGroup(groupPosition);

        // A null group throws here and is swallowed, leaving the date text as it was.
        try {
            holder.dateText.setText(matchEntity.getDate());
        } catch (Exception e) {
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable; taps reach the click listener set in getChildView.
        return false;
    }

    /**
     * Shared by group and child rows: group rows fill only expandIcon and dateText, and child rows
     * fill the rest.
     */
    public static class ListRowHolder {
        public View contentView;
        public View emptyView;
        public LinearLayout containerView;

        public TextView timeText;
        public TextView leagueText;
        public TextView homeNameText;

        public ImageView homeAvatar;
        public TextView statusText;
        public ImageView awayAvatar;
        public TextView awayNameText;

        public View dividerView;
        public View blueLineView;
        public TextView gameTimeText;
        public TextView reserveText;
        public TextView reserveLivingText;

        public View expandIcon;
        public TextView dateText;
    }
}
