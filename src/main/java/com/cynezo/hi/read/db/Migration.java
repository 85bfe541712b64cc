/*
 * Supplies one shared Realm migration, created when the class loads and reached only through
 * getInstance because the constructor is private; migrate receives the stored and target schema
 * versions and reads the dynamic schema so that changes can be applied per old version.
 */
package com.cynezo.hi.read.db;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * 应用更新或者数据库修改 的时候使用
 * 例如为表添加新列或更改数据库索引
 */
public class Migration implements RealmMigration {

    private static Migration instance = new Migration();
    private Migration() {}
    public static Migration getInstance() {
        return instance;
    }



    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        /*
        使用新版本编写Realm的数据库架构后，Realm将检测现有的数据是否与您的架构匹配。
        如果模型类有变化而Realm无法自动更新底层数据库的架构，需要在这里编写数据迁移，
        按旧版本号更新您希望在新版本中发生的数据
        */

        if (oldVersion == 0) {

        }

    }
}
