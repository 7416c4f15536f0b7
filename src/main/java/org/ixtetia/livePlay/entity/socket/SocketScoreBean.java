/*
 * Holds a score update: home and away scores, a tournament id, and a state code. It also keeps
 * elapsed and remaining time as strings, plus two deprecated match fields that can still be read
 * and written.
 */
package org.ixtetia.livePlay.entity.socket;

public class SocketScoreBean {

	private int home_score;
	private int away_score;
	/**
	 * 赛事id
	 */
	private String tournament_id;
	/**
	 * Starts at 999 rather than 0, so a bean whose state was never set can be told apart from one
	 * set to 0.
	 */
	private int state = 999;

	/**
	 * 进行时间
	 */
	private String on_time;
	/**
	 * 剩余时间
	 */
	private String surplus_time;


	/**
	 * The deprecated fields still have accessors, and those accessors carry no deprecation mark of
	 * their own.
	 */
	@Deprecated
	private String match_id;
	@Deprecated
	private int match_type;

	public int getAway_score() {
		return away_score;
	}

	public int getHome_score() {
		return home_score;
	}

	public String getMatch_id() {
		return match_id;
	}

	public int getMatch_type() {
		return match_type;
	}

	public String getOn_time() {
		return on_time;
	}

	public int getState() {
		return state;
	}

	public String getSurplus_time() {
		return surplus_time;
	}

	public String getTournament_id() {
		return tournament_id;
	}

	public void setAway_score(int away_score) {
		this.away_score = away_score;
	}

	public void setHome_score(int home_score) {
		this.home_score = home_score;
	}

	public void setMatch_id(String match_id) {
		this.match_id = match_id;
	}

	public void setMatch_type(int match_type) {
		this.match_type = match_type;
	}

	public void setOn_time(String on_time) {
		this.on_time = on_time;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setSurplus_time(String surplus_time) {
		this.surplus_time = surplus_time;
	}

	public void setTournament_id(String tournament_id) {
		this.tournament_id = tournament_id;
	}
}
