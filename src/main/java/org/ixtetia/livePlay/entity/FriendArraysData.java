/*
 * Flattens a friend list that arrives grouped under single-character keys into one ordered list of
 * ExtUserBean. FriendArraysData only wraps a FriendsLetterData, and FriendsLetterData.setData does
 * the work: it keeps the raw JSON object, then parses each group it finds and appends it to a list
 * that starts empty. getList exposes that list, and setList swaps in another list, which later
 * setData calls then append to.
 */
package org.ixtetia.livePlay.entity;

import com.alibaba.fastjson.JSONObject;

import common.json.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.ixtetia.livePlay.entity.user.ExtUserBean;

public class FriendArraysData {
    private FriendsLetterData data;

    public FriendsLetterData getData() {
        return data;
    }

    public void setData(FriendsLetterData data) {
        this.data = data;
    }

    /**
     * Pairs the raw grouped object with its flattened form; the two match only while setData is
     * the only writer, because setList replaces the list without touching the object.
     */
    public static class FriendsLetterData {
        private JSONObject data;
        /**
         * Starts as an empty, non-null list, so getList can be iterated before any data is set or
         * after setData gets null. setData appends to this list instead of replacing it, so a
         * second call adds the same friends again.
         */
        private List<ExtUserBean> list = new ArrayList<>();

        public JSONObject getData() {
            return data;
        }

        public List<ExtUserBean> getList() {
            return list;
        }

        /**
         * The raw object is stored before any parsing, so getData returns it even when parsing
         * stops early; a null argument clears the stored object but leaves the list as it was.
         */
        public void setData(JSONObject data) {
            this.data = data;
            if (data == null) {
                return;
            }
            // Friends are grouped by initial letter ("A".."Z", "#" for the rest)
            try {
                // Groups are read in the fixed order A to Z then "#", not in the JSON object's own
                // key order, so {"B":[u1],"A":[u2]} yields [u2, u1]. Absent keys are skipped and
                // any other key, such as a lowercase "a", is ignored. If one group fails to parse,
                // the catch silently ends the whole run: groups read before it stay in the list
                // and the later ones are not added.
                if (data.containsKey("A")) {
                    list.addAll(JsonUtils.parseList(data.getString("A"), ExtUserBean.class));
                }

                if (data.containsKey("B")) {
                    list.addAll(JsonUtils.parseList(data.getString("B"), ExtUserBean.class));
                }
                if (data.containsKey("C")) {
                    list.addAll(JsonUtils.parseList(data.getString("C"), ExtUserBean.class));
                }
                if (data.containsKey("D")) {
                    list.addAll(JsonUtils.parseList(data.getString("D"), ExtUserBean.class));
                }
                if (data.containsKey("E")) {
                    list.addAll(JsonUtils.parseList(data.getString("E"), ExtUserBean.class));
                }
                if (data.containsKey("F")) {
                    list.addAll(JsonUtils.parseList(data.getString("F"), ExtUserBean.class));
                }

                if (data.containsKey("G")) {
                    list.addAll(JsonUtils.parseList(data.getString("G"), ExtUserBean.class));
                }
                if (data.containsKey("H")) {
                    list.addAll(JsonUtils.parseList(data.getString("H"), ExtUserBean.class));
                }
                if (data.containsKey("I")) {
                    list.addAll(JsonUtils.parseList(data.getString("I"), ExtUserBean.class));
                }
                if (data.containsKey("J")) {
                    list.addAll(JsonUtils.parseList(data.getString("J"), ExtUserBean.class));
                }
                if (data.containsKey("K")) {
                    list.addAll(JsonUtils.parseList(data.getString("K"), ExtUserBean.class));
                }


                if (data.containsKey("L")) {
                    list.addAll(JsonUtils.parseList(data.getString("L"), ExtUserBean.class));
                }

                if (data.containsKey("M")) {
                    list.addAll(JsonUtils.parseList(data.getString("M"), ExtUserBean.class));
                }
                if (data.containsKey("N")) {
                    list.addAll(JsonUtils.parseList(data.getString("N"), ExtUserBean.class));
                }
                if (data.containsKey("O")) {
                    list.addAll(JsonUtils.parseList(data.getString("O"), ExtUserBean.class));
                }
                if (data.containsKey("P")) {
                    list.addAll(JsonUtils.parseList(data.getString("P"), ExtUserBean.class));
                }
                if (data.containsKey("Q")) {
                    list.addAll(JsonUtils.parseList(data.getString("Q"), ExtUserBean.class));
                }
                if (data.containsKey("R")) {
                    list.addAll(JsonUtils.parseList(data.getString("R"), ExtUserBean.class));
                }
                if (data.containsKey("S")) {
                    list.addAll(JsonUtils.parseList(data.getString("S"), ExtUserBean.class));
                }
                if (data.containsKey("T")) {
                    list.addAll(JsonUtils.parseList(data.getString("T"), ExtUserBean.class));
                }
                if (data.containsKey("U")) {
                    list.addAll(JsonUtils.parseList(data.getString("U"), ExtUserBean.class));
                }
                if (data.containsKey("V")) {
                    list.addAll(JsonUtils.parseList(data.getString("V"), ExtUserBean.class));
                }
                if (data.containsKey("W")) {
                    list.addAll(JsonUtils.parseList(data.getString("W"), ExtUserBean.class));
                }
                if (data.containsKey("X")) {
                    list.addAll(JsonUtils.parseList(data.getString("X"), ExtUserBean.class));
                }

                if (data.containsKey("Y")) {
                    list.addAll(JsonUtils.parseList(data.getString("Y"), ExtUserBean.class));
                }

                if (data.containsKey("Z")) {
                    list.addAll(JsonUtils.parseList(data.getString("Z"), ExtUserBean.class));
                }


                // The catch-all group is read after Z, so its friends land at the tail of what
                // this call appends.
                if (data.containsKey("#")) {
                    list.addAll(JsonUtils.parseList(data.getString("#"), ExtUserBean.class));
                }

            } catch (Exception e) {
            }


        }

        /**
         * Replaces the list reference itself. Later setData calls append into the list passed
         * here; if null is passed, those calls throw inside the try, so nothing is added.
         */
        public void setList(List<ExtUserBean> list) {
            this.list = list;
        }
    }
}
