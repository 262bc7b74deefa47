/*
 * Room database over the coastal tables that exposes one DAO per area and lazily builds a single
 * shared instance.
 */
package com.example.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        CoastalCacheEntity::class,
        RecentDestinationEntity::class,
        FavoriteDestinationEntity::class,
        IhmPortEntity::class,
        IhmTideEventEntity::class,
        IhmTideMonthCacheEntity::class,
        AlertDeliveryRecordEntity::class
    ],
    version = 7,
    exportSchema = false
)
abstract class CoastalDatabase : RoomDatabase() {
    abstract fun coastalCacheDao(): CoastalCacheDao
    abstract fun userDestinationsDao(): UserDestinationsDao
    abstract fun ihmPortDao(): IhmPortDao
    abstract fun ihmTideDao(): IhmTideDao
    abstract fun alertDeliveryRecordDao(): AlertDeliveryRecordDao

    companion object {
        @Volatile
        private var INSTANCE: CoastalDatabase? = null

        fun getDatabase(context: Context): CoastalDatabase {
            // Double-checked locking: the volatile read skips the lock once the instance exists,
            // and the re-check inside synchronized stops two threads that both passed the first
            // check from building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                // The application context keeps the singleton from holding an Activity. When the
                // schema version changes, tables are wiped and recreated instead of migrated.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    CoastalDatabase::class.java,
                    "coastal_weather_db"
                )
                .fallbackToDestructiveMigration()
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
