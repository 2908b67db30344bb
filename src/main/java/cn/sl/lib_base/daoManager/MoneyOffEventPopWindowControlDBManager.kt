/*
 * Thin wrappers over the pop-window control table reached through DaoManager; @JvmStatic lets Java
 * callers use them as static methods.
 */
package cn.sl.lib_base.daoManager

import cn.sl.lib_base.dao.MoneyOffEventPopWindowControlDao
import cn.sl.lib_base.daoManager.entity.MoneyOffEventPopWindowControl

class MoneyOffEventPopWindowControlDBManager {

    companion object{

        @JvmStatic
        fun addEntity(entity: MoneyOffEventPopWindowControl): Long = DaoManager.moneyOffEventPopWindowControlDao().insert(entity)

        @JvmStatic
        fun updateEntity(entity: MoneyOffEventPopWindowControl){
            DaoManager.moneyOffEventPopWindowControlDao().update(entity)
        }

        /**
         * Matches the given id against the PopWindowId column; the result may be empty or hold
         * several rows.
         */
        @JvmStatic
        fun findEntityById(id : Int): List<MoneyOffEventPopWindowControl> = DaoManager.moneyOffEventPopWindowControlDao()
            .queryBuilder()
            .where(
                MoneyOffEventPopWindowControlDao
                    .Properties
                    .PopWindowId
                    .eq(id))
            .build()
            .list()
    }
}
