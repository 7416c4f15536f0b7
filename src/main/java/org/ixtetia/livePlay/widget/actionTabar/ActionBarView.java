/*
 * Runs a bottom bar of five CustomSelector tabs. A tab click goes through onClick, which asks the
 * OnTabClickListener whether to select that tab; selecting clears all five tabs first. Each tab's
 * inner button click is passed to onTabClicked without that check. The first measure pass selects
 * the recommend tab unless setCurrentSelect has already chosen one, and setTabFlag sets a flag on
 * one tab by position.
 */
package org.ixtetia.livePlay.widget.actionTabar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galnera.mylibrary.widget.BaseLayout;

import org.ixtetia.livePlay.R;
import org.ixtetia.livePlay.core.App;

public class ActionBarView extends BaseLayout implements View.OnClickListener {

	/**
	 * Null until setOnTabClickListener is called; while it is null, tab clicks select nothing and
	 * button clicks are dropped.
	 */
	public OnTabClickListener tabClickListener;
	public Context context;
	public CustomSelector tabChat;
	public CustomSelector tabLive;
	public CustomSelector tabRecommend;
	public CustomSelector tabContact;
	public CustomSelector tabMy;
	/**
	 * Cleared by the first onMeasure or by setCurrentSelect, whichever comes first, so the default
	 * selection is applied at most once.
	 */
	public boolean isFirstSelect = true;
	public LinearLayout tabContainer;
	public CustomSelector.OnButtonClickListener buttonClickListener = new CustomSelector.OnButtonClickListener() {
		@Override
		public void onButtonClick(View flag) {
			if(tabClickListener != null){
				tabClickListener.onTabClicked(flag);
			}
		}
	};


	public ActionBarView(Context context) {
		this(context, null);
	}

