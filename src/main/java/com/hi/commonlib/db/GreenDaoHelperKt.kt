package com.hi.commonlib.db

/**
 * Renaming this opens a different, empty database file.
 */
const val DB_NAME = "HiReader.db"
