/*
 * Opens the database file named by DB_NAME. On a version increase it runs the superclass upgrade,
 * then hands the label and progress tables to MigrationHelper.
 */
package com.hi.commonlib.db

import android.content.Context

class GreenDaoHelper(context: Context) : DaoMaster.OpenHelper(context, DB_NAME, null) {

    override fun onUpgrade(db: org.greenrobot.greendao.database.Database, oldVersion: Int, newVersion: Int) {
        super.onUpgrade(db, oldVersion, newVersion)
        if (oldVersion < newVersion) {
            MigrationHelper.migrate(db , LabelTableDao::class.java,  BookProgressTableDao::class.java)
        }
    }
}

const val DB_NAME = "HiReader.db"
