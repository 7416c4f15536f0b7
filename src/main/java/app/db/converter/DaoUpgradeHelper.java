/*
 * Opens the greenDAO database and, whenever the schema version changes, runs MigrationHelper over
 * the nine listed DAO classes. Their tables are rebuilt to the new schema and existing rows are
 * carried across. The listener gives the migration the DaoMaster routines that drop and create
 * every table.
 */
package app.db.converter;

import android.content.Context;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greendao.gen.ChatRelationTableDao;
import org.greendao.gen.CollectionMsgBeanDao;
import org.greendao.gen.DaoMaster;
import org.greendao.gen.GroupDetailsBeanDao;
import org.greendao.gen.GroupUserTableDao;
import org.greendao.gen.MsgBeanDao;
import org.greendao.gen.RecentChatListTableDao;
import org.greendao.gen.UserFriendTableDao;
import org.greendao.gen.UserInfoEntityDao;
import org.greendao.gen.UserTableDao;
import org.greenrobot.greendao.database.Database;

public class DaoUpgradeHelper extends DaoMaster.OpenHelper {

    public DaoUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are not examined, so every upgrade runs this same migration. A
        // new entity added to the schema should also be added to the list below if its rows are to
        // be carried across.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }
            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        },
                MsgBeanDao.class,
                GroupDetailsBeanDao.class,
                GroupUserTableDao.class,
                ChatRelationTableDao.class,
                CollectionMsgBeanDao.class,
                RecentChatListTableDao.class,
                UserFriendTableDao.class,
                UserInfoEntityDao.class,
                UserTableDao.class
        );
    }
}