	public ActionBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ActionBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initTabs();
	}



	public final void resetAllTabs() {
		tabMy.unselect();
		tabContact.unselect();
		tabLive.unselect();
		tabRecommend.unselect();
		tabChat.unselect();
	}

	/**
	 * Sets flag 0 on four tabs; tabMy's flag is left as it is.
	 */
	public void clearButtonFlags(){
		tabRecommend.setButtonFlag(0);
		tabLive.setButtonFlag(0);
		tabContact.setButtonFlag(0);
		tabChat.setButtonFlag(0);
	}

	/**
	 * Called from the constructor; the casts and calls assume views with these ids already exist,
	 * otherwise a NullPointerException or ClassCastException follows.
	 */
	public final void initTabs() {
		setClipChildren(false);

		// Ids map in order: 01 recommend, 02 live, 03 contact, 04 my, 05 chat. The positions used
		// by setTabFlag and setCurrentSelect follow a different order.
		tabRecommend = (CustomSelector) findViewById(R.id.tab_01);
		tabLive = (CustomSelector) findViewById(R.id.tab_02);
		tabContact = (CustomSelector) findViewById(R.id.tab_03);
		tabMy = (CustomSelector) findViewById(R.id.tab_04);
		tabChat = (CustomSelector) findViewById(R.id.tab_05);
		tabContainer = (LinearLayout) findViewById(R.id.linearTabContainer);

		tabRecommend.setOnClickListener(this);
		tabLive.setOnClickListener(this);
		tabContact.setOnClickListener(this);
		tabMy.setOnClickListener(this);
		tabChat.setOnClickListener(this);

		tabRecommend.setOnButtonClickListener(buttonClickListener);
		tabLive.setOnButtonClickListener(buttonClickListener);
		tabContact.setOnButtonClickListener(buttonClickListener);
		tabMy.setOnButtonClickListener(buttonClickListener);
		tabChat.setOnButtonClickListener(buttonClickListener);

		tabChat.setNormalState(R.mipmap.icon_chat_defalut, context.getString(R.string.string_chat), 0);
		tabChat.setSelectedState(R.mipmap.icon_chat_selected, getResources().getColor(R.color.color_575757));

		tabContact.setNormalState(R.mipmap.icon_contact_default, context.getString(R.string.string_contact), 0);
		tabContact.setSelectedState(R.mipmap.icon_contact_selected, getResources().getColor(R.color.color_575757));

		tabRecommend.setNormalState(R.mipmap.icon_live_default,context.getString(R.string.string_recommend), 0);
		tabRecommend.setSelectedState(R.mipmap.icon_live_selected, getResources().getColor(R.color.color_575757));

		tabLive.setNormalState(R.mipmap.icon_game_match_default,context.getString( R.string.string_live), 0);
		tabLive.setSelectedState(R.mipmap.icon_game_match_selected, getResources().getColor(R.color.color_575757));

		tabMy.setNormalState(R.mipmap.icon_my_default,context.getString( R.string.string_my), 0);
		tabMy.setSelectedState(R.mipmap.icon_my_selected, getResources().getColor(R.color.color_575757));

	}

	/**
	 * Resetting every tab before selecting one leaves only the given tab selected.
	 */
	public final void selectTab(CustomSelector tab) {
		resetAllTabs();
		tab.select();
	}

	public void setTabFlag(int flag, int location) {
		// With no user id, any flag is replaced by 0, so the tab shows no flag.
		if(App.userId == null ) {
			flag = 0;
		}
		CustomSelector tab;
		// Positions are 0 recommend, 1 live, 2 chat, 3 contact, 4 my. Any other value, or a tab
		// that was not found, returns without a change.
		switch (location) {
			case 0:
				if (tabRecommend == null) {
					return;
				}
				tab = tabRecommend;
				break;
			case 1:
				if (tabLive == null) {
					return;
				}
				tab = tabLive;
				break;
			case 2:
				if (tabChat == null) {
					return;
				}
				tab = tabChat;
				break;
			case 3:
				if (tabContact == null) {
					return;
				}
				tab = tabContact;
				break;
			case 4:
				if (tabMy == null) {
					return;
				}
				tab = tabMy;
				break;
			default:
				return;
		}
		tab.setButtonFlag(flag);

	}

	@Override
	public int getLayoutId() {
		return R.layout.home_tab_layout;
	}


	/**
	 * Relabels the chat tab as video and the contact tab as news, then moves tabLive to index 1 of
	 * the container. Any exception from the move is swallowed, and the relabeling stays.
	 */
	public void enableNewsTab() {
		tabChat.setNormalState(R.mipmap.icon_video_default,context.getString( R.string.string_video), 0);
		tabChat.setSelectedState(R.mipmap.icon_video_selected, getResources().getColor(R.color.color_575757));

		tabContact.setNormalState(R.mipmap.icon_news_default,context.getString( R.string.string_news), 0);
		tabContact.setSelectedState(R.mipmap.icon_new_selected, getResources().getColor(R.color.color_575757));

		try {
			tabContainer.removeView(tabLive);
			tabContainer.addView(tabLive, 1);
		}catch (Exception e){
		}

	}

	@Override
	public void onClick(View v) {
		// Handles only tabs, and only when a listener exists and approves the tab through
		// shouldSelectTab.
		if(v instanceof  CustomSelector){
			if(tabClickListener != null && tabClickListener.shouldSelectTab(v)) {
				selectTab(((CustomSelector) v));
			}
		}

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The first measure pass selects tabRecommend directly, without resetting the other tabs.
		if(isFirstSelect) {
			tabRecommend.select();
			isFirstSelect = false;
		}
	}

	/**
	 * Positions 0 to 3 match setTabFlag. Any other value selects nothing but still cancels the
	 * default first selection.
	 */
	public void setCurrentSelect(int flag) {
		isFirstSelect = false;
		switch (flag){
			case 0:
				selectTab(tabRecommend);
				break;
			case 1:
				selectTab(tabLive);
				break;
			case 2:
				selectTab(tabChat);
				break;
			case 3:
				selectTab(tabContact);

				break;
			default:
		}
	}

	public void setOnTabClickListener(OnTabClickListener tabClickListener) {
		this.tabClickListener = tabClickListener;
	}

	public interface OnTabClickListener {
		void onTabClicked(View view);
		boolean shouldSelectTab(View view);
	}
}
