/*
 * Carries a member id, a tournament id and a tournament type, all as strings with no parsing or
 * checks. Any value that was never set reads null.
 */
package org.ixtetia.livePlay.entity;

public class JPushData {

    private String member_id;
    private String tournament_id;
    private String tournament_type;

    public String getMember_id() {
        return member_id;
    }

    public String getTournament_id() {
        return tournament_id;
    }

    public String getTournament_type() {
        return tournament_type;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public void setTournament_type(String tournament_type) {
        this.tournament_type = tournament_type;
    }
}
