/*
 * Keeps one shared copy of a live list and sorts it by type code into three buckets, so tab
 * screens can read only the slice they need. setData must run before getListByTab. Each call
 * replaces everything, and the bucket lists it returns are the same mutable objects that the next
 * setData clears.
 */
package org.ixtetia.livePlay.module.recommend.procotol

import org.ixtetia.livePlay.entity.LiveDetailsBean

class SingleInstancesLiveData private constructor() {
    companion object{
        val instance by lazy {
            SingleInstancesLiveData()
        }
    }
    var tabIndex = 0
    var allList : List<LiveDetailsBean>? = null
    val _footData by lazy {
        ArrayList<LiveDetailsBean>()
    }

    val _basketData by lazy {
        ArrayList<LiveDetailsBean>()
    }

    val _otherData by lazy {
        ArrayList<LiveDetailsBean>()
    }

    fun setData(list: List<LiveDetailsBean>,_tabIndex:Int){
        tabIndex = _tabIndex
        allList = list
        _footData.clear()
        _basketData.clear()
        _otherData.clear()
        if(list.isNotEmpty()){
            list.forEach {
                // Type "1" goes to the foot bucket and "2" to the basket bucket. Any other value,
                // including null, goes to other.
                when (it.type) {
                    "1" -> {
                        _footData.add(it)
                    }
                    "2" -> {
                        _basketData.add(it)
                    }
                    else -> {
                        _otherData.add(it)
                    }
                }
            }
        }
    }

    /**
     * Tabs 1, 2 and 3 return the buckets. Any other value, such as 0, returns the full list, which
     * stays null until setData has run.
     */
    fun getListByTab(tab:Int):List<LiveDetailsBean>?{
        return when (tab) {
            1 -> {
                _footData
            }
            2 -> {
                _basketData
            }
            3 -> {
                _otherData
            }
            else -> {
                allList
            }
        }
    }

}
