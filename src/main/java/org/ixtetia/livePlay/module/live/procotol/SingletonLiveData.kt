/*
 * Holds one shared copy of the live match list, grouped by date, and splits it into football,
 * basketball and other views by each entry's tournament_type. updateLists rebuilds all three split
 * lists from a new list, and the getters then hand out those same list objects. Callers must call
 * updateLists first; until then the full list is null and the split lists are empty.
 */
package org.ixtetia.livePlay.module.live.procotol

import org.ixtetia.livePlay.entity.live.LiveListData

class SingletonLiveData private constructor() {
    private var matchList: List<LiveListData.LiveMatchEntity>? = null
    private val football by lazy { ArrayList<LiveListData.LiveMatchEntity>() }
    private val basket by lazy { ArrayList<LiveListData.LiveMatchEntity>() }
    private val other by lazy { ArrayList<LiveListData.LiveMatchEntity>() }

    fun getBasketList(): ArrayList<LiveListData.LiveMatchEntity> {
        return basket
    }

    /**
     * Type 0 returns the full list as given, which is null before the first updateLists; 1 gives
     * football, 2 gives basket, and any other value gives the other list.
     */
    fun getListByType(type: Int) = when (type) {
        0 -> matchList
        1 -> getFootballList()
        2 -> getBasketList()
        else -> getOtherList()
    }


    fun getFootballList(): ArrayList<LiveListData.LiveMatchEntity> {
        return football
    }

    fun getOtherList(): ArrayList<LiveListData.LiveMatchEntity> {
        return other
    }

    /**
     * Counts entries, not dates: two dates holding 3 entries and a null list give 3.
     */
    fun getOtherCount(): Int {
        return if (getOtherList().isEmpty()) 0
        else getOtherList().sumOf { it.list?.size ?: 0 }
    }

    /**
     * Each date keeps one slot in all three lists, in the input order, even when its filtered list
     * is empty. A date with a null list gets a null list in each. Clearing first stops entries
     * from an earlier call from building up.
     */
    fun updateLists(list: List<LiveListData.LiveMatchEntity>) {
        football.clear()
        basket.clear()
        other.clear()
        matchList = list
        list.forEach { entity ->
            football.add(
                LiveListData.LiveMatchEntity(
                    entity.date,
                    entity.list?.filter { it.tournament_type == "1" } as ArrayList<LiveListData.LiveBean>?
                )
            )
            basket.add(
                LiveListData.LiveMatchEntity(
                    entity.date,
                    entity.list?.filter { it.tournament_type == "2" } as ArrayList<LiveListData.LiveBean>?
                )
            )
            other.add(
                LiveListData.LiveMatchEntity(
                    entity.date,
                    entity.list?.filter { it.tournament_type != "2" && it.tournament_type != "1" } as ArrayList<LiveListData.LiveBean>?
                )
            )
        }
    }


    companion object {
        /**
         * The by lazy delegate builds the instance on first access, and Kotlin's default lazy mode
         * is synchronized.
         */
        val instances: SingletonLiveData by lazy { SingletonLiveData() }

        fun getInstance(): SingletonLiveData = instances
    }
}
